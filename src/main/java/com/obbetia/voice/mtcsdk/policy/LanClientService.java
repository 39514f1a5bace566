/*
 * Bound service that keeps a socket connection from this device to a TV host and offers it through
 * an IVoiceService binder. A client sets the host with connect. The service then schedules
 * connection attempts on a single-thread executor and retries them by posting message 2 to its
 * handler. A connectivity receiver starts a fresh round of attempts when the network comes back.
 * Messages are posted only while the socket reports it is connected, and are otherwise dropped
 * with a log line.
 */
package com.obbetia.voice.mtcsdk.policy;

import mtc.lan.voice.core.IVoiceService;
import app.aider.rpc.AideSocketClient;
import app.aider.device.NetworkUtils2;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.obbetia.voice.mtcsdk.util.NetworkChangeReceiver;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class LanClientService extends Service {
    private static final String TAG = LanClientService.class.getSimpleName();
    private AideSocketClient trpcClient;
    private ExecutorService executor;
    /**
     * Empty until the first connect call, so attempts made before then, including the one posted
     * in onCreate, return at once.
     */
    private String host = "";
    /**
     * Attempt counter. A reset to 1 allows three attempts: the first two each schedule a retry
     * 5000 ms later (count becomes 2, then 3), and the third schedules none.
     */
    int retryCount = 1;

    private NetworkChangeReceiver networkReceiver;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
    // message 2 (re)tries the connection to the current host
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    connectToHost(host);
                    break;
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate");
        trpcClient = new AideSocketClient();
        executor = Executors.newSingleThreadExecutor();
        registerNetworkReceiver();
        // Clears any queued attempt so that only one message 2 is pending.
        if (handler.hasMessages(2)) {
            handler.removeMessages(2);
        }
        handler.sendEmptyMessage(2);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    IVoiceService.Stub binder = new IVoiceService.Stub() {
        @Override
        public void connect(String host) throws RemoteException {
            Log.d(TAG, "connect: " + host);
            // An empty host or the host already set is ignored. A new host replaces the client
            // with a fresh one after disconnecting the old one asynchronously, then starts
            // attempts with the retry count reset.
            if (!TextUtils.isEmpty(host) && !host.equals(
                    LanClientService.this.host)) {
                LanClientService.this.host = host;
                if (trpcClient != null) {
                    trpcClient.disconnectAsync();
                    trpcClient = new AideSocketClient();
                }
                onNetworkConnected();
            }
        }

        @Override
        public void sendMessage(String type, String message) throws RemoteException {
            // Builds a header of type, package name and send time. It is passed as the key, with
            // the message as the value. A JSONException leaves the header with whichever fields
            // were set before it.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("type", type);
                jsonObject.put("pkg", getPackageName());
                jsonObject.put("time", System.currentTimeMillis());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sendMessageToTv(jsonObject.toString(),  message);
        }

        @Override
        public boolean isConnected() throws RemoteException {
            // Without a client this reports disconnected, which makes AsrTools send locally.
            if (trpcClient != null) {
                return trpcClient.isConnected();
            }
            return false;
        }

        // Returns an empty string for any input.
        public String getStatus(String status) throws RemoteException {
            return "";
        }
    };

    public void registerNetworkReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        networkReceiver = new NetworkChangeReceiver(LanClientService.this::onNetworkConnected);
        registerReceiver(networkReceiver, intentFilter);
    }
    public void unregisterNetworkReceiver() {
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }
    }

    /**
     * Does nothing while no network is available; otherwise it resets the retry budget and
     * attempts a connection.
     */
    public void onNetworkConnected() {
        Log.d(TAG, "networkConnectedSucceed: ");
        if (!NetworkUtils2.isNetworkAvailable(this)) {
            return;
        }
        retryCount = 1;
        connectToHost(host);
    }


    private void connectToHost(String host) {
        // Runs on the single worker, so attempts are queued one after another and the caller does
        // not wait for them. The host parameter is the value captured when the task was queued.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(host)) {
                    Log.d(TAG, "connectip: host is empty ");
                    return;
                }
                if (!trpcClient.isConnected()){
                    Log.d(TAG, "mTrpcClient not connected now start connect ");
                    trpcClient.connect(LanClientService.this, host);
                    if (retryCount < 3) {
                        handler.removeMessages(2);
                        handler.sendEmptyMessageDelayed(2, 5000);
                        retryCount ++;
                    }
                } else {
                    Log.d(TAG, "mTrpcClient already connect");
                }
            }
        });
    }

    public void sendMessageToTv(String type, String message) {
        try {
            Log.d(TAG, "sendMsgToTV key: " + type + " value: " + message);
            if (trpcClient == null) {
                Log.d(TAG, "mTrpcClient is null");
                return;
            }
            if (!trpcClient.isConnected()) {
                Log.d(TAG, "sendMsgToTV connect disconnect");
                return;
            }
            if (trpcClient.isConnected()) {
                Log.d(TAG, "sendMsgToTV apost");
                trpcClient.post(type, message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending retries are dropped before shutdown so the handler cannot queue new work on the
        // stopping executor.
        handler.removeCallbacksAndMessages(null);
        unregisterNetworkReceiver();
        // The disconnect is queued behind any attempts already submitted. shutdown still runs
        // queued tasks but refuses new ones.
        executor.execute(() -> {
            trpcClient.disconnectAsync();
            handler.removeCallbacksAndMessages(null);
        });
        executor.shutdown();
    }

}
