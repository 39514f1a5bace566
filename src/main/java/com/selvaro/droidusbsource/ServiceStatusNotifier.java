/*
 * Defines the service status codes and manages a single broadcast receiver for them.
 * sendServiceStatusBorocast sends a code from any context. register attaches a listener to a new
 * ServiceStatusReceiver and registers it for ACTION_SERVICE_STATUS. unregister has to be called
 * before the context is destroyed.
 */
package com.selvaro.droidusbsource;

import app.display.ServiceStatusListener;
import app.display.ServiceStatusReceiver;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

public class ServiceStatusNotifier {
    public Context context;
    public ServiceStatusReceiver statusReceiver;

    /**
     * Codes run from 0 to 6. PhoneSourceService emits 0 after opening the accessory and 6 on each
     * disconnect.
     */
    public static final int STATUS_ACCESSORY_OPEN = 0x00;
    public static final int STATUS_READY = 0x01;
    public static final int STATUS_STREAMING = 0x02;
    public static final int STATUS_PAUSED = 0x03;
    public static final int STATUS_ERROR = 0x04;
    public static final int STATUS_STOPPED = 0x05;
    public static final int STATUS_DISCONNECTED = 0x06;

    public static final String ACTION_SERVICE_STATUS = "com.usbscreen.control.servicestatus_cmd";
    public static final String EXTRA_SERVICE_STATUS = "get_param_servicestatus";

    public static void sendServiceStatusBorocast(Context context, int status) {
        Intent intent = new Intent(ACTION_SERVICE_STATUS);
        intent.putExtra(EXTRA_SERVICE_STATUS, status);
        context.sendBroadcast(intent);
    }


    public void register(ServiceStatusListener listener) {
        // A second call is ignored while a receiver exists, even if it passes a different
        // listener. unregister clears the receiver so that register works again.
        if (this.statusReceiver == null) {

            this.statusReceiver = new ServiceStatusReceiver();
            this.statusReceiver.listener = listener;
            // API level 33 is Android 13, where the not-exported flag keeps other apps from
            // delivering to this receiver.
            if (Build.VERSION.SDK_INT >= 33) {
                context.registerReceiver(this.statusReceiver, new IntentFilter(ACTION_SERVICE_STATUS), Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(this.statusReceiver, new IntentFilter(ACTION_SERVICE_STATUS));
            }
        }

    }

    public ServiceStatusNotifier(Context context) {
        this.context = context;
    }


    public void unregister() {
        if (this.statusReceiver != null) {

            this.context.unregisterReceiver(this.statusReceiver);
            this.statusReceiver = null;
        }
    }
}
