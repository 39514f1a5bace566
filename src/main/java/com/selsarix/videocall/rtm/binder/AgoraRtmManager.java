/*
 * Drives one Agora RtmClient and at most one held RtmChannel for the current user. init decides
 * whether a different user must be logged out first. The login, token-renewal and connection-state
 * callbacks then move the shared loginId, isInitialized and initStatus fields. onLoginSuccess and
 * onLoginFailed notify every registered init listener. Client and channel events go to a single
 * RtmListenerManager, which holds the listeners set here and is given connectionStateListener for
 * connection changes. Each method that needs the client logs and returns when createInstance
 * failed and rtmClient is null.
 */
package com.selsarix.videocall.rtm.binder;

import android.content.Context;
import android.util.Log;

import com.selsarix.videocall.rtm.ChannelAttribute;
import com.selsarix.videocall.rtm.RtmChecker;
import com.selsarix.videocall.rtm.api.RtmApi;
import com.selsarix.videocall.rtm.callback.ChannelAttributeListener;
import com.selsarix.videocall.rtm.callback.ConnectionStatusListener;
import com.selsarix.videocall.rtm.callback.MessageReceiveListener;
import com.selsarix.videocall.rtm.callback.OnlineStatusListener;
import com.selsarix.videocall.rtm.callback.RemoteLoginListener;
import com.selsarix.videocall.rtm.callback.ResultCallback2;
import com.selsarix.videocall.rtm.callback.TokenExpiredListener;
import com.selsarix.videocall.rtm.util.RtmConverter;

import io.agora.rtm.ChannelAttributeOptions;
import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmChannel;
import io.agora.rtm.RtmClient;
import io.agora.rtm.SendMessageOptions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

public class AgoraRtmManager implements RtmApi {
    private static final String APP_ID = "YOUR_AGORA_APP_ID";
    private static final String TAG = "AgoraRtm";
    /**
     * Reacts to connection changes from the client: a disconnect or abort not caused by logout is
     * reported as a login failure for the current loginId, and reaching the connected state marks
     * the manager initialized.
     */
    private ConnectionStatusListener connectionStateListener = new ConnectionStatusListener() {
        @Override // com.selsarix.videocall.rtm.callback.ConnectionStatusListener
        public void onConnectionStateChanged(int state, int reason) {
            Log.i(AgoraRtmManager.TAG, "onConnectionStateChanged: " + state + "," + reason);
            // state 1: disconnected, 5: aborted; reason 6: logout
            if (state == 1 || state == 5) {
                // A logout-caused disconnect is ignored because loginOut already reset the fields
                // itself; any other drop clears loginId, sets initStatus to 3 and calls fail() on
                // each init listener.
                if (6 != reason) {
                    AgoraRtmManager agoraRtmManager = AgoraRtmManager.this;
                    agoraRtmManager.onLoginFailed(agoraRtmManager.loginId, "onConnectionStateChanged:" + state);
                    return;
                }
                return;
            }
            // state 3: connected
            if (state != 3) {
                return;
            }
            // Only the two flags change here; loginId and the init listeners are left to
            // onLoginSuccess, so a return to the connected state restores isInit() and status 2
            // without notifying anyone.
            AgoraRtmManager.this.isInitialized = true;
            AgoraRtmManager.this.initStatus = 2;
        }
    };
    /**
     * One handler shared by the client and by every channel created in joinChannel, so the
     * listener setters below apply to both.
     */
    private RtmListenerManager eventHandler = new RtmListenerManager();
    /**
     * Notified in registration order by onLoginSuccess and onLoginFailed.
     */
    private List<ResultCallback2> initListeners;
    private int initStatus;
    private boolean isInitialized;
    /**
     * User id of the last successful login, or null; init compares against it to choose between
     * logout-then-login, an immediate success and a plain login.
     */
    private String loginId = null;
    /**
     * Stays null if createInstance throws, which each later client call checks for.
     */
    private RtmClient rtmClient;
    /**
     * The one channel this manager tracks; it is replaced as soon as joinChannel creates a new
     * channel, before that channel's join completes.
     */
    private RtmChannel rtmChannel;

    public AgoraRtmManager(Context context) {
        this.initStatus = 0;
        // Wired before the handler is passed to createInstance, so the client never holds a
        // handler lacking the connection listener.
        this.eventHandler.setRtmStatusChangeListener(this.connectionStateListener);
        this.initListeners = new ArrayList();
        // A creation failure is only logged; the object is still built and each method then takes
        // its null-client path.
        try {
            this.rtmClient = RtmClient.createInstance(context, "YOUR_AGORA_APP_ID", this.eventHandler);
        } catch (Exception e) {
            Log.e("AgoraRtm", "AgoraRtm createInstance error: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Starts or reuses a login and reports the result through the init listeners. Example: with
     * loginId "b", init("a", t) logs out, then login(t, "a") sets loginId to "a", initStatus to 2
     * and calls success() on each listener. init("b", t) skips the server and reports success at
     * once, ignoring the token. With loginId null it goes straight to login.
     */
    @Override // com.selsarix.videocall.rtm.api.RtmApi
    public void init(String userId, String token) {
        Log.i(TAG, "init: " + userId);
        if (this.rtmClient == null) {
            Log.e(TAG, "init: mRtmClient == null !!! please check.");
            // With no client the init listeners are never called and initStatus keeps its previous
            // value; RtmChecker is marked as not logged in instead.
            RtmChecker.setRtmNotLogin(true);
            return;
        }
        // Set before any asynchronous step, so getInitStatus reports 1 until a login callback
        // settles it.
        this.initStatus = 1;
        if (this.loginId != null) {
            if (!this.loginId.equals(userId)) {
                // Both outcomes of the logout lead to a login for the new user, so a failed logout
                // never blocks switching users.
                this.rtmClient.logout(new ResultCallback<Void>() {
                    @Override // io.agora.rtm.ResultCallback
                    public void onSuccess(Void result) {
                        Log.i(AgoraRtmManager.TAG, "logout onSuccess: ");
                        AgoraRtmManager.this.login(token, userId);
                    }

                    @Override // io.agora.rtm.ResultCallback
                    public void onFailure(ErrorInfo errorInfo) {
                        Log.i(AgoraRtmManager.TAG, "logout onFail: ");
                        AgoraRtmManager.this.login(token, userId);
                    }
                });
                return;
            } else {
                onLoginSuccess(userId);
                return;
            }
        }
        login(token, userId);
    }

    @Override // com.selsarix.videocall.rtm.api.RtmApi
    public int getInitStatus() {
        Log.i(TAG, "getInitStatus: " + this.initStatus);
        return this.initStatus;
    }

    @Override // com.selsarix.videocall.rtm.api.RtmApi
    public boolean isInit() {
        return this.isInitialized;
    }

    /**
     * Listeners only see results that arrive after they are added; a caller registering late reads
     * isInit or getInitStatus for the current state.
     */
    @Override // com.selsarix.videocall.rtm.api.RtmApi
    public void addInitListener(ResultCallback2 resultCallback2) {
        if (this.initListeners.contains(resultCallback2)) {
            return;
        }
        this.initListeners.add(resultCallback2);
    }

    @Override // com.selsarix.videocall.rtm.api.RtmApi
    public void removeInitListener(ResultCallback2 resultCallback2) {
        this.initListeners.remove(resultCallback2);
    }

    @Override // com.selsarix.videocall.rtm.api.RtmApi
    public void addListener(MessageReceiveListener messageReceiveListener) {
        this.eventHandler.addListener(messageReceiveListener);
    }

    /**
     * Resets loginId, isInitialized and initStatus before the logout finishes, so the manager
     * reads as logged out at once even if the logout later fails. Init listeners are not told, and
     * connectionStateListener ignores the logout-reason disconnect.
     */
    @Override // com.selsarix.videocall.rtm.api.RtmApi
    public void loginOut() {
        this.loginId = null;
        this.isInitialized = false;
        this.initStatus = 0;
        if (this.rtmClient == null) {
            Log.e(TAG, "loginOut: mRtmClient == null !!! please check.");
        } else {
            this.rtmClient.logout(new ResultCallback<Void>() {
                @Override // io.agora.rtm.ResultCallback
                public void onSuccess(Void result) {
                    Log.i(AgoraRtmManager.TAG, "loginOut onSuccess: ");
                }

                @Override // io.agora.rtm.ResultCallback
                public void onFailure(ErrorInfo errorInfo) {
                    Log.i(AgoraRtmManager.TAG, "loginOut onFailure: " + errorInfo.toString());
                }
            });
        }
    }

    @Override // com.selsarix.videocall.rtm.api.RtmApi
    public void removeListener(MessageReceiveListener messageReceiveListener) {
        this.eventHandler.removeListener(messageReceiveListener);
    }

    @Override // com.selsarix.videocall.rtm.api.RtmApi
    public void setChannelAttributeListener(ChannelAttributeListener channelAttributeListener) {
        this.eventHandler.setChannelAttributeListener(channelAttributeListener);
    }

    @Override // com.selsarix.videocall.rtm.api.RtmApi
    public void setOnlineListener(OnlineStatusListener onlineStatusListener) {
        this.eventHandler.setRtmOnlineListener(onlineStatusListener);
    }

    @Override // com.selsarix.videocall.rtm.api.RtmApi
    public void setOnRemoteLoginListener(RemoteLoginListener remoteLoginListener) {
        this.eventHandler.setRemoteLoginListener(remoteLoginListener);
    }

    @Override // com.selsarix.videocall.rtm.api.RtmApi
    public void setTokenExpiredListener(TokenExpiredListener tokenExpiredListener) {
        this.eventHandler.setRtmTokenExpiredListener(tokenExpiredListener);
    }

    /**
     * Wraps the single peer id in a set because the client subscribes by set; success and failure
     * are not reported back.
     */
    @Override // com.selsarix.videocall.rtm.api.RtmApi
    public void setSubscribeOnline(String peerId, boolean subscribe) {
        Log.i(TAG, "setSubscribeOnline: " + peerId + "  subscribe:" + subscribe);
        if (this.rtmClient == null) {
            Log.e(TAG, "setSubscribeOnline: mRtmClient == null !!! please check.");
            return;
        }
        LinkedHashSet linkedHashSet = new LinkedHashSet();
        linkedHashSet.add(peerId);
        if (subscribe) {
            this.rtmClient.subscribePeersOnlineStatus(linkedHashSet, new ResultCallback<Void>() {
                @Override // io.agora.rtm.ResultCallback
                public void onSuccess(Void result) {
                }

                @Override // io.agora.rtm.ResultCallback
                public void onFailure(ErrorInfo errorInfo) {
                }
            });
        } else {
            this.rtmClient.unsubscribePeersOnlineStatus(linkedHashSet, new ResultCallback<Void>() {
                @Override // io.agora.rtm.ResultCallback
                public void onSuccess(Void result) {
                }

                @Override // io.agora.rtm.ResultCallback
                public void onFailure(ErrorInfo errorInfo) {
                }
            });
        }
    }

    /**
     * Sends only to the channel currently held: a null channel or a different id logs and drops
     * the message. The id check passes as soon as joinChannel has created the channel, without
     * waiting for its join callback.
     */
    @Override // com.selsarix.videocall.rtm.api.RtmApi
    public void sendChannelMessage(String channelName, String message) {
        if (this.rtmClient == null) {
            Log.e(TAG, "sendChannelMessage: mRtmClient == null !!! please check.");
        } else if (this.rtmChannel == null || !channelName.equals(this.rtmChannel.getId())) {
            Log.e(TAG, "sendChannelMessage: channel not joined: " + channelName);
        } else {
            this.rtmChannel.sendMessage(this.rtmClient.createMessage(message), new ResultCallback<Void>() {
                @Override // io.agora.rtm.ResultCallback
                public void onSuccess(Void result) {
                }

                @Override // io.agora.rtm.ResultCallback
                public void onFailure(ErrorInfo errorInfo) {
                }
            });
        }
    }

    @Override // com.selsarix.videocall.rtm.api.RtmApi
    public void sendPearMessage(final String peerId, String message) {
        Log.i(TAG, "sendPearMessage: " + peerId + "," + message);
        if (this.rtmClient == null) {
            Log.e(TAG, "sendPearMessage: mRtmClient == null !!! please check.");
            return;
        }
        // Offline messaging asks the service to keep the message for a peer who is not online, so
        // it can be delivered when that peer logs in.
        SendMessageOptions sendMessageOptions = new SendMessageOptions();
        sendMessageOptions.enableOfflineMessaging = true;
        this.rtmClient.sendMessageToPeer(peerId, this.rtmClient.createMessage(message), sendMessageOptions, new ResultCallback<Void>() {
            @Override // io.agora.rtm.ResultCallback
            public void onSuccess(Void result) {
                Log.i(AgoraRtmManager.TAG, "sendPearMessage onSuccess: " + peerId);
            }

            @Override // io.agora.rtm.ResultCallback
            public void onFailure(ErrorInfo errorInfo) {
                Log.i(AgoraRtmManager.TAG, "sendPearMessage onFailure: " + errorInfo.toString());
            }
        });
    }

    /**
     * Adds or overwrites the given attributes on the named channel after RtmConverter turns them
     * into the client's attribute type; enableNotification decides whether channel members are
     * told. The outcome is not reported.
     */
    @Override // com.selsarix.videocall.rtm.api.RtmApi
    public void addChannelAttribute(String channelName, List<ChannelAttribute> attributes, boolean enableNotification) {
        if (this.rtmClient == null) {
            Log.e(TAG, "addChannelAttribute: mRtmClient == null !!! please check.");
            return;
        }
        ChannelAttributeOptions channelAttributeOptions = new ChannelAttributeOptions();
        channelAttributeOptions.setEnableNotificationToChannelMembers(enableNotification);
        this.rtmClient.addOrUpdateChannelAttributes(channelName, RtmConverter.changeToNormal(attributes), channelAttributeOptions, new ResultCallback<Void>() {
            @Override // io.agora.rtm.ResultCallback
            public void onSuccess(Void result) {
            }

            @Override // io.agora.rtm.ResultCallback
            public void onFailure(ErrorInfo errorInfo) {
            }
        });
    }

    @Override // com.selsarix.videocall.rtm.api.RtmApi
    public void renewToken(final String token) {
        if (this.rtmClient == null) {
            Log.e(TAG, "renewToken: mRtmClient == null !!! please check.");
        } else {
            this.rtmClient.renewToken(token, new ResultCallback<Void>() {
                @Override // io.agora.rtm.ResultCallback
                public void onSuccess(Void result) {
                    Log.i(AgoraRtmManager.TAG, "renewToken onSuccess: ");
                }

                @Override // io.agora.rtm.ResultCallback
                public void onFailure(ErrorInfo errorInfo) {
                    Log.i(AgoraRtmManager.TAG, "renewToken onFailure: " + errorInfo.toString());
                    // A failed renewal is treated as a lost login: loginId is cleared, initStatus
                    // becomes 3 and each init listener gets fail().
                    AgoraRtmManager agoraRtmManager = AgoraRtmManager.this;
                    agoraRtmManager.onLoginFailed(agoraRtmManager.loginId, "");
                }
            });
        }
    }

    /**
     * Replaces the held channel: the old one is left asynchronously while the new one is created
     * and joined straight away, so the two steps can overlap.
     */
    @Override // com.selsarix.videocall.rtm.api.RtmApi
    public void joinChannel(String channelName) {
        Log.i(TAG, "joinChannel: " + channelName);
        if (this.rtmChannel != null) {
            final RtmChannel oldChannel = this.rtmChannel;
            oldChannel.leave(new ResultCallback<Void>() {
                @Override // io.agora.rtm.ResultCallback
                public void onSuccess(Void result) {
                    // By the time the leave succeeds the field usually holds the new channel, so
                    // it is cleared only when it still points at the old one; the old channel is
                    // released either way.
                    if (AgoraRtmManager.this.rtmChannel == oldChannel) {
                        AgoraRtmManager.this.rtmChannel = null;
                    }
                    oldChannel.release();
                }

                @Override // io.agora.rtm.ResultCallback
                public void onFailure(ErrorInfo errorInfo) {
                    // If the field has moved on, the old channel is released; if it still holds
                    // the old one, for example because the client was null and nothing replaced
                    // it, the channel is kept so a later leave can retry.
                    if (AgoraRtmManager.this.rtmChannel != oldChannel) {
                        oldChannel.release();
                    }
                }
            });
        }
        if (this.rtmClient == null) {
            Log.e(TAG, "joinChannel: mRtmClient == null !!! please check.");
            return;
        }
        this.rtmChannel = this.rtmClient.createChannel(channelName, this.eventHandler);
        this.rtmChannel.join(new ResultCallback<Void>() {
            @Override // io.agora.rtm.ResultCallback
            public void onSuccess(Void result) {
                Log.i(AgoraRtmManager.TAG, "rtmChannel.join onSuccess: ");
            }

            @Override // io.agora.rtm.ResultCallback
            public void onFailure(ErrorInfo errorInfo) {
                Log.i(AgoraRtmManager.TAG, "rtmChannel.join onFailure: ");
            }
        });
    }

    /**
     * Leaves whichever channel is held; channelName is not compared with it. The field is cleared
     * and the channel released only on success, so after a failure the same channel stays current.
     */
    @Override // com.selsarix.videocall.rtm.api.RtmApi
    public void leaveChannel(String channelName) {
        if (this.rtmChannel != null) {
            final RtmChannel channel = this.rtmChannel;
            channel.leave(new ResultCallback<Void>() {
                @Override // io.agora.rtm.ResultCallback
                public void onSuccess(Void result) {
                    if (AgoraRtmManager.this.rtmChannel == channel) {
                        AgoraRtmManager.this.rtmChannel = null;
                    }
                    channel.release();
                }

                @Override // io.agora.rtm.ResultCallback
                public void onFailure(ErrorInfo errorInfo) {
                }
            });
        }
    }

    @Override // com.selsarix.videocall.rtm.api.RtmApi
    public void setClient(String clientId, String clientToken) {
    }

    @Override // com.selsarix.videocall.rtm.api.RtmApi
    public void requestOfflineMessage() {
    }

    /**
     * Common failure path for login, renewal and dropped connections: clears the login state, sets
     * initStatus to 3 and calls fail() on each init listener.
     */
    private void onLoginFailed(String userId, String reason) {
        Log.i(TAG, "login onFail:  uid: " + userId + " ,reason: " + reason);
        this.loginId = null;
        this.isInitialized = false;
        this.initStatus = 3;
        Iterator<ResultCallback2> it = this.initListeners.iterator();
        while (it.hasNext()) {
            it.next().fail();
        }
    }

    /**
     * initStatus stays at 1 until one of the callbacks below runs; RtmChecker is cleared before
     * the request goes out.
     */
    private void login(String token, final String userId) {
        Log.i(TAG, "login start: ");
        if (this.rtmClient == null) {
            Log.e(TAG, "login: mRtmClient == null !!! please check.");
        } else {
            RtmChecker.setRtmNotLogin(false);
            this.rtmClient.login(token, userId, new ResultCallback<Void>() {
                @Override // io.agora.rtm.ResultCallback
                public void onSuccess(Void result) {
                    AgoraRtmManager.this.onLoginSuccess(userId);
                }

                @Override // io.agora.rtm.ResultCallback
                public void onFailure(ErrorInfo errorInfo) {
                    // 8: the client is already logged in
                    if (errorInfo.getErrorCode() == 8) {
                        // Treated as success so that a repeated login still records loginId and
                        // notifies the listeners.
                        AgoraRtmManager.this.onLoginSuccess(userId);
                    } else {
                        AgoraRtmManager.this.onLoginFailed(userId, errorInfo.toString());
                    }
                }
            });
        }
    }

    /**
     * Records userId as the logged-in user, which lets a later init for the same id skip the
     * server, and calls success() on each init listener.
     */
    private void onLoginSuccess(String userId) {
        Log.i(TAG, "login onSuccess: " + userId);
        this.isInitialized = true;
        this.loginId = userId;
        this.initStatus = 2;
        Iterator<ResultCallback2> it = this.initListeners.iterator();
        while (it.hasNext()) {
            it.next().success();
        }
    }
}
