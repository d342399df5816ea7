package com.pingan.mushroom.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The push service, started after the device login.
 */
public class PushService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
