/*
 * Runs the mirroring client as a foreground service. It posts a notification before handing
 * "START" intents to the client logic in MirClientService; other actions go straight through.
 */
package com.pelvalix.mirror.dlna.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;

import com.pelvalix.mirror.dlna.screenrecoder.services.MirClientService;

public class DefaultScreenCaptureService extends MirClientService {
    public String channelId = "CHANNEL_ONE_ID";
    public String channelName = "CHANNEL_ONE_ID" ;

    /** Started as a foreground service (mediaProjection type): the notification comes first. */
    @Override
    public int onStartCommand(android.content.Intent intent, int flags, int startId) {
        if (intent != null && "START".equals(intent.getAction())) {
            initNotification();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    public void initNotification(){
        // From API 26 a notification must name an existing channel, so the channel is registered
        // first. Older releases use a bare Notification.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
            Notification notification = new Notification.Builder(this)
                    .setChannelId(channelId).build();
            // Both branches use notification id 1024.
            startForeground(1024, notification);
        } else {
            startForeground(1024, new Notification());
        }
    }
}
