// Stand-in for the Agora RTM 1.x SDK (cloud messaging, not served): only the members this app calls; clients talk through RtmRelay on this machine.
package io.agora.rtm;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;
import java.util.Set;

/**
 * A client of the relay on this machine (RtmRelay): login as a user id (a second login of the same
 * user elsewhere kicks this one with state 5, reason 8), logout, peer messages, presence
 * subscriptions, token renewal, channels. Results and events arrive later on the main thread.
 */
public class RtmClient {
    /** Error codes the stand-in answers with (plain numbers; the app only logs them, 8 = already logged in). */
    public static final int ERR_FAILURE = 1;
    public static final int ERR_INVALID_ARGUMENT = 3;
    public static final int ERR_ALREADY_LOGGED_IN = 8;
    public static final int ERR_NOT_LOGGED_IN = 102;
    public static final int ERR_PEER_UNREACHABLE = 3;
    public static final int ERR_CACHED_BY_SERVER = 4;

    private final RtmClientListener listener;
    /** The user id while logged in; set and cleared by the relay. */
    volatile String loggedInAs;

    private RtmClient(RtmClientListener listener) {
        this.listener = listener;
    }

    RtmClientListener listener() {
        return listener;
    }

    public static RtmClient createInstance(Context context, String appId, RtmClientListener listener) throws Exception {
        if (context == null) throw new IllegalArgumentException("context is null");
        if (listener == null) throw new IllegalArgumentException("listener is null");
        return new RtmClient(listener);
    }

    public void login(String token, String userId, ResultCallback<Void> callback) {
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(userId)) {
            fail(callback, ERR_INVALID_ARGUMENT, "token and user id are required");
            return;
        }
        if (loggedInAs != null) {
            fail(callback, ERR_ALREADY_LOGGED_IN, "already logged in as " + loggedInAs);
            return;
        }
        RtmRelay.login(this, userId, callback);
    }

    public void logout(ResultCallback<Void> callback) {
        if (loggedInAs == null) {
            fail(callback, ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        RtmRelay.logout(this);
        succeed(callback);
    }

    public void renewToken(String token, ResultCallback<Void> callback) {
        if (loggedInAs == null) {
            fail(callback, ERR_NOT_LOGGED_IN, "not logged in");
        } else if (TextUtils.isEmpty(token)) {
            fail(callback, ERR_INVALID_ARGUMENT, "empty token");
        } else {
            succeed(callback);
        }
    }

    public RtmChannel createChannel(String channelId, RtmChannelListener listener) {
        return new RtmChannel(this, channelId, listener);
    }

    public RtmMessage createMessage(final String text) {
        return new RtmRelay.RelayMessage(text, 0, false);
    }

    /** Delivered to a logged-in peer; kept for an offline peer when options ask for it (answered as "cached"). */
    public void sendMessageToPeer(String peerId, RtmMessage message, SendMessageOptions options, ResultCallback<Void> callback) {
        String from = loggedInAs;
        if (from == null) {
            fail(callback, ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        if (TextUtils.isEmpty(peerId) || message == null) {
            fail(callback, ERR_INVALID_ARGUMENT, "peer id and message are required");
            return;
        }
        int result = RtmRelay.sendToPeer(from, peerId, message.getText(), options != null && options.enableOfflineMessaging);
        if (result == 0) {
            succeed(callback);
        } else if (result == 1) {
            fail(callback, ERR_CACHED_BY_SERVER, "peer offline, message kept");
        } else {
            fail(callback, ERR_PEER_UNREACHABLE, "peer unreachable");
        }
    }

    /** Answers, then reports the peers' current status (0 online, 2 offline) and every later change. */
    public void subscribePeersOnlineStatus(Set<String> peerIds, ResultCallback<Void> callback) {
        if (loggedInAs == null) {
            fail(callback, ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        succeed(callback);
        RtmRelay.subscribe(this, peerIds);
    }

    public void unsubscribePeersOnlineStatus(Set<String> peerIds, ResultCallback<Void> callback) {
        if (loggedInAs == null) {
            fail(callback, ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        RtmRelay.unsubscribe(this, peerIds);
        succeed(callback);
    }

    public void addOrUpdateChannelAttributes(String channelId, List<RtmChannelAttribute> attributes,
                                             ChannelAttributeOptions options, ResultCallback<Void> callback) {
        if (loggedInAs == null) {
            fail(callback, ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        RtmRelay.updateAttributes(channelId, attributes, options != null && options.getEnableNotificationToChannelMembers());
        succeed(callback);
    }

    static void succeed(final ResultCallback<Void> callback) {
        if (callback != null) {
            RtmRelay.post(() -> callback.onSuccess(null));
        }
    }

    static void fail(final ResultCallback<Void> callback, int code, String description) {
        if (callback != null) {
            final ErrorInfo info = new ErrorInfo(code, description);
            RtmRelay.post(() -> callback.onFailure(info));
        }
    }
}
