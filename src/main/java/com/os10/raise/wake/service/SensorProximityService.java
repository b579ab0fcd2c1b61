/*
 * Wakes the screen when the phone is lifted, using two sensor listeners and a time window. The
 * proximity listener detaches the accelerometer listener while the sensor reads 0, and reattaches
 * it otherwise when TURN_SCREEN allows. Each accelerometer event inside the window from checkOnOff
 * schedules a check 100 ms later. That check takes a 10-second screen wake lock when y passes both
 * indexSeek and the baseline index_y_def. The baseline starts as the first y read, and
 * runnable_delay sets it to 3 every 4 seconds. On destroy both listeners are removed, and 3 s
 * later the service restarts itself if TURN_SCREEN is set.
 */
package com.os10.raise.wake.service;

import android.app.KeyguardManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import com.os10.raise.wake.object.Constant;
import com.os10.raise.wake.object.Util;

import java.util.Calendar;

public class SensorProximityService extends Service {
    private PowerManager powerManager;
    private Context context;
    private SensorManager sensorManagerProxi, sensorManagerAcc;
    private Sensor sensorProxi, sensorAcc;
    private PowerManager mPowerManager;
    private PowerManager.WakeLock mWakeLock;
    private KeyguardManager.KeyguardLock lock;
    private PowerManager.WakeLock wake;
    private Handler handler;
    private SharedPreferences sharedPreferences;
    private Intent intent;
    /**
     * Filled from preferences by each checkOnOff call; nothing else reads them.
     */
    private int hour_on, minute_on, hour_off, minute_off;
    private Util util;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        sharedPreferences = context.getSharedPreferences(Constant.SHARED_NAME, MODE_PRIVATE);
        util = new Util(context);
        // The stored seek value is shifted up by 3, so the default 3 gives a threshold of 6. This
        // replaces the field's initial 5, which holds only until onCreate runs.
        indexSeek = sharedPreferences.getInt(Constant.INDEX_SEEKBAR, 3) + 3;
        //Report
        Log.e("BINH", "SensorProximityService - OK");
        sensorManagerProxi = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        sensorProxi = sensorManagerProxi.getDefaultSensor(Sensor.TYPE_PROXIMITY); //Sensor Proximity Value
        sensorManagerProxi.registerListener(mySensorEventProxi, sensorProxi, SensorManager.SENSOR_DELAY_NORMAL);
        //For Accelerometer --------------------------------------------------------------------------------
        startServiceAcce();
        sensorManagerAcc = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // The thresholds compare y with gravity included (about 9.8 held upright), so this is the
        // accelerometer rather than linear acceleration.
        sensorAcc = sensorManagerAcc.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }

    private void startServiceAcce() {
        // The default is true, so the accelerometer is watched unless the setting was turned off.
        // Each call makes a new Handler and replaces the field.
        if(sharedPreferences.getBoolean(Constant.TURN_SCREEN, true)){
            handler = new Handler();
            handler.postDelayed(runnable, 0);
        }
    }

    private void stopServiceAcce() {
        sensorManagerAcc.unregisterListener(mySensorEventAcc);
    }

    private SensorEventListener mySensorEventProxi = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
                float gForceProxi = event.values[0];
                //Report
                Log.e("BINH", "proximity: " + gForceProxi);

                // A reading of exactly 0 counts as covered, so the accelerometer stops while
                // something is over the sensor. Any other value goes through startServiceAcce,
                // which still checks TURN_SCREEN.
                if (gForceProxi == 0) {
                    Log.e("BINH", "proximity: stop");
                    stopServiceAcce();
                } else {
                    Log.e("BINH", "proximity: start");
                    startServiceAcce();
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Runs after onCreate has looked up sensorAcc, whose three axes the event handler reads.
            sensorManagerAcc.registerListener(mySensorEventAcc, sensorAcc, SensorManager.SENSOR_DELAY_NORMAL);
        }
    };
    private float index_y_def = 0.0f;
    private int index = 0;
    private int indexSeek = 5;
    private boolean boolean_check = true;
    private SensorEventListener mySensorEventAcc = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {

            Log.e("BINH", "" + checkOnOff());
            // Events outside the scheduled window are ignored entirely, including the baseline
            // capture and the reset timer.
            if (checkOnOff()) {
                float y = event.values[1];
                float z = event.values[2];
                // index is never set back to 0, so only the first event since creation takes the
                // baseline from y; later values come from runnable_delay.
                if (index == 0) {
                    index_y_def = y;
                    index++;
                    Log.e("Binhnd", "index: " + index_y_def);
                }
                // y and z are captured by the delayed task, which judges this reading 100 ms
                // later.
                handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("BINH", "y: " + y);
                        Log.e("BINH", "z: " + z);
                        Log.e("BINH", "index_y_def: " + index_y_def);
                        // With the default indexSeek 6 and a reset baseline of 3, y 7.5 with z 2
                        // passes (7.5 > 6, 7.5 > 4, z > 0). y 5 fails on indexSeek, and a
                        // first-event baseline of 8 would demand y above 9.
                        if (y > indexSeek && z > 0 && y > index_y_def + 1) {
                            turnOnScreen();
                            Log.e("BINH", "yindex: " + y);
                            Log.e("BINH", "zindex: " + z);
                        }
                    }
                }, 100);

                // boolean_check keeps a single reset pending: it is cleared here and set again
                // only when runnable_delay runs 4 s later.
                if (boolean_check) {
                    handler.postDelayed(runnable_delay, 4000);
                }
                boolean_check = false;
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };

    private Runnable runnable_delay = new Runnable() {
        @Override
        public void run() {
            // The fixed 3 turns the baseline test into y > 4, so after a reset the threshold is
            // the larger of 4 and indexSeek.
            index_y_def = 3;
            Log.e("Binhnd", "index1: " + index_y_def);
            boolean_check = true;
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacks(runnable);
            handler.removeCallbacks(runnable_delay);
        }
        sensorManagerProxi.unregisterListener(mySensorEventProxi);
        sensorManagerAcc.unregisterListener(mySensorEventAcc);

        // This restart reads TURN_SCREEN with default false, unlike startServiceAcce's default
        // true, so with the key unset the service is not restarted here.
        Handler handler1 = new Handler();
        handler1.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(sharedPreferences.getBoolean(Constant.TURN_SCREEN, false)){
                    context.startService(new Intent(context, SensorProximityService.class));
                }
            }
        }, 3000);
    }

    /**
     * Returns true whenever ENABLE_AUTO is off. Otherwise it compares now with today's on and off
     * times, built from the stored hours and minutes (defaults 06:00 and 22:00).
     */
    private boolean checkOnOff() {
        boolean check = false;
        if (sharedPreferences.getBoolean(Constant.ENABLE_AUTO, false)) {
            hour_on = sharedPreferences.getInt(Constant.HOUR_ON, 6);
            minute_on = sharedPreferences.getInt(Constant.MINUTE_ON, 0);
            hour_off = sharedPreferences.getInt(Constant.HOUR_OFF, 22);
            minute_off = sharedPreferences.getInt(Constant.MINUTE_OFF, 0);
            Calendar cal_on = Calendar.getInstance();
            cal_on.set(Calendar.HOUR_OF_DAY, hour_on);
            cal_on.set(Calendar.MINUTE, minute_on);
            cal_on.set(Calendar.SECOND, 0);
            cal_on.set(Calendar.MILLISECOND, 0);

            Calendar cal_off = Calendar.getInstance();
            cal_off.set(Calendar.HOUR_OF_DAY, hour_off);
            cal_off.set(Calendar.MINUTE, minute_off);
            cal_off.set(Calendar.SECOND, 0);
            cal_off.set(Calendar.MILLISECOND, 0);

            cal_on.getTime();
            Log.e("BINH_TRUE", "Binh");
            // Equal on and off times leave check false, so the screen never wakes while the
            // schedule is enabled.
            if (cal_on.getTime().compareTo(cal_off.getTime()) == 0) {
                Log.e("BINH_TRUE", "else1");

            } else if (cal_on.getTime().compareTo(cal_off.getTime()) < 0) {
                Log.e("BINH_TRUE", "cal_on.getTime().compareTo(cal_off.getTime()) < 0");
                // A same-day window with both ends inclusive: with 06:00 to 22:00, 14:00 is true
                // and 23:00 false.
                if (Calendar.getInstance().getTime().compareTo(cal_on.getTime()) >= 0 && Calendar.getInstance().getTime().compareTo(cal_off.getTime()) <= 0) {
                    check = true;
                    Log.e("BINH_TRUE", "true Calendar.getInstance().getTime().compareTo(cal_on.getTime()) >= 0 && Calendar.getInstance().getTime().compareTo(cal_off.getTime()) <= 0");
                }
            } else {
                // On later than off means the window crosses midnight. With 22:00 on and 06:00
                // off, 23:00 is true here, 05:00 is true below, and 12:00 is false.
                Log.e("BINH_TRUE", "else");
                if (Calendar.getInstance().getTime().compareTo(cal_on.getTime()) >= 0) {
                    check = true;
                    Log.e("BINH_TRUE", "true Calendar.getInstance().getTime().compareTo(cal_on.getTime()) <= 0 && Calendar.getInstance().getTime().compareTo(cal_off.getTime()) >= 0");
                } else {
                    Log.e("BINHND", "true: " + Calendar.getInstance().getTime());
                    Log.e("BINHND", "true1: " + cal_on.getTime());
                    // The first test already failed, so this reduces to now being at or before the
                    // off time.
                    if (Calendar.getInstance().getTime().compareTo(cal_on.getTime()) >= 0 || Calendar.getInstance().getTime().compareTo(cal_off.getTime()) <= 0) {
                        check = true;
                    }
                }
            }
        } else {
            Log.e("BINH_TRUE", "true");
            check = true;
        }
        return check;
    }


    /**
     * Each call creates and acquires a new lock and replaces mWakeLock, so each lock relies on its
     * timeout to be freed.
     */
    private void turnOnScreen() {
        mPowerManager = (PowerManager) context.getSystemService(context.POWER_SERVICE);
        // ACQUIRE_CAUSES_WAKEUP turns the screen on at acquire time. Without it the lock would
        // only keep an already-lit screen on. The lock lets go after 10 s, and the screen then
        // follows the system's own timeout.
        mWakeLock = mPowerManager.newWakeLock((PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP), "tag");
        mWakeLock.acquire(10000);
    }
}
