package com.selsarix.videocall.rtm.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

/**
 * Watches connectivity for RtmService: registers itself for CONNECTIVITY_ACTION on creation and
 * tells the listener whether the device is connected after each change.
 */
public class NetworkReceiver extends BroadcastReceiver {
    private static final String TAG = "NetworkReceiver";
    private final Context context;
    private NetworkChangeListener listener;

    @SuppressWarnings("deprecation")
    public NetworkReceiver(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void setNetWorkChange(NetworkChangeListener listener) {
        this.listener = listener;
    }

    public void destoryReceiver() {
        listener = null;
        try {
            context.unregisterReceiver(this);
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "destoryReceiver: not registered");
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onReceive(Context ctx, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        boolean connected = info != null && info.isConnected();
        Log.i(TAG, "onReceive: connected=" + connected);
        if (listener != null) {
            listener.onNetworkChange(connected);
        }
    }
}
