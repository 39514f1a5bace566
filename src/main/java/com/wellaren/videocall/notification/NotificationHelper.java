package com.wellaren.videocall.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.wellaren.videocall.pages.CallComingActivity;

/**
 * The "incoming video call" notification of CallComingManager: init() builds it for the caller,
 * activeCallNotification(true/false) shows or removes it. Tapping it opens CallComingActivity.
 */
public class NotificationHelper {
    private static final String CHANNEL_ID = "videocall_incoming";
    private static final int NOTIFICATION_ID = 0x7C01;

    private final Context context;
    private final NotificationManager manager;
    private Notification notification;

    public NotificationHelper(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.manager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void init(String registerCode, String nickName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager != null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "视频通话", NotificationManager.IMPORTANCE_HIGH));
        }
        Intent intent = new Intent(context, CallComingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pending = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        String who = nickName != null && !nickName.isEmpty() ? nickName : registerCode;
        notification = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.sym_call_incoming)
                .setContentTitle(who)
                .setContentText("邀请你视频通话")
                .setCategory(NotificationCompat.CATEGORY_CALL)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentIntent(pending)
                .setFullScreenIntent(pending, true)
                .setAutoCancel(true)
                .setOngoing(true)
                .build();
    }

    public void activeCallNotification(boolean active) {
        if (manager == null) {
            return;
        }
        if (active && notification != null) {
            manager.notify(NOTIFICATION_ID, notification);
        } else {
            manager.cancel(NOTIFICATION_ID);
        }
    }
}
