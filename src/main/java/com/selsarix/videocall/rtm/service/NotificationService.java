/*
 * Short-lived foreground service that clears the shared notification. onCreate enters the
 * foreground, as a startForegroundService launch requires, then stops itself at once. onDestroy
 * then cancels the notification ID and deletes its channel.
 */
package com.selsarix.videocall.rtm.service;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

/**
 * 通知栏前台Service
 */
public class NotificationService extends Service {
    private static final String TAG = "NotificationService";

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "onCreate: ");
        if(Build.VERSION.SDK_INT >= 26) {
            startForeground(NotificationHelper.NOTIFICATION_ID, NotificationHelper.createNotification(this));
        }
        stopSelf();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy: ");
        NotificationHelper.removeNotification(this);
        stopForeground(true);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
