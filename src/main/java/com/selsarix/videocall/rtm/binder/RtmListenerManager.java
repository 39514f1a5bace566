/*
 * Receives the RTM SDK's client and channel callbacks in one object and forwards selected events
 * to app-level listeners. Text messages from both channels and peers go to every
 * MessageReceiveListener in the list, as the message text plus the server timestamp. Attribute,
 * connection, online-status, token and remote-login events each go to at most one listener, held
 * in its own field and set through a setter. Image, file, member and media-progress callbacks are
 * accepted and then dropped. Listeners can be set at any time, but an event that arrives before
 * its listener is set is lost, not queued.
 */
package com.selsarix.videocall.rtm.binder;

import android.util.Log;

import com.selsarix.videocall.rtm.ChannelAttribute;
import com.selsarix.videocall.rtm.callback.ChannelAttributeListener;
import com.selsarix.videocall.rtm.callback.ConnectionStatusListener;
import com.selsarix.videocall.rtm.callback.MessageReceiveListener;
import com.selsarix.videocall.rtm.callback.OnlineStatusListener;
import com.selsarix.videocall.rtm.callback.RemoteLoginListener;
import com.selsarix.videocall.rtm.callback.TokenExpiredListener;
import com.selsarix.videocall.rtm.util.RtmConverter;

import io.agora.rtm.RtmChannelAttribute;
import io.agora.rtm.RtmChannelListener;
import io.agora.rtm.RtmChannelMember;
import io.agora.rtm.RtmClientListener;
import io.agora.rtm.RtmFileMessage;
import io.agora.rtm.RtmImageMessage;
import io.agora.rtm.RtmMediaOperationProgress;
import io.agora.rtm.RtmMessage;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Dispatches Rtm client and channel callbacks to the registered listeners.
 */
public class RtmListenerManager implements RtmClientListener, RtmChannelListener {

    /**
     * Copy-on-write list. Dispatch iterates a snapshot, so a listener may be added or removed from
     * any thread, including from inside onReceive.
     */
    private List<MessageReceiveListener> listeners;
    /**
     * Each of these fields holds at most one listener: calling its setter again replaces the
     * previous one, and passing null turns that event off.
     */
    private ConnectionStatusListener connectionStatusListener;
    private ChannelAttributeListener channelAttributeListener;
    private OnlineStatusListener onlineStatusListener;
    private TokenExpiredListener tokenExpiredListener;
    /**
     * 被其他设备挤掉Rtm连接的回调
     */
    private RemoteLoginListener remoteLoginListener;

    private static final String TAG = "RtmListenerManager";

    public RtmListenerManager() {
        listeners = new CopyOnWriteArrayList<>();
    }

    public void setRemoteLoginListener(RemoteLoginListener remoteLoginListener) {
        this.remoteLoginListener = remoteLoginListener;
    }

    public void setRtmStatusChangeListener(ConnectionStatusListener connectionStatusListener) {
        this.connectionStatusListener = connectionStatusListener;
    }

    /**
     * synchronized makes the contains check and the add a single step, so two threads adding the
     * same listener cannot both insert it. A repeated add does nothing, so that listener is still
     * called only once per message.
     */
    public synchronized void addListener(MessageReceiveListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Needs no lock because the copy-on-write remove is atomic on its own; removing a listener
     * that was never added does nothing.
     */
    public void removeListener(MessageReceiveListener listener) {
        listeners.remove(listener);
    }

    public void setChannelAttributeListener(ChannelAttributeListener channelAttributeListener) {
        this.channelAttributeListener = channelAttributeListener;
    }

    public void setRtmOnlineListener(OnlineStatusListener onlineStatusListener) {
        this.onlineStatusListener = onlineStatusListener;
    }

    public void setRtmTokenExpiredListener(TokenExpiredListener tokenExpiredListener) {
        this.tokenExpiredListener = tokenExpiredListener;
    }

    /**
     * Rtm 批操作属性回调
     *
     * @param list
     */
    @Override
    public void onAttributesUpdated(List<RtmChannelAttribute> list) {
        if (channelAttributeListener != null) {
            // The conversion runs only when a listener is set, and the listener receives a new
            // list of ChannelAttribute objects rather than the SDK's own list.
            List<ChannelAttribute> attributes = RtmConverter.changeToSpecial(list);
            channelAttributeListener.onChange(attributes);
        }
    }

    /**
     * RTM监听
     *
     * @param state  the new connection state.
     * @param reason the reason of this change.
     */
    @Override
    public void onConnectionStateChanged(int state, int reason) {
        Log.i(TAG, "onConnectionStateChanged status:" + state + " ,  reason:" + reason);

        // The status listener is told about every change, including reason 8, and it runs before
        // the remote-login listener.
        if (connectionStatusListener != null) {
            connectionStatusListener.onConnectionStateChanged(state, reason);
        }

        // 连接被其他设备挤掉
        if (reason == 8 && remoteLoginListener != null) {
            // Reached only for reason 8. For any other reason, only the status listener above
            // hears about the change.
            remoteLoginListener.onRemoteLogin();
        }
    }

    @Override
    public void onMessageReceived(RtmMessage rtmMessage, RtmChannelMember rtmChannelMember) {
        Log.i(TAG, "onChannelMessageReceived: " + rtmMessage.getText());
        // Each listener gets the text and the server receive timestamp, but not the channel
        // member, so listeners cannot tell who sent the message or whether it came from a channel
        // or a peer. An exception thrown by one listener stops delivery to the listeners after it.
        for (MessageReceiveListener l : listeners) {
            l.onReceive(rtmMessage.getText(), rtmMessage.getServerReceivedTs());
        }
    }

    /**
     * These image, file, member and media overrides exist only to satisfy the SDK interfaces; none
     * of their events reaches any listener.
     */
    @Override
    public void onMemberJoined(RtmChannelMember member) {}

    @Override
    public void onMemberLeft(RtmChannelMember member) {}

    @Override
    public void onMemberCountUpdated(int count) {}

    @Override
    public void onImageMessageReceived(RtmImageMessage rtmImageMessage, RtmChannelMember member) {}

    @Override
    public void onImageMessageReceivedFromPeer(RtmImageMessage rtmImageMessage, String peerId) {}

    @Override
    public void onFileMessageReceived(RtmFileMessage rtmFileMessage, RtmChannelMember member) {}

    @Override
    public void onFileMessageReceivedFromPeer(RtmFileMessage rtmFileMessage, String peerId) {}

    @Override
    public void onMediaUploadingProgress(RtmMediaOperationProgress progress, long requestId) {}

    @Override
    public void onMediaDownloadingProgress(RtmMediaOperationProgress progress, long requestId) {}

    @Override
    public void onMessageReceived(RtmMessage message, String peerId) {
        Log.i(TAG, "onMessageReceived: " + peerId);
        // Forwards the same way as the channel overload; peerId is used only in the log line
        // above.
        for (MessageReceiveListener l : listeners) {
            l.onReceive(message.getText(), message.getServerReceivedTs());
        }
    }

    @Override
    public void onPeersOnlineStatusChanged(Map<String, Integer> map) {
        Set<Map.Entry<String, Integer>> entries = map.entrySet();
        // Each peer in the map is checked on its own: value 0 calls onUserOnline, value 2 calls
        // onUserOffline, and any other value is skipped. For example, {a=0, b=1, c=2} reports a
        // online and c offline, and nothing for b.
        for (Map.Entry<String, Integer> entry : entries) {
            // 上线
            if (entry.getValue().equals(0)) {
                if (onlineStatusListener != null) {
                    onlineStatusListener.onUserOnline(entry.getKey());
                }
            }
            // 离线
            else if (entry.getValue().equals(2)) {
                if (onlineStatusListener != null) {
                    onlineStatusListener.onUserOffline(entry.getKey());
                }
            }
        }
    }

    @Override
    public void onTokenExpired() {
        // Only passes the event on; getting a new token is left to the listener.
        if (tokenExpiredListener != null) {
            tokenExpiredListener.onExpired();
        }
    }

}
