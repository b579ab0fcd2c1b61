/*
 * On a boot-completed or QUICKBOOT_POWERON broadcast, opens MainActivity in a new task. That
 * activity's onCreate then applies the stored settings, starting SystemService when the sensor
 * setting is on and BootService whenever it is not running.
 */
package com.os10.raise.wake.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.os10.raise.wake.MainActivity;
import com.os10.raise.wake.object.Constant;
import com.os10.raise.wake.object.Util;

public class BootReciever extends BroadcastReceiver {
    private SharedPreferences sharedPreferences;
    private Context context;

    private Util util;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("AVERY", "BootReciever");
        // The context is stored in a field because isCheckBootCompleted uses it later to launch
        // the activity.
        if (context != null) {
            this.context = context;
            sharedPreferences = context.getSharedPreferences(Constant.SHARED_NAME, Context.MODE_PRIVATE);
            util = new Util(context);

            // Both action strings are compared without regard to case, and both lead to the same
            // launch.
            if (intent.getAction().equalsIgnoreCase(Intent.ACTION_BOOT_COMPLETED)) {
                isCheckBootCompleted();
            } else if(intent.getAction().equalsIgnoreCase("android.intent.action.QUICKBOOT_POWERON")) {
                isCheckBootCompleted();
            }
        }
    }

    private void isCheckBootCompleted() {
        Log.e("AVERY", "BootReciever - isCheckBootCompleted");
        Intent in = new Intent().setClass(context, MainActivity.class);
        // Starting an activity from a receiver's context, which is not an Activity, requires
        // FLAG_ACTIVITY_NEW_TASK.
        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(in);
    }
}
