/*
 * A settings screen that loads stored preferences into switches, a seekbar and two time labels,
 * then writes each user change back to the same SharedPreferences file. Row clicks go through
 * onClick: each toggle flips a boolean field, updates its switch and persists it, while the two
 * time rows share one picker whose result arrives in onTimeSet. The sensor setting also starts or
 * stops SystemService. onCreate must bind the views before setDataDef runs, because setDataDef
 * writes straight into those widgets.
 */
package com.os10.raise.wake;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;
import com.lib.rose.hopeso.comon.ConnectionNet;
import com.os10.raise.wake.object.Constant;
import com.os10.raise.wake.object.Util;
import com.os10.raise.wake.service.BootService;
import com.os10.raise.wake.service.SystemService;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

/**
 * One onClick serves all five rows and one onTimeSet serves both time pickers, so both callbacks
 * are implemented here rather than in separate listeners.
 */
public class MainActivity extends Activity implements View.OnClickListener, TimePickerDialog.OnTimeSetListener {
    private SwitchButton btn_onoff, btn_sensor_enable, btn_boot;
    private Intent intent;
    private Util util;
    private RelativeLayout rl_sensor_enable, rl_boot, rl_onoff,
            rl_turn_on, rl_turn_off;
    private DiscreteSeekBar sb_sensor;
    private TextView tv_time_on, tv_time_off;

    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    /**
     * These starting values match the fallbacks in setDataDef, which overwrites them with the
     * stored ones in onCreate.
     */
    private boolean check_sensor = true,
            check_boot = true, check_auto = false;

    /**
     * The 6:00 and 22:00 defaults match the getInt fallbacks in setDataDef; indexSeek tracks the
     * seekbar's current value.
     */
    private int hour_on = 6, minute_on = 0,
            hour_off = 22, minute_off = 0, indexSeek;

    /**
     * Set by the turn-on and turn-off rows just before the picker opens, and read afterwards in
     * onTimeSet.
     */
    private boolean check_time_onoff = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        ConnectionNet.runSer(this);
        // The receivers open the same file name, so renaming it here would split the shared state.
        sharedPreferences = getSharedPreferences(Constant.SHARED_NAME, MODE_PRIVATE);
        // One editor is reused for every write in this activity; most writes use apply, but the
        // sensor toggle uses commit.
        editor = sharedPreferences.edit();

        util = new Util(this);

        // The same Intent is used to start and to stop SystemService, so both calls target the
        // same component.
        intent = new Intent(this, SystemService.class);

        // This must come before setDataDef, which dereferences the widget fields; in the reverse
        // order they would still be null.
        findViewById();
        setDataDef();
    }

    private void setDataDef() {
        check_sensor = sharedPreferences.getBoolean(Constant.SENSOR_ENABLE, true);
        // This also starts or stops SystemService to match the stored flag, so opening the screen
        // applies the saved choice.
        setDataSystemService(check_sensor);

        check_boot = sharedPreferences.getBoolean(Constant.ENABLE_BOOT, true);
        btn_boot.setChecked(check_boot);

        // checkBoot starts BootService whenever it is not running, whatever value check_boot has
        // just been given.
        checkBoot();

        check_auto = sharedPreferences.getBoolean(Constant.ENABLE_AUTO, false);
        btn_onoff.setChecked(check_auto);

        indexSeek = sharedPreferences.getInt(Constant.INDEX_SEEKBAR, 3);
        sb_sensor.setProgress(indexSeek);

        hour_on = sharedPreferences.getInt(Constant.HOUR_ON, 6);
        minute_on = sharedPreferences.getInt(Constant.MINUTE_ON, 0);
        setTimeOn(hour_on, minute_on);

        hour_off = sharedPreferences.getInt(Constant.HOUR_OFF, 22);
        minute_off = sharedPreferences.getInt(Constant.MINUTE_OFF, 00);
        setTimeOff(hour_off, minute_off);
    }

    /**
     * Pads each part to two digits: for example, 6 and 5 give "06 : 05", and 22 and 30 give "22 :
     * 30".
     */
    private void setTimeOn(int hour_on, int minute_on) {
        String h_on,m_on;
        if(hour_on<10){
            h_on = "0" + hour_on;
        }else{
            h_on = hour_on + "";
        }

        if(minute_on<10){
            m_on = "0" + minute_on;
        }else{
            m_on = minute_on + "";
        }

        tv_time_on.setText(h_on + " : " + m_on);
    }

    /**
     * Uses the same two-digit format as setTimeOn, but writes to the turn-off label.
     */
    private void setTimeOff(int hour_off, int minute_off) {
        String h_off,m_off;
        if(hour_off<10){
            h_off = "0" + hour_off;
        }else{
            h_off = hour_off + "";
        }

        if(minute_off<10){
            m_off = "0" + minute_off;
        }else{
            m_off = minute_off + "";
        }

        tv_time_off.setText(h_off + " : " + m_off);
    }

    /**
     * Click listeners go on the five row layouts rather than on the switch buttons, so a tap
     * anywhere on a row toggles it through onClick.
     */
    private void findViewById() {
        btn_sensor_enable = (SwitchButton) findViewById(R.id.btn_sensor_enable);
        rl_sensor_enable = (RelativeLayout) findViewById(R.id.rl_sensor_enable);

        btn_boot = (SwitchButton) findViewById(R.id.btn_boot);
        btn_onoff = (SwitchButton) findViewById(R.id.btn_onoff);

        rl_onoff = (RelativeLayout) findViewById(R.id.rl_onoff);
        rl_boot = (RelativeLayout) findViewById(R.id.rl_boot);
        rl_turn_on = (RelativeLayout) findViewById(R.id.rl_turn_on);
        rl_turn_off = (RelativeLayout) findViewById(R.id.rl_turn_off);

        tv_time_off = (TextView) findViewById(R.id.tv_time_off);
        tv_time_on = (TextView) findViewById(R.id.tv_time_on);

        sb_sensor = (DiscreteSeekBar) findViewById(R.id.sb_sensor);

        rl_sensor_enable.setOnClickListener(this);
        rl_onoff.setOnClickListener(this);
        rl_boot.setOnClickListener(this);
        rl_turn_on.setOnClickListener(this);
        rl_turn_off.setOnClickListener(this);

        sb_sensor.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                // Each change is stored at once with apply, so the stored index follows the
                // seekbar without a separate save step.
                indexSeek = value;

                editor.putInt(Constant.INDEX_SEEKBAR, value);
                editor.apply();
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

            }
        });
    }

    /**
     * The service is started only if it is not running and stopped only if it is running, so
     * repeated calls with the same flag issue no extra start or stop.
     */
    private void setDataSystemService(boolean check_sensor) {
        btn_sensor_enable.setChecked(check_sensor);
        if(check_sensor){
            if(!util.isMyServiceRunning(SystemService.class)){
                startService(intent);
            }
        }else{
            if(util.isMyServiceRunning(SystemService.class)){
                stopService(intent);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_sensor_enable:
                if(check_sensor){
                    check_sensor = false;
                }else{
                    check_sensor = true;
                }
                setDataSystemService(check_sensor);
                editor.putBoolean(Constant.SENSOR_ENABLE, check_sensor);
                // commit writes to disk synchronously on the UI thread, unlike the apply calls
                // used by the other toggles.
                editor.commit();
                break;
            case R.id.rl_boot:
                if(check_boot){
                    check_boot = false;
                }else{
                    check_boot = true;
                }
                btn_boot.setChecked(check_boot);
                editor.putBoolean(Constant.ENABLE_BOOT, check_boot);
                editor.apply();

                // checkBoot only starts BootService when it is absent; switching boot off here
                // never stops it.
                checkBoot();

                break;
            case R.id.rl_onoff:
                if(check_auto){
                    check_auto = false;
                }else{
                    check_auto = true;
                }
                btn_onoff.setChecked(check_auto);
                editor.putBoolean(Constant.ENABLE_AUTO, check_auto);
                editor.apply();
                break;
            case R.id.rl_turn_on:
                // The flag must be set before the picker opens, because onTimeSet reads it to
                // decide which time to update.
                check_time_onoff = true;
                viewTimePicker(hour_on, minute_on);
                break;
            case R.id.rl_turn_off:
                check_time_onoff = false;
                viewTimePicker(hour_off, minute_off);
                break;
        }
    }

    private void checkBoot() {
        if(!util.isMyServiceRunning(BootService.class)){
            startService(new Intent(this, BootService.class));
        }
    }

    /**
     * Opens a 24-hour picker preset to the given time with this activity as the listener; the
     * empty cancel listener leaves both stored times unchanged.
     */
    private void viewTimePicker(int hour, int minute) {
        TimePickerDialog tpd = TimePickerDialog.newInstance(this, hour, minute, true);
        tpd.vibrate(true);
        tpd.enableMinutes(true);
        tpd.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        tpd.show(getFragmentManager(), Constant.TIMELOCKPICKER);
    }

    /**
     * The seconds value is ignored. For example, choosing 7:15 after tapping the turn-on row
     * stores HOUR_ON 7 and MINUTE_ON 15 and shows "07 : 15".
     */
    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int second) {
        // check_time_onoff tells which of the two times the picker was opened for
        if(check_time_onoff){
            hour_on = hourOfDay;
            minute_on = minute;
            setTimeOn(hour_on, minute_on);

            editor.putInt(Constant.HOUR_ON, hour_on);
            editor.putInt(Constant.MINUTE_ON, minute_on);
            editor.apply();
        }else{
            hour_off = hourOfDay;
            minute_off = minute;
            setTimeOff(hour_off, minute_off);

            editor.putInt(Constant.HOUR_OFF, hour_off);
            editor.putInt(Constant.MINUTE_OFF, minute_off);
            editor.apply();
        }
    }
}
