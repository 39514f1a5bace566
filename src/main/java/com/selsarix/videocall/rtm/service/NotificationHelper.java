/*
 * Builds, removes and indirectly clears the one foreground notification that the RTM service and
 * the notification service share, keyed by a single notification ID and a single channel ID.
 * createNotification is what both services pass to startForeground. removeNotification cancels
 * that ID and drops the channel. removeNotificationByService starts NotificationService, whose
 * create-then-stop cycle ends in removeNotification.
 */
package com.selsarix.videocall.rtm.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.selsarix.videocall.rtm.R;

/**
 * Notification管理类
 */

public class NotificationHelper {

    private static final String TAG = "NotificationManager";
    /**
     * RtmService and NotificationService both post under this ID, so cancelling it clears
     * whichever foreground notification either of them posted.
     */
    public static int NOTIFICATION_ID = 11;
    public static String CHANNEL_ID = "rtmservice";

    @SuppressLint("WrongConstant")
    public static Notification createNotification(Context context) {
        Log.d(TAG, "create Notification");
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = null;
        // Below API 26 no channel or notification is built and null is returned; the callers in
        // RtmService and NotificationService only call this on API 26 and up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "RtmService", importance);
            manager.createNotificationChannel(channel);
            Notification.Builder builder = new Notification.Builder(context, CHANNEL_ID)
                    .setSmallIcon(R.mipmap.onepx);
            notification = builder.build();
        }
        return notification;
    }

    public static void removeNotification(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(NOTIFICATION_ID);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.deleteNotificationChannel(CHANNEL_ID);
        }
    }

    /**
     * Does nothing below API 26; on API 26 and up, NotificationService posts the notification and
     * then removes it itself.
     */
    public static void removeNotificationByService(Context context) {
        Intent intent = new Intent(context, NotificationService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        }
    }
}
