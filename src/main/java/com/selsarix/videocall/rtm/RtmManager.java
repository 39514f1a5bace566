/*
 * Gives the app one process-wide RtmApi whose calls go to a client that exists only after the RTM
 * service connects. Until then most calls return without effect, getInitStatus returns 0 and
 * isInit returns false. The user credentials, a channel attribute listener and an offline-message
 * request are kept and replayed in the connect callback of startService. Init results and received
 * messages come back through dispatcher objects that fan them out to listener lists held here, so
 * listeners registered before the connection still get them.
 */
package com.selsarix.videocall.rtm;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.selsarix.videocall.rtm.api.RtmApi;
import com.selsarix.videocall.rtm.binder.RemoteRtmManager;
import com.selsarix.videocall.rtm.callback.ChannelAttributeListener;
import com.selsarix.videocall.rtm.callback.MessageReceiveListener;
import com.selsarix.videocall.rtm.callback.MessageSendListener;
import com.selsarix.videocall.rtm.callback.OnlineStatusListener;
import com.selsarix.videocall.rtm.callback.RemoteLoginListener;
import com.selsarix.videocall.rtm.callback.ResultCallback2;
import com.selsarix.videocall.rtm.callback.TokenExpiredListener;
import com.selsarix.videocall.rtm.service.ServiceManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RtmManager implements RtmApi {

    private static final String TAG = "RtmManager";

    /**
     * The holder class loads on the first instance() call, and class initialization creates the
     * single instance once without explicit locking.
     */
    private static class InstanceHolder {
        private static final RtmManager INSTANCE = new RtmManager();
    }

    public static final RtmManager instance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Null until init(RtmApi) runs, as the connect callback does; each forwarding method checks it
     * first.
     */
    private RtmApi client;

    /**
     * Set when requestOfflineMessage comes in before a client exists, so onConnect can send it
     * later.
     */
    private boolean offlineMessageRequested = false;

    /**
     * Registered with the client on connect; passes each init result to every listener in
     * initListeners.
     */
    private ResultCallback2 initListenerDispatcher = new ResultCallback2() {

        @Override
        public void success() {
            for (ResultCallback2 l : initListeners) {
                l.success();
            }
        }

        @Override
        public void fail() {
            for (ResultCallback2 l : initListeners) {
                l.fail();
            }
        }
    };

    /**
     * Registered with the client on connect; hands each received message and timestamp to every
     * listener in listeners.
     */
    private MessageReceiveListener receiveListenerDispatcher = new MessageReceiveListener() {
        @Override
        public void onReceive(String message, long timestamp) {
            for (MessageReceiveListener l : listeners) {
                l.onReceive(message, timestamp);
            }
        }
    };

    /**
     * Only one online status listener is kept; the null checks let events arrive before one is
     * set.
     */
    private OnlineStatusListener onlineDispatcher = new OnlineStatusListener() {
        @Override
        public void onUserOffline(String uid) {
            if (onlineStatusListener != null) {
                onlineStatusListener.onUserOffline(uid);
            }
        }

        @Override
        public void onUserOnline(String uid) {
            if (onlineStatusListener != null) {
                onlineStatusListener.onUserOnline(uid);
            }
        }
    };

    /**
     * Copy-on-write lists iterate over a snapshot, so a listener can add or remove itself while a
     * dispatcher loops without a ConcurrentModificationException.
     */
    private List<ResultCallback2> initListeners = new CopyOnWriteArrayList<>();
    private List<MessageReceiveListener> listeners = new CopyOnWriteArrayList<>();

    private OnlineStatusListener onlineStatusListener;
    private ChannelAttributeListener channelAttributeListener;

    private MessageSendListener messageSendListener;

    public void init(RtmApi rtmClient) {
        client = rtmClient;
    }

    private RtmApi getClient() {
        return client;
    }

    /**
     * Stored by init(String, String) only while the client is null, and sent on connect when both
     * are non-empty.
     */
    private String userId;
    private String userToken;

    @Override
    public void requestOfflineMessage() {
        if (getClient() == null) {
            offlineMessageRequested = true;
            return;
        }
        // Clears any earlier pending request, since this one goes straight to the client.
        offlineMessageRequested = false;
        getClient().requestOfflineMessage();
    }

    @Override
    public void init(String userId, String userToken) {
        if (getClient() == null) {
            // Without a client the credentials are kept for onConnect rather than dropped.
            this.userId = userId;
            this.userToken = userToken;
            return;
        }
        getClient().init(userId, userToken);
    }

    @Override
    public void loginOut() {
        if (getClient() == null) return;
        getClient().loginOut();
    }

    @Override
    public void addListener(MessageReceiveListener l) {
        // A listener already present is not added again, so it gets each message once.
        if (!listeners.contains(l)) {
            listeners.add(l);
        }
    }

    @Override
    public void removeListener(MessageReceiveListener l) {
        listeners.remove(l);
    }

    @Override
    public void addInitListener(ResultCallback2 l) {
        if (l != null) {
            if (!initListeners.contains(l)) {
                initListeners.add(l);
            }
            // A listener added after init has finished learns the result at once, since the
            // dispatcher only reaches listeners present when the result arrives. Status 2 calls
            // success and 3 calls fail; any other status makes no call now.
            if (getClient() != null) {
                int initStatus = getClient().getInitStatus();
                // 2: 初始化成功, 3: 初始化失败
                if (initStatus == 2) {
                    l.success();
                } else if (initStatus == 3) {
                    l.fail();
                }
            }
        }
    }

    @Override
    public void removeInitListener(ResultCallback2 l) {
        initListeners.remove(l);
    }

    @Override
    public void setOnlineListener(OnlineStatusListener l) {
        onlineStatusListener = l;
    }

    @Override
    public void sendPearMessage(String peerId, String message) {
        if (getClient() == null) return;
        // The send listener is told before the message is forwarded, and only when a client
        // exists.
        if (messageSendListener != null) {
            messageSendListener.onSendMessage(peerId, message);
        }
        getClient().sendPearMessage(peerId, message);
    }

    @Override
    public void setSubscribeOnline(String peerId, boolean needSubscribe) {
        if (getClient() == null) return;
        getClient().setSubscribeOnline(peerId, needSubscribe);
    }

    @Override
    public void setTokenExpiredListener(TokenExpiredListener l) {
        if (getClient() == null) return;
        getClient().setTokenExpiredListener(l);
    }

    @Override
    public void setOnRemoteLoginListener(RemoteLoginListener l) {
        if (getClient() == null) return;
        getClient().setOnRemoteLoginListener(l);
    }

    @Override
    public int getInitStatus() {
        // Returns 0 when there is no client yet.
        if (getClient() == null) return 0;
        return getClient().getInitStatus();
    }

    @Override
    public void renewToken(String token) {
        if (getClient() == null) return;
        getClient().renewToken(token);
    }

    @Override
    public void setClient(String userId, String userToken) {
        if (getClient() == null) return;
        getClient().setClient(userId, userToken);
    }

    @Override
    public boolean isInit() {
        if (getClient() == null) return false;
        return getClient().isInit();
    }

    public void startService(boolean debug, Context context) {
        ServiceManager.initService(debug, context, new ServiceManager.ConnectCallback() {

            @Override
            public void onConnect(RtmService rtmService) {
                Log.i(TAG, "onConnect: ");
                // The client is set first because every call below goes through getClient.
                RtmManager.instance().init(new RemoteRtmManager(rtmService));
                getClient().addInitListener(initListenerDispatcher);
                getClient().addListener(receiveListenerDispatcher);
                // Init may already have finished in the service before this connection; replaying
                // status 2 or 3 through the dispatcher tells the listeners added earlier.
                int initStatus = getClient().getInitStatus();
                if (initStatus == 2) {
                    initListenerDispatcher.success();
                } else if (initStatus == 3) {
                    initListenerDispatcher.fail();
                }
                // Sends credentials saved while disconnected; if either is empty, nothing is sent.
                if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(userToken)) {
                    getClient().init(userId, userToken);
                }
                getClient().setOnlineListener(onlineDispatcher);
                // 连接前设置的频道属性监听在此补设
                if (channelAttributeListener != null) {
                    getClient().setChannelAttributeListener(channelAttributeListener);
                }
                // Sends the offline-message request made before the connection.
                if (offlineMessageRequested) {
                    getClient().requestOfflineMessage();
                }
            }
        });
    }

    @Override
    public void joinChannel(String channelID) {
        if (getClient() == null) return;
        getClient().joinChannel(channelID);
    }

    @Override
    public void leaveChannel(String channelID) {
        if (getClient() == null) return;
        getClient().leaveChannel(channelID);
    }

    @Override
    public void sendChannelMessage(String channelID, String message) {
        if (getClient() == null) return;
        getClient().sendChannelMessage(channelID, message);
    }

    @Override
    public void setChannelAttributeListener(ChannelAttributeListener channelAttributeListener) {
        // Kept without a client so onConnect can set it on the client.
        if (getClient() == null) {
            this.channelAttributeListener = channelAttributeListener;
            return;
        }
        getClient().setChannelAttributeListener(channelAttributeListener);
    }

    @Override
    public void addChannelAttribute(String channelID, List<ChannelAttribute> attributes, boolean enableNotificationToChannelMembers) {
        if (getClient() == null) return;
        getClient().addChannelAttribute(channelID, attributes, enableNotificationToChannelMembers);
    }

    /**
     * Read only by sendPearMessage, which reports each outgoing peer message to it.
     */
    public void setMessageSendListener(MessageSendListener messageSendListener) {
        this.messageSendListener = messageSendListener;
    }
}
