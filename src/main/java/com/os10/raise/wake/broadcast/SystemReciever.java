/*
 * Follows screen power changes. When the screen turns off, it records TURN_SCREEN as true and
 * starts SensorProximityService. When the screen turns on, it records false and stops that
 * service. Other actions are ignored. The flag goes into the same SharedPreferences file that
 * MainActivity opens.
 */
package com.os10.raise.wake.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.os10.raise.wake.object.Constant;
import com.os10.raise.wake.object.Util;
import com.os10.raise.wake.service.SensorProximityService;

public class SystemReciever extends BroadcastReceiver {
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    private Context context;

    private Util util;

    private Intent intent;

    @Override
    public void onReceive(Context context, Intent intent) {
        if(context != null){
            this.context = context;

            sharedPreferences = context.getSharedPreferences(Constant.SHARED_NAME, Context.MODE_PRIVATE);
            editor = sharedPreferences.edit();
            util = new Util(context);

            // apply updates the in-memory preferences at once, so the service started next can
            // already read TURN_SCREEN as true, even before the write reaches disk.
            if (intent.getAction().equalsIgnoreCase(Intent.ACTION_SCREEN_OFF)) {
                editor.putBoolean(Constant.TURN_SCREEN, true);
                editor.apply();

                Log.e("AVERY", "SystemReciever - ACTION_SCREEN_OFF");

                startServiceSensorProxi();
            }else if(intent.getAction().equalsIgnoreCase(Intent.ACTION_SCREEN_ON)){

                editor.putBoolean(Constant.TURN_SCREEN, false);
                editor.apply();

                Log.e("AVERY", "SystemReciever - ACTION_SCREEN_ON");

                stopServiceSensorProxi();

            }
        }
    }

    private void startServiceSensorProxi() {
        // A fresh explicit Intent is built on each call; the service is identified by its class,
        // not by the Intent object.
        intent = new Intent(context, SensorProximityService.class);
        context.startService(intent);
    }

    private void stopServiceSensorProxi() {
        Log.e("AVERY", "SystemReciever - ACTION_SCREEN_ON");
        intent = new Intent(context, SensorProximityService.class);
        // Stopping a service that is not running does nothing, so repeated screen-on events need
        // no running check.
        context.stopService(intent);
    }
}
