/*
 * Drives the settings screen through Robolectric and checks that each row and control saves its
 * value to the shared preferences file and starts or stops the service it governs. The helpers
 * read switch and text state by view id. nextStarted takes the activity's queued started services
 * one intent at a time, so assertions on it follow start order. Preferences are read through the
 * same file name the screen writes, so a test can seed values before open and read them back after
 * a click.
 */
package com.os10.raise.wake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;
import com.os10.raise.wake.service.BootService;
import com.os10.raise.wake.service.SystemService;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivityManager;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("SHARED_NAME", 0);
    private MainActivity activity;

    private void open() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private boolean checked(int id) {
        return ((SwitchButton) activity.findViewById(id)).isChecked();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private String nextStarted() {
        Intent intent = shadowOf(activity).getNextStartedService();
        // Returns null once the queue is empty, which lets a test tell that no further start
        // happened.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private void assertShown(boolean sensor, boolean boot, boolean auto, String on, String off, int seek) {
        assertEquals(sensor, checked(R.id.btn_sensor_enable));
        assertEquals(boot, checked(R.id.btn_boot));
        assertEquals(auto, checked(R.id.btn_onoff));
        assertEquals(on, text(R.id.tv_time_on));
        assertEquals(off, text(R.id.tv_time_off));
        assertEquals(seek, ((SeekBar) activity.findViewById(R.id.sb_sensor)).getProgress());
    }

    @Test
    public void freshOpenShowsDefaultsAndStartsServices() {
        open();
        // With an empty preference file, the screen shows sensor and boot on, schedule off, 06 :
        // 00 and 22 : 00, and a seek value of 3. The system service is started before the boot
        // service.
        assertShown(true, true, false, "06 : 00", "22 : 00", 3);
        assertEquals(SystemService.class.getName(), nextStarted());
        assertEquals(BootService.class.getName(), nextStarted());
    }

    @Test
    public void openShowsSavedSettings() {
        prefs.edit().putBoolean("SENSOR_ENABLE", false).putBoolean("ENABLE_BOOT", false)
                .putBoolean("ENABLE_AUTO", true).putInt("INDEX_SEEKBAR", 5)
                .putInt("HOUR_ON", 7).putInt("MINUTE_ON", 5).putInt("HOUR_OFF", 23).putInt("MINUTE_OFF", 30).commit();
        open();
        assertShown(false, false, true, "07 : 05", "23 : 30", 5);
        // With the sensor flag saved off, the first queued start is the boot service.
        assertEquals(BootService.class.getName(), nextStarted());
    }

    @Test
    public void sensorRowStopsAndStartsSystemService() {
        open();
        // The shadow activity manager is made to report the system service as running, so the
        // sensor row's click takes the stop path.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, SystemService.class);
        ShadowActivityManager services = shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE));
        services.setServices(Collections.singletonList(running));
        activity.findViewById(R.id.rl_sensor_enable).performClick();
        assertFalse(checked(R.id.btn_sensor_enable));
        assertFalse(prefs.getBoolean("SENSOR_ENABLE", true));
        assertEquals(SystemService.class.getName(), shadowOf(activity).getNextStoppedService().getComponent().getClassName());

        // Reporting no running services and clearing the started queue means the next click must
        // show a fresh start, not one left over from opening.
        services.setServices(Collections.emptyList());
        shadowOf(activity).clearStartedServices();
        activity.findViewById(R.id.rl_sensor_enable).performClick();
        assertTrue(checked(R.id.btn_sensor_enable));
        assertTrue(prefs.getBoolean("SENSOR_ENABLE", false));
        assertEquals(SystemService.class.getName(), nextStarted());
    }

    @Test
    public void scheduleRowTogglesAutoFlag() {
        open();
        activity.findViewById(R.id.rl_onoff).performClick();
        assertTrue(checked(R.id.btn_onoff));
        assertTrue(prefs.getBoolean("ENABLE_AUTO", false));
    }

    @Test
    public void timeRowsOpenPickerAndSaveTheTimeSet() {
        open();
        activity.findViewById(R.id.rl_turn_on).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The looper is idled first so the fragment transaction has run and the picker can be
        // found by the screen's tag.
        TimePickerDialog picker = (TimePickerDialog) activity.getFragmentManager().findFragmentByTag("TIMELOCKPICKER");
        assertTrue(picker.is24HourMode());
        // Calls the screen's time callback directly with 7:05, as the picker would; the label pads
        // both fields to two digits.
        activity.onTimeSet(null, 7, 5, 0);
        assertEquals("07 : 05", text(R.id.tv_time_on));
        assertEquals(7, prefs.getInt("HOUR_ON", -1));
        assertEquals(5, prefs.getInt("MINUTE_ON", -1));

        activity.findViewById(R.id.rl_turn_off).performClick();
        activity.onTimeSet(null, 23, 30, 0);
        assertEquals("23 : 30", text(R.id.tv_time_off));
        // The on time stays at 07 : 05, which shows that the callback writes to the row that
        // opened the picker last.
        assertEquals("07 : 05", text(R.id.tv_time_on));
        assertEquals(23, prefs.getInt("HOUR_OFF", -1));
        assertEquals(30, prefs.getInt("MINUTE_OFF", -1));
    }

    @Test
    public void seekBarSavesEveryChange() {
        open();
        ((SeekBar) activity.findViewById(R.id.sb_sensor)).setProgress(5);
        // Setting the progress in code fires the change callback as well, so the saved index
        // follows every change and not only drags.
        assertEquals(5, prefs.getInt("INDEX_SEEKBAR", -1));
    }
}
