package com.torvonex.cast.server;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.io.IOException;

import unnamed.CastServer;

/**
 * Keeps the local cast file server (CastServer) running while media is cast. start() opens the
 * server at once, so its port is known to the caller, and starts the service to hold it.
 */
public class CastService extends Service {
    public static final String TAG = "MX.CastService";

    public static void start(Context context) {
        try {
            CastServer.start(context);
        } catch (IOException e) {
            Log.e(TAG, "cannot start the cast server", e);
            return;
        }
        try {
            context.startService(new Intent(context, CastService.class));
        } catch (RuntimeException e) {
            // Background start limits: the server runs anyway while the process lives.
            Log.w(TAG, "", e);
        }
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, CastService.class));
        CastServer.stop();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            CastServer.start(this);
        } catch (IOException e) {
            Log.e(TAG, "cannot start the cast server", e);
            stopSelf();
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        CastServer.stop();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
