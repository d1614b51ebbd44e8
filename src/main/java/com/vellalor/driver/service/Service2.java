package com.vellalor.driver.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The daemon's anchor in the :driverObsever process; the daemon keeps that process alive through it.
 */
public class Service2 extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
