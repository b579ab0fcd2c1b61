package com.os10.raise.wake.object;

import android.app.ActivityManager;
import android.content.Context;

public class Util {
    private Context context;

    public Util(Context context) {
        this.context = context;
    }

    /**
     * True while a service of this class is among the activity manager's running services.
     */
    public boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
