package com.os10.raise.wake.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.os10.raise.wake.broadcast.SystemReciever;

/**
 * Screen off and screen on reach only a receiver registered in code, so this service holds
 * SystemReciever registered while it runs.
 */
public class SystemService extends Service {
    private SystemReciever systemReciever;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        systemReciever = new SystemReciever();
        registerReceiver(systemReciever, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(systemReciever);
    }
}
