/*
 * Proxies every RtmApi call to an RtmService over Android binder IPC, so callers use the same
 * interface as with AgoraRtmManager. Each forwarded call catches RemoteException, prints it and
 * carries on; getInitStatus and isInit return 0 and false when the call fails. Incoming messages
 * and init results arrive through two callbacks registered once in the constructor and are fanned
 * out to local listener lists. The attribute, remote-login, token-expiry and online listeners are
 * instead wrapped in a fresh stub and handed to the service on each setter call.
 */
package com.selsarix.videocall.rtm.binder;

import android.os.RemoteException;
import android.util.Log;

import com.selsarix.videocall.rtm.ChannelAttribute;
import com.selsarix.videocall.rtm.MessageCallback;
import com.selsarix.videocall.rtm.RtmInitListener;
import com.selsarix.videocall.rtm.RtmOnlineListener;
import com.selsarix.videocall.rtm.RtmService;
import com.selsarix.videocall.rtm.api.RtmApi;
import com.selsarix.videocall.rtm.callback.ChannelAttributeListener;
import com.selsarix.videocall.rtm.callback.MessageReceiveListener;
import com.selsarix.videocall.rtm.callback.OnlineStatusListener;
import com.selsarix.videocall.rtm.callback.RemoteLoginListener;
import com.selsarix.videocall.rtm.callback.ResultCallback2;
import com.selsarix.videocall.rtm.callback.TokenExpiredListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RemoteRtmManager implements RtmApi {
    private static final String TAG = "RemoteRtm";
    /**
     * Copy-on-write so listeners can be added or removed while the init callback is iterating.
     */
    private CopyOnWriteArrayList<ResultCallback2> initListeners;
    private List<MessageReceiveListener> messageListeners;
    RtmService remoteRtm;

    /**
     * Forwards the client id and token to the service; nothing happens when the service reference
     * is null.
     */
    @Override // com.selsarix.videocall.rtm.api.RtmApi
    public void setClient(String clientId, String clientToken) {
        if (this.remoteRtm != null) {
            try {
                this.remoteRtm.setClient(clientId, clientToken);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * rtmService must be non-null: only RemoteException is caught, so a null service fails on the
     * first registration. The two registrations are tried separately, so a failure of the first
     * still lets the second run.
     */
    public RemoteRtmManager(RtmService rtmService) {
        this.remoteRtm = rtmService;
        this.messageListeners = new CopyOnWriteArrayList<>();
        this.initListeners = new CopyOnWriteArrayList<>();
        try {
            this.remoteRtm.registerCallBack(createMessageCallback());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        try {
            this.remoteRtm.setInitListener(createInitCallback());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * The result comes back later through the init callback built in createInitCallback, not from
     * this call.
     */
    @Override // com.selsarix.videocall.rtm.api.RtmApi
    public void init(String userId, String token) {
        Log.i(TAG, "init: ");
        try {
            this.remoteRtm.initRtm(userId, token);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * A failed IPC yields 0, which callers cannot tell apart from a real status 0.
     */
    @Override // com.selsarix.videocall.rtm.api.RtmApi
    public int getInitStatus() {
        try {
            return this.remoteRtm.getRtmInitStatus();
        } catch (RemoteException e) {
            e.printStackTrace();
            return 0;
        }
    }

    @Override // com.selsarix.videocall.rtm.api.RtmApi
    public boolean isInit() {
        try {
            return this.remoteRtm.isInit();
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Kept locally only: the single init callback registered in the constructor fans out to this
     * list, so adding a listener costs no IPC.
     */
    @Override // com.selsarix.videocall.rtm.api.RtmApi
    public void addInitListener(ResultCallback2 resultCallback2) {
        Log.i(TAG, "addInitListener: ");
        if (this.initListeners.contains(resultCallback2)) {
            return;
        }
        this.initListeners.add(resultCallback2);
    }

    @Override // com.selsarix.videocall.rtm.api.RtmApi
    public void removeInitListener(ResultCallback2 resultCallback2) {
        this.initListeners.remove(resultCallback2);
    }

    /**
     * Duplicates are skipped, so a listener added twice still hears each message once.
     */
    @Override // com.selsarix.videocall.rtm.api.RtmApi
    public void addListener(MessageReceiveListener messageReceiveListener) {
        if (this.messageListeners.contains(messageReceiveListener)) {
            return;
        }
        this.messageListeners.add(messageReceiveListener);
    }

    @Override // com.selsarix.videocall.rtm.api.RtmApi
    public void loginOut() {
        if (this.remoteRtm != null) {
            try {
                this.remoteRtm.loginOut();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override // com.selsarix.videocall.rtm.api.RtmApi
    public void removeListener(MessageReceiveListener messageReceiveListener) {
        this.messageListeners.remove(messageReceiveListener);
    }

    /**
     * Each call registers a new stub with the service. The stub checks for null at delivery, so
     * passing null registers a stub that drops changes.
     */
    @Override // com.selsarix.videocall.rtm.api.RtmApi
    public void setChannelAttributeListener(final ChannelAttributeListener channelAttributeListener) {
        if (this.remoteRtm != null) {
            try {
                this.remoteRtm.setChannelAttributeListener(new com.selsarix.videocall.rtm.ChannelAttributeListener.Stub() {
                    @Override // com.selsarix.videocall.rtm.ChannelAttributeListener
                    public void onChange(List<ChannelAttribute> attributes) throws RemoteException {
                        if (channelAttributeListener != null) {
                            channelAttributeListener.onChange(attributes);
                        }
                    }
                });
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same wrapping as for attributes: the service calls the stub's onRemoteLogin, which forwards
     * only when a listener was given.
     */
    @Override // com.selsarix.videocall.rtm.api.RtmApi
    public void setOnRemoteLoginListener(final RemoteLoginListener remoteLoginListener) {
        if (this.remoteRtm != null) {
            try {
                this.remoteRtm.setRemoteLoginListener(new com.selsarix.videocall.rtm.IRemoteLoginListener.RemoteLoginListenerStub() {
                    @Override // com.selsarix.videocall.rtm.IRemoteLoginListener
                    public void onRemoteLogin() {
                        if (remoteLoginListener != null) {
                            remoteLoginListener.onRemoteLogin();
                        }
                    }
                });
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override // com.selsarix.videocall.rtm.api.RtmApi
    public void setTokenExpiredListener(final TokenExpiredListener tokenExpiredListener) {
        if (this.remoteRtm != null) {
            try {
                this.remoteRtm.setTokenExpiredListener(new com.selsarix.videocall.rtm.ITokenExpiredListener.TokenExpiredListenerStub() {
                    @Override // com.selsarix.videocall.rtm.ITokenExpiredListener
                    public void onExpired() throws RemoteException {
                        if (tokenExpiredListener != null) {
                            tokenExpiredListener.onExpired();
                        }
                    }
                });
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Translates the service's offline and online calls into onUserOffline and onUserOnline on the
     * given listener.
     */
    @Override // com.selsarix.videocall.rtm.api.RtmApi
    public void setOnlineListener(final OnlineStatusListener onlineStatusListener) {
        if (this.remoteRtm != null) {
            try {
                this.remoteRtm.setOnlineListener(new RtmOnlineListener.OnlineListenerStub() {
                    @Override // com.selsarix.videocall.rtm.RtmOnlineListener
                    public void offline(String userId) throws RemoteException {
                        if (onlineStatusListener != null) {
                            onlineStatusListener.onUserOffline(userId);
                        }
                    }

                    @Override // com.selsarix.videocall.rtm.RtmOnlineListener
                    public void online(String userId) throws RemoteException {
                        if (onlineStatusListener != null) {
                            onlineStatusListener.onUserOnline(userId);
                        }
                    }
                });
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * This and the following forwarding methods return nothing to the caller; any outcome stays
     * inside the service, and this proxy sees only RemoteException.
     */
    @Override // com.selsarix.videocall.rtm.api.RtmApi
    public void setSubscribeOnline(String peerId, boolean subscribe) {
        if (this.remoteRtm != null) {
            try {
                this.remoteRtm.setSubscribeOnline(peerId, subscribe);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override // com.selsarix.videocall.rtm.api.RtmApi
    public void sendChannelMessage(String channelName, String message) {
        if (this.remoteRtm != null) {
            try {
                this.remoteRtm.sendChannelMessage(channelName, message);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override // com.selsarix.videocall.rtm.api.RtmApi
    public void sendPearMessage(String peerId, String message) {
        if (this.remoteRtm != null) {
            try {
                this.remoteRtm.sendPearMessage(peerId, message);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override // com.selsarix.videocall.rtm.api.RtmApi
    public void addChannelAttribute(String channelName, List<ChannelAttribute> attributes, boolean enableNotification) {
        if (this.remoteRtm != null) {
            try {
                this.remoteRtm.addChannelAttribute(channelName, attributes, enableNotification);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override // com.selsarix.videocall.rtm.api.RtmApi
    public void renewToken(String token) {
        if (this.remoteRtm != null) {
            try {
                this.remoteRtm.renewToken(token);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override // com.selsarix.videocall.rtm.api.RtmApi
    public void joinChannel(String channelName) {
        if (this.remoteRtm != null) {
            try {
                this.remoteRtm.joinChannel(channelName);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * channelName is passed through unchanged; how it is matched is up to the service.
     */
    @Override // com.selsarix.videocall.rtm.api.RtmApi
    public void leaveChannel(String channelName) {
        if (this.remoteRtm != null) {
            try {
                this.remoteRtm.leaveChannel(channelName);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override // com.selsarix.videocall.rtm.api.RtmApi
    public void requestOfflineMessage() {
        if (this.remoteRtm != null) {
            try {
                this.remoteRtm.requestOfflineMessage();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Registered once with the service; each message is passed with its timestamp to every
     * listener in messageListeners.
     */
    private MessageCallback createMessageCallback() {
        return new MessageCallback.Stub() {
            @Override // com.selsarix.videocall.rtm.MessageCallback
            public void onMesssageReceive(String message, long timestamp) throws RemoteException {
                Log.i(RemoteRtmManager.TAG, "onMesssageReceive: " + message);
                // Runs on a binder thread over a copy-on-write snapshot, so listeners added or
                // removed meanwhile take effect from the next message.
                for (MessageReceiveListener messageReceiveListener : RemoteRtmManager.this.messageListeners) {
                    messageReceiveListener.onReceive(message, timestamp);
                }
            }
        };
    }

    /**
     * Fans the service's success or fail out to every init listener. Iterating the copy-on-write
     * list lets a listener remove itself inside its callback without disturbing the loop.
     */
    private RtmInitListener createInitCallback() {
        return new RtmInitListener.InitListenerStub() {
            @Override // com.selsarix.videocall.rtm.RtmInitListener
            public void success() throws RemoteException {
                Log.i(RemoteRtmManager.TAG, "success: ");
                Iterator it = RemoteRtmManager.this.initListeners.iterator();
                while (it.hasNext()) {
                    ResultCallback2 resultCallback2 = (ResultCallback2) it.next();
                    resultCallback2.success();
                }
            }

            @Override // com.selsarix.videocall.rtm.RtmInitListener
            public void fail() throws RemoteException {
                Log.i(RemoteRtmManager.TAG, "fail: ");
                Iterator it = RemoteRtmManager.this.initListeners.iterator();
                while (it.hasNext()) {
                    ResultCallback2 resultCallback2 = (ResultCallback2) it.next();
                    resultCallback2.fail();
                }
            }
        };
    }
}
