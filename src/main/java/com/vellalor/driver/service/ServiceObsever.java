package com.vellalor.driver.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started by MyApplication at once and again every minute by alarm; each start starts OrderService,
 * whose onStartCommand revives its loop.
 */
public class ServiceObsever extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startService(new Intent(this, OrderService.class));
        return START_STICKY;
    }
}
