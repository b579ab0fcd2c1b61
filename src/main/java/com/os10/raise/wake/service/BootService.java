/*
 * Copies the saved boot flag onto the boot receiver's enabled state each time the service is
 * started, then stops itself, so the receiver stays disabled while the user has boot turned off.
 */
package com.os10.raise.wake.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.IBinder;

import com.os10.raise.wake.broadcast.BootReciever;
import com.os10.raise.wake.object.Constant;

/**
 * Applies the saved ENABLE_BOOT flag to BootReciever each time it is started, then stops.
 */
public class BootService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A missing key reads as true, so the receiver stays enabled until the user turns boot
        // off.
        boolean check_boot = getSharedPreferences(Constant.SHARED_NAME, MODE_PRIVATE)
                .getBoolean(Constant.ENABLE_BOOT, true);
        // DONT_KILL_APP keeps this process running while the component state changes.
        getPackageManager().setComponentEnabledSetting(new ComponentName(this, BootReciever.class),
                check_boot ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                        : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
        // All the work finishes inside this call, so the service stops at once and asks not to be
        // recreated if killed.
        stopSelf();
        return START_NOT_STICKY;
    }
}
