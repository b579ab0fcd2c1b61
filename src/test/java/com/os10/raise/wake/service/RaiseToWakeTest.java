/*
 * Drives the sensor watching service and the screen receiver through Robolectric's shadow sensor
 * manager, power manager and paused main looper. send pushes one event to every listener of a
 * sensor, and wait advances the looper so that posted delays run. A wake shows up as a wake lock
 * in the shadow power manager. Screen state is read from the TURN_SCREEN preference, which the
 * screen receiver writes.
 */
package com.os10.raise.wake.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.PowerManager;

import com.os10.raise.wake.object.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class RaiseToWakeTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences(Constant.SHARED_NAME, 0);
    private final ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
    private final Sensor motion = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
    private final Sensor proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);

    @Before
    public void addSensors() {
        // The shadow lists this type ahead of the accelerometer, so the motion sensor is not first.
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_DYNAMIC_SENSOR_META));
        sensors.addSensor(motion);
        sensors.addSensor(proximity);
    }

    private ServiceController<SensorProximityService> startWatching() {
        // Idling with zero delay runs anything posted during create before the test sends events.
        ServiceController<SensorProximityService> controller = Robolectric.buildService(SensorProximityService.class).create();
        wait(Duration.ZERO);
        return controller;
    }

    private void wait(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    private void send(Sensor sensor, float... values) {
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values).build(), sensor);
    }

    private boolean watchingMotion() {
        // True while any registered listener is attached to the accelerometer.
        return sensors.getListeners().stream().anyMatch(listener -> sensors.hasListener(listener, motion));
    }

    private boolean raiseWakes() {
        // Clears earlier locks, sends one raised reading and waits the 100 ms delay, so a new lock
        // means this reading woke the screen.
        ShadowPowerManager.clearWakeLocks();
        send(motion, 0, 8.5f, 5);
        wait(Duration.ofMillis(100));
        return ShadowPowerManager.getLatestWakeLock() != null;
    }

    private String nextStarted() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void screenOffStartsWatchingAndScreenOnStopsIt() {
        // Creating the system service registers the screen receiver. After destroy, broadcasts no
        // longer reach it, so a later screen off starts nothing.
        ServiceController<SystemService> system = Robolectric.buildService(SystemService.class).create();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        wait(Duration.ZERO);
        assertTrue(prefs.getBoolean(Constant.TURN_SCREEN, false));
        assertEquals(SensorProximityService.class.getName(), nextStarted());

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        wait(Duration.ZERO);
        assertFalse(prefs.getBoolean(Constant.TURN_SCREEN, true));
        assertEquals(SensorProximityService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());

        system.destroy();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        wait(Duration.ZERO);
        assertNull(nextStarted());
    }

    @Test
    public void coveredProximityStopsMotionWatchingUntilUncovered() {
        startWatching();
        assertTrue(watchingMotion());
        // A proximity value of 0 counts as covered and drops the motion listener. A value of 5
        // counts as uncovered and, once the looper runs, brings the listener back.
        send(proximity, 0);
        assertFalse(watchingMotion());
        send(proximity, 5);
        wait(Duration.ZERO);
        assertTrue(watchingMotion());
    }

    @Test
    public void raisePastSavedThresholdWakesScreenAfter100ms() {
        prefs.edit().putInt(Constant.INDEX_SEEKBAR, 5).commit();
        startWatching();
        // With seek index 5 saved, these readings (y 0.5, then 7.5, then 8.5 with z of -1) bring
        // no wake within 100 ms; only y 8.5 with z of 5 does.
        send(motion, 0, 0.5f, 9.8f);
        send(motion, 0, 7.5f, 6);
        send(motion, 0, 8.5f, -1);
        wait(Duration.ofMillis(100));
        assertNull(ShadowPowerManager.getLatestWakeLock());

        send(motion, 0, 8.5f, 5);
        // The lock appears exactly at 100 ms and not at 99.
        wait(Duration.ofMillis(99));
        assertNull(ShadowPowerManager.getLatestWakeLock());
        wait(Duration.ofMillis(1));
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        // The lock is no longer held 10001 ms after it was taken.
        wait(Duration.ofMillis(10001));
        assertFalse(lock.isHeld());
        // The lock both keeps the screen bright and turns it on when taken; its flags are read by
        // reflection.
        assertEquals(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP,
                (int) ReflectionHelpers.getField(lock, "mFlags"));
    }

    private void saveWindow(int hourOn, int hourOff) {
        // Turns the schedule on with whole-hour on and off times.
        prefs.edit().putBoolean(Constant.ENABLE_AUTO, true).putInt(Constant.HOUR_ON, hourOn)
                .putInt(Constant.MINUTE_ON, 0).putInt(Constant.HOUR_OFF, hourOff).putInt(Constant.MINUTE_OFF, 0).commit();
    }

    @Test
    public void scheduleWakesOnlyInsideItsWindow() {
        TimeZone zone = TimeZone.getDefault();
        // A zone in which it is now just past noon keeps the windows below clear of midnight.
        TimeZone.setDefault(new SimpleTimeZone(12 * 3600000 - (int) (new Date().getTime() % 86400000), "noon"));
        try {
            startWatching();
            send(motion, 0, 0.5f, 9.8f);
            saveWindow(11, 13);
            assertTrue(raiseWakes());
            // A window from 13 to 14 starts after noon, so the raise does not wake.
            saveWindow(13, 14);
            assertFalse(raiseWakes());
            // On later than off wraps past midnight: now after on, now before off, now in the gap.
            saveWindow(11, 10);
            assertTrue(raiseWakes());
            saveWindow(14, 13);
            assertTrue(raiseWakes());
            // From 14 to 11 wraps past midnight, but noon falls in the gap between 11 and 14, so
            // there is no wake. A window from 12 to 12 is empty and does not wake either.
            saveWindow(14, 11);
            assertFalse(raiseWakes());
            saveWindow(12, 12);
            assertFalse(raiseWakes());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void destroyedWhileScreenOffRestartsAfter3s() {
        // With the screen saved as off, destroy leads to a restart of the watching service exactly
        // 3000 ms later.
        prefs.edit().putBoolean(Constant.TURN_SCREEN, true).commit();
        startWatching().destroy();
        wait(Duration.ofMillis(2999));
        assertNull(nextStarted());
        wait(Duration.ofMillis(1));
        assertEquals(SensorProximityService.class.getName(), nextStarted());

        // With the screen saved as on, destroy leads to no restart.
        prefs.edit().putBoolean(Constant.TURN_SCREEN, false).commit();
        startWatching().destroy();
        wait(Duration.ofSeconds(3));
        assertNull(nextStarted());
    }
}
