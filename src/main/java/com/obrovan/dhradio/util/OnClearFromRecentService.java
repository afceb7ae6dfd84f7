/*
 * Runs as a started, unbound service that reacts when the app's task is removed from recents. It
 * then drops its foreground state, cancels notification 1, deletes one notification channel on
 * Oreo and later, and stops itself.
 */
package com.obrovan.dhradio.util;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

public class OnClearFromRecentService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("ClearFromRecentService", "Service Started");
        // START_NOT_STICKY means the system does not recreate the service after killing it, unless
        // start intents are pending.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("ClearFromRecentService", "Service Destroyed");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        stopForeground(true);
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // This only removes a notification posted with id 1 and no tag.
        nm.cancel(1);

        // notification channels exist only from Oreo on
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String id = "10001";
            nm.deleteNotificationChannel(id); // clean up custom channels
        }

        stopSelf();
    }
}
