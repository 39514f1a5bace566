/*
 * Bound service that wraps an RtmApi instance and exposes it to clients through an AIDL binder.
 * Incoming messages from the RTM layer are broadcast to every registered remote MessageCallback.
 * When none is registered, the service tries to start the client from its stored action and
 * package, and it queues the message until requestOfflineMessage flushes it. Login credentials and
 * the client target are kept in preferences, so that 3 seconds after creation, or when the network
 * returns at status 3, the service can log in again without a client. Listener setters wrap remote
 * AIDL listeners in local callbacks and log any RemoteException.
 */
package com.selsarix.videocall.rtm.service;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.selsarix.videocall.rtm.ChannelAttribute;
import com.selsarix.videocall.rtm.ChannelAttributeListener;
import com.selsarix.videocall.rtm.MessageCallback;
import com.selsarix.videocall.rtm.IRemoteLoginListener;
import com.selsarix.videocall.rtm.RtmInitListener;
import com.selsarix.videocall.rtm.RtmOnlineListener;
import com.selsarix.videocall.rtm.ITokenExpiredListener;
import com.selsarix.videocall.rtm.api.RtmApi;
import com.selsarix.videocall.rtm.binder.AgoraRtmManager;
import com.selsarix.videocall.rtm.callback.MessageReceiveListener;
import com.selsarix.videocall.rtm.callback.OnlineStatusListener;
import com.selsarix.videocall.rtm.callback.ResultCallback2;
import com.selsarix.videocall.rtm.network.NetworkChangeListener;
import com.selsarix.videocall.rtm.network.NetworkReceiver;
import com.selsarix.videocall.rtm.util.PreferenceHelper;

import io.agora.common.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class RtmService extends Service {
    private static final String TAG = "RtmService";
    /**
     * RemoteCallbackList drops entries whose process has died, so the zero-count check in
     * messageListener also counts dead clients as gone.
     */
    private RemoteCallbackList<MessageCallback> callbacks;
    private RtmApi rtmManager;
    private NetworkReceiver networkReceiver;
    private Handler handler;
    /**
     * userId and token remember the last login request so that login can tell a repeat from a new
     * account; userId is cleared on init failure and on loginOut.
     */
    private String userId;
    private String token;
    private String clientAction;
    private String clientPackage;
    /**
     * Messages received while no callback was registered, in arrival order; guarded by the
     * service's monitor together with the broadcast code.
     */
    private List<PendingMessage> pendingMessages;

    /**
     * Starts the client app's service by action and package, using startForegroundService on API
     * 26 and up; it does nothing unless both values are non-empty, for example when setClient has
     * never been called.
     */
    private void pullUpClient() {
        Log.i(TAG, "pullUpClient: " + clientAction);
        if (!TextUtils.isEmpty(clientAction) && !TextUtils.isEmpty(clientPackage)) {
            Intent intent = new Intent();
            intent.setAction(clientAction);
            intent.setPackage(clientPackage);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(intent);
            } else {
                startService(intent);
            }
        }
    }

    /**
     * Delivers every queued message to each registered callback in order, then clears the queue. A
     * RemoteException from one callback stops the remaining messages for that callback only, and
     * those messages are still cleared. Being synchronized on the service keeps it from
     * interleaving with messageListener.
     */
    private synchronized void pushPendingMessages() {
        Log.i(TAG, "pushMessage: " + pendingMessages.size());
        if (!pendingMessages.isEmpty()) {
            Log.i(TAG, "pushMessage: start");
            // beginBroadcast must be paired with finishBroadcast, and RemoteCallbackList allows
            // only one open broadcast at a time; the shared lock keeps the two broadcast sites
            // from overlapping.
            int count = callbacks.beginBroadcast();
            for (int i = 0; i < count; i++) {
                try {
                    for (PendingMessage msg : pendingMessages) {
                        Log.i(TAG, "pushMessage: " + msg.message);
                        callbacks.getBroadcastItem(i).onMesssageReceive(msg.message, msg.timestamp);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            callbacks.finishBroadcast();
            pendingMessages.clear();
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.v(TAG, "onCreate");
        callbacks = new RemoteCallbackList<>();
        rtmManager = new AgoraRtmManager(this);
        pendingMessages = new ArrayList<>();
        // Must run after callbacks and pendingMessages exist, because the message listener it
        // registers uses both.
        setupListeners();
        handler = new Handler(Looper.getMainLooper());
        // Automatic login from stored credentials after 3000 ms; if a client has already started
        // init by then, the status is no longer 0 and the task does nothing.
        handler.postDelayed(loadCacheTask, 3000);
        setupNetworkReceiver();
        // Restores the client target saved by setClient, so pullUpClient still works after the
        // service is recreated.
        clientAction = getClientAction();
        clientPackage = getClientPackage();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the delayed task keeps a login attempt from running after the service is
        // destroyed.
        handler.removeCallbacks(loadCacheTask);
        if (networkReceiver != null) {
            networkReceiver.destoryReceiver();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.v(TAG, "onStartCommand");
        // The service enters the foreground only on API 26 and up, and only when the starting
        // intent set rtm_params_foreground (as ServiceManager does when it uses
        // startForegroundService) or the app runs under one fixed TV package name.
        boolean checkForeground = false;
        if (intent != null) {
            checkForeground = intent.getBooleanExtra("rtm_params_foreground", false);
        }
        boolean isPITV = "com.selsarix.tvpitv".equals(getApplicationContext().getPackageName());
        Log.i(TAG, "onStartCommand isTv: " + isPITV + "---checkForeground:" + checkForeground);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && (isPITV || checkForeground)) {
            Log.i(TAG, "startForeground: ");
            startForeground(NotificationHelper.NOTIFICATION_ID, NotificationHelper.createNotification(this));
        }
        return super.onStartCommand(intent, flags, startId);
    }


    Runnable loadCacheTask = new Runnable() {
        @Override
        public void run() {
            // 未初始化
            if (rtmManager.getInitStatus() == 0) {
                // Stored credentials are used only when nothing has started init yet.
                loadCache();
            }
        }
    };
    private MessageReceiveListener messageListener = new MessageReceiveListener() {
        @Override
        public void onReceive(String message, long timestamp) {
            Log.i(TAG, "onReceive: " + message);
            Log.i(TAG, "onReceive: callbackcount:" + callbacks.getRegisteredCallbackCount());
            // Uses the same monitor as pushPendingMessages, so a flush cannot run between the
            // count check and the queue add.
            synchronized (RtmService.this) {
                if (callbacks.getRegisteredCallbackCount() == 0) {
                    // With no callback registered, the client is started and the message is kept;
                    // it is delivered once a client registers and calls requestOfflineMessage.
                    pullUpClient();
                    pendingMessages.add(new PendingMessage(message, timestamp));
                } else {
                    int count = callbacks.beginBroadcast();
                    for (int i = 0; i < count; i++) {
                        try {
                            // A RemoteException from one callback is logged, and the loop goes on
                            // to the next callback.
                            callbacks.getBroadcastItem(i).onMesssageReceive(message, timestamp);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                    callbacks.finishBroadcast();
                }
            }

        }
    };
    /**
     * AIDL binder returned from onBind; remote calls arrive on binder threads, and most methods
     * forward to rtmManager after a null check.
     */
    private com.selsarix.videocall.rtm.RtmService.Stub binder = new com.selsarix.videocall.rtm.RtmService.Stub() {
        @Override
        public void unRegisterCallBack(MessageCallback callback) {
            if (callback != null) {
                callbacks.unregister(callback);
            }
        }

        @Override
        public void registerCallBack(MessageCallback callback) throws RemoteException {
            if (callback != null) {
                Log.i(TAG, "registerCallBack: ");
                callbacks.register(callback);
            }
        }

        @Override
        public int getRtmInitStatus() throws RemoteException {
            if (rtmManager == null) {
                return 0;
            }
            return rtmManager.getInitStatus();
        }

        @Override
        public boolean isInit() {
            if (rtmManager == null) {
                return false;
            }
            return rtmManager.isInit();
        }

        @Override
        public void setInitListener(RtmInitListener listener) {
            if (rtmManager != null) {
                // The remote listener is wrapped so that a RemoteException from a gone client is
                // logged instead of being thrown into the RTM layer.
                rtmManager.addInitListener(new ResultCallback2() {
                    @Override
                    public void fail() {
                        Log.i(TAG, "setInitListener failed: ");
                        try {
                            listener.fail();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void success() {
                        Log.i(TAG, "setInitListener success: ");
                        try {
                            listener.success();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }

        @Override
        public void setTokenExpiredListener(ITokenExpiredListener listener) {
            if (rtmManager != null) {
                rtmManager.setTokenExpiredListener(new com.selsarix.videocall.rtm.callback.TokenExpiredListener() {
                    @Override
                    public void onExpired() {
                        try {
                            Log.i(TAG, "onTokenExpired: ");
                            listener.onExpired();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }

        @Override
        public void setRemoteLoginListener(IRemoteLoginListener listener) {
            if (rtmManager != null) {
                rtmManager.setOnRemoteLoginListener(new com.selsarix.videocall.rtm.callback.RemoteLoginListener() {
                    @Override
                    public void onRemoteLogin() {
                        if (listener != null) {
                            try {
                                listener.onRemoteLogin();
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        }

        @Override
        public void setOnlineListener(RtmOnlineListener listener) throws RemoteException {
            if (rtmManager != null) {
                rtmManager.setOnlineListener(new OnlineStatusListener() {
                    @Override
                    public void onUserOnline(String uid) {
                        try {
                            listener.online(uid);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onUserOffline(String uid) {
                        try {
                            listener.offline(uid);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }

        @Override
        public void initRtm(String uid, String token) {
            Log.i(TAG, "initRtm: ");
            // Goes through login, so repeating initRtm with the same account does not necessarily
            // restart init.
            login(uid, token);
        }

        @Override
        public void loginOut() {
            // Clearing userId lets the next login for any uid start a fresh init; the empty stored
            // strings make loadCache skip logging back in.
            userId = null;
            handler.removeCallbacks(loadCacheTask);
            saveLogin("", "");
            if (rtmManager != null) {
                rtmManager.loginOut();
            }
        }

        @Override
        public void joinChannel(String callid) throws RemoteException {
            Log.i(TAG, "joinChannel: " + callid);
            if (rtmManager != null) {
                rtmManager.joinChannel(callid);
            }
        }

        @Override
        public void leaveChannel(String callid) {
            if (rtmManager != null) {
                rtmManager.leaveChannel(callid);
            }
        }

        @Override
        public void setSubscribeOnline(String uid, boolean subscribe) throws RemoteException {
            if (rtmManager != null) {
                rtmManager.setSubscribeOnline(uid, subscribe);
            }
        }

        @Override
        public void sendChannelMessage(String channelName, String message) {
            if (rtmManager != null) {
                rtmManager.sendChannelMessage(channelName, message);
            }
        }

        @Override
        public void sendPearMessage(String uid, String message) {
            if (rtmManager != null) {
                rtmManager.sendPearMessage(uid, message);
            }
        }

        @Override
        public void addChannelAttribute(String channel, List<ChannelAttribute> attributes, boolean autoUpdate) {
            if (rtmManager != null) {
                rtmManager.addChannelAttribute(channel, attributes, autoUpdate);
            }
        }

        @Override
        public void setChannelAttributeListener(ChannelAttributeListener listener) {
            if (rtmManager != null) {
                rtmManager.setChannelAttributeListener(new com.selsarix.videocall.rtm.callback.ChannelAttributeListener() {
                    @Override
                    public void onChange(List<ChannelAttribute> attrs) {
                        if (listener != null) {
                            try {
                                listener.onChange(attrs);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        }

        @Override
        public void requestOfflineMessage() {
            // With no callback registered, the queue is still cleared and its messages are not
            // delivered, so a client registers its callback before calling this.
            pushPendingMessages();
        }

        @Override
        public void renewToken(String newToken) throws RemoteException {
            if (rtmManager != null) {
                Log.i(TAG, "renewToken: ");
                rtmManager.renewToken(newToken);
            }
        }

        @Override
        public void setClient(String clientAction, String clientPackage) {
            // Kept in fields for pullUpClient and in preferences for the next onCreate.
            RtmService.this.clientAction = clientAction;
            RtmService.this.clientPackage = clientPackage;
            RtmService.this.saveClient(clientAction, clientPackage);
        }
    };

    private String getClientPackage() {
        return PreferenceHelper.getString(this, "sp_client_package_key");
    }

    private String getToken() {
        return PreferenceHelper.getString(this, "sp_token_key");
    }

    private String getUid() {
        return PreferenceHelper.getString(this, "sp_uid_key");
    }

    /**
     * Logs in only when both the stored uid and the stored token are non-empty.
     */
    private void loadCache() {
        Log.i(TAG, "loadCache: ");
        String uid = getUid();
        String token = getToken();
        if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(token)) {
            login(uid, token);
        }
    }

    private void setupListeners() {
        // Clearing userId on failure makes a later login for the same uid start init again instead
        // of returning early.
        rtmManager.addInitListener(new ResultCallback2() {
            @Override
            public void fail() {
                Log.i(TAG, "init falied: ");
                userId = null;
            }

            @Override
            public void success() {
                Log.i(TAG, "init success: ");
            }
        });
        rtmManager.addListener(messageListener);
    }

    private void setupNetworkReceiver() {
        networkReceiver = new NetworkReceiver(this);
        networkReceiver.setNetWorkChange(new NetworkChangeListener() {
            @Override
            public void onNetworkChange(boolean connect) {
                // 网络恢复且初始化失败时重新登录
                if (connect && rtmManager.getInitStatus() == 3) {
                    // Other statuses are left alone, so a working or in-progress login is not
                    // restarted by connectivity changes.
                    loadCache();
                }
            }
        });
    }

    private String getClientAction() {
        return PreferenceHelper.getString(this, "sp_client_action_key");
    }

    private void saveClient(String clientAction, String clientPackage) {
        PreferenceHelper.putString(this, "sp_client_action_key", clientAction);
        PreferenceHelper.putString(this, "sp_client_package_key", clientPackage);
    }

    private void saveLogin(String uid, String token) {
        PreferenceHelper.putString(this, "sp_uid_key", uid);
        PreferenceHelper.putString(this, "sp_token_key", token);
    }

    /**
     * Picks one of three cases. Example: once "a" has reached status 2, login("a","t2") only
     * renews the token and saves it. While "a" with "t1" is at a status other than 0 or 2,
     * login("a","t1") returns doing nothing, but login("a","t2") restarts init. login("b",
     * anything) always restarts init and overwrites the stored credentials.
     */
    private void login(String uid, String token) {
        if (rtmManager.getInitStatus() == 2
                && userId != null && userId.equals(uid)) {
            // 已经初始化完成
            Log.i(TAG, "already init");
            // The token is saved here too, so a later loadCache uses the newest one.
            rtmManager.renewToken(token);
            saveLogin(uid, token);
            return;
        } else if (userId != null && userId.equals(uid) && this.token != null && this.token.equals(token)
                && rtmManager.getInitStatus() != 0) {
            // 已经开始初始化
            Log.i(TAG, "already begin init");
            return;
        }
        Log.i(TAG, "init" + "userId:" + uid);
        userId = uid;
        this.token = token;
        rtmManager.init(uid, token);
        saveLogin(uid, token);
    }
}
