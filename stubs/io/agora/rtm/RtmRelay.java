// Stand-in for the Agora RTM 1.x SDK (cloud messaging, not served): the message relay on this machine that the
// stand-in clients log in to, plus the hooks a test or run uses to play the other side (token expiry, reset).
package io.agora.rtm;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One relay per process, keyed by user id: at most one logged-in RtmClient per user, peer messages
 * (kept for a user who is offline when the sender asks for offline messaging, and handed over at
 * that user's next login), presence subscriptions, channels with their members and attributes.
 * Every callback runs later on the main thread, in the order the relay produced it.
 */
public final class RtmRelay {
    /** Connection states and reasons (RTM 1.x numbering, as the app reads them). */
    static final int STATE_DISCONNECTED = 1;
    static final int STATE_CONNECTING = 2;
    static final int STATE_CONNECTED = 3;
    static final int STATE_ABORTED = 5;
    static final int REASON_LOGIN = 1;
    static final int REASON_LOGIN_SUCCESS = 2;
    static final int REASON_LOGOUT = 6;
    static final int REASON_REMOTE_LOGIN = 8;
    /** Presence values of onPeersOnlineStatusChanged. */
    static final int PEER_ONLINE = 0;
    static final int PEER_OFFLINE = 2;

    private static final Object LOCK = new Object();
    private static final Map<String, RtmClient> online = new HashMap<>();
    private static final Map<String, List<String[]>> offlineStore = new HashMap<>();
    /** subscriber client -> peer ids it watches. */
    private static final Map<RtmClient, Set<String>> subscriptions = new HashMap<>();
    private static final Map<String, Map<String, RtmChannel>> channelMembers = new HashMap<>();
    private static final Map<String, LinkedHashMap<String, RtmChannelAttribute>> channelAttributes = new HashMap<>();

    private RtmRelay() {
    }

    // ---- hooks for tests and runs

    /** Tells the client logged in as userId that its token expired (onTokenExpired); false if nobody is. */
    public static boolean expireToken(String userId) {
        final RtmClient client;
        synchronized (LOCK) {
            client = online.get(userId);
        }
        if (client == null) {
            return false;
        }
        post(() -> client.listener().onTokenExpired());
        return true;
    }

    public static boolean isOnline(String userId) {
        synchronized (LOCK) {
            return online.containsKey(userId);
        }
    }

    /** The number of messages kept for userId until it logs in. */
    public static int pendingOfflineMessages(String userId) {
        synchronized (LOCK) {
            List<String[]> list = offlineStore.get(userId);
            return list == null ? 0 : list.size();
        }
    }

    /** Forgets every session, message, subscription and channel without telling anyone (between tests). */
    public static void reset() {
        synchronized (LOCK) {
            for (RtmClient c : online.values()) {
                c.loggedInAs = null;
            }
            online.clear();
            offlineStore.clear();
            subscriptions.clear();
            channelMembers.clear();
            channelAttributes.clear();
        }
    }

    // ---- used by RtmClient / RtmChannel

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** Logs client in as userId; a client already logged in as userId elsewhere is kicked (remote login). */
    static void login(final RtmClient client, final String userId, final ResultCallback<Void> callback) {
        final RtmClient kicked;
        final List<String[]> pending;
        final Map<RtmClient, Integer> watchers = new HashMap<>();
        synchronized (LOCK) {
            kicked = online.put(userId, client);
            client.loggedInAs = userId;
            if (kicked != null && kicked != client) {
                kicked.loggedInAs = null;
                dropFromChannels(kicked);
                subscriptions.remove(kicked);
            }
            pending = offlineStore.remove(userId);
            if (kicked == null) {
                collectWatchers(userId, client, watchers);
            }
        }
        if (kicked != null && kicked != client) {
            post(() -> kicked.listener().onConnectionStateChanged(STATE_ABORTED, REASON_REMOTE_LOGIN));
        }
        post(() -> {
            client.listener().onConnectionStateChanged(STATE_CONNECTING, REASON_LOGIN);
            client.listener().onConnectionStateChanged(STATE_CONNECTED, REASON_LOGIN_SUCCESS);
            if (callback != null) {
                callback.onSuccess(null);
            }
        });
        if (pending != null) {
            for (String[] m : pending) {
                final RelayMessage msg = new RelayMessage(m[1], Long.parseLong(m[2]), true);
                final String from = m[0];
                post(() -> client.listener().onMessageReceived(msg, from));
            }
        }
        notifyPresence(userId, PEER_ONLINE, watchers);
    }

    static void logout(final RtmClient client) {
        final String userId;
        final Map<RtmClient, Integer> watchers = new HashMap<>();
        synchronized (LOCK) {
            userId = client.loggedInAs;
            client.loggedInAs = null;
            if (userId == null || online.get(userId) != client) {
                return;
            }
            online.remove(userId);
            subscriptions.remove(client);
            dropFromChannels(client);
            collectWatchers(userId, client, watchers);
        }
        post(() -> client.listener().onConnectionStateChanged(STATE_DISCONNECTED, REASON_LOGOUT));
        notifyPresence(userId, PEER_OFFLINE, watchers);
    }

    /** 0 delivered, 1 kept for later, -1 peer unreachable. */
    static int sendToPeer(String fromUserId, String peerId, String text, boolean keepOffline) {
        final RtmClient peer;
        final long ts = System.currentTimeMillis();
        synchronized (LOCK) {
            peer = online.get(peerId);
            if (peer == null) {
                if (!keepOffline) {
                    return -1;
                }
                List<String[]> list = offlineStore.get(peerId);
                if (list == null) {
                    list = new ArrayList<>();
                    offlineStore.put(peerId, list);
                }
                list.add(new String[]{fromUserId, text, String.valueOf(ts)});
                return 1;
            }
        }
        final RelayMessage msg = new RelayMessage(text, ts, false);
        post(() -> peer.listener().onMessageReceived(msg, fromUserId));
        return 0;
    }

    static void subscribe(final RtmClient client, Set<String> peerIds) {
        final Map<String, Integer> now = new HashMap<>();
        synchronized (LOCK) {
            Set<String> set = subscriptions.get(client);
            if (set == null) {
                set = new HashSet<>();
                subscriptions.put(client, set);
            }
            for (String p : peerIds) {
                set.add(p);
                now.put(p, online.containsKey(p) ? PEER_ONLINE : PEER_OFFLINE);
            }
        }
        if (!now.isEmpty()) {
            post(() -> client.listener().onPeersOnlineStatusChanged(now));
        }
    }

    static void unsubscribe(RtmClient client, Set<String> peerIds) {
        synchronized (LOCK) {
            Set<String> set = subscriptions.get(client);
            if (set != null) {
                set.removeAll(peerIds);
            }
        }
    }

    private static void collectWatchers(String userId, RtmClient self, Map<RtmClient, Integer> out) {
        for (Map.Entry<RtmClient, Set<String>> e : subscriptions.entrySet()) {
            if (e.getKey() != self && e.getValue().contains(userId)) {
                out.put(e.getKey(), 1);
            }
        }
    }

    private static void notifyPresence(String userId, int status, Map<RtmClient, Integer> watchers) {
        for (final RtmClient w : watchers.keySet()) {
            final Map<String, Integer> change = new HashMap<>();
            change.put(userId, status);
            post(() -> w.listener().onPeersOnlineStatusChanged(change));
        }
    }

    // ---- channels

    static boolean joinChannel(RtmChannel channel) {
        final String userId = channel.client.loggedInAs;
        final List<RtmChannel> others = new ArrayList<>();
        final int count;
        synchronized (LOCK) {
            if (userId == null) {
                return false;
            }
            Map<String, RtmChannel> members = channelMembers.get(channel.id);
            if (members == null) {
                members = new LinkedHashMap<>();
                channelMembers.put(channel.id, members);
            }
            others.addAll(members.values());
            others.remove(channel);
            others.removeIf(c -> c.listener == null);
            members.put(userId, channel);
            count = members.size();
        }
        final RtmChannelMember member = new RtmChannelMember(userId, channel.id);
        for (final RtmChannel o : others) {
            post(() -> {
                o.listener.onMemberJoined(member);
                o.listener.onMemberCountUpdated(count);
            });
        }
        return true;
    }

    static void leaveChannel(RtmChannel channel) {
        final List<RtmChannel> others = new ArrayList<>();
        final String userId;
        final int count;
        synchronized (LOCK) {
            Map<String, RtmChannel> members = channelMembers.get(channel.id);
            userId = channel.memberId;
            if (members == null || userId == null || members.get(userId) != channel) {
                return;
            }
            members.remove(userId);
            others.addAll(members.values());
            others.removeIf(c -> c.listener == null);
            count = members.size();
        }
        final RtmChannelMember member = new RtmChannelMember(userId, channel.id);
        for (final RtmChannel o : others) {
            post(() -> {
                o.listener.onMemberLeft(member);
                o.listener.onMemberCountUpdated(count);
            });
        }
    }

    static boolean sendToChannel(RtmChannel channel, String text) {
        final List<RtmChannel> others = new ArrayList<>();
        synchronized (LOCK) {
            Map<String, RtmChannel> members = channelMembers.get(channel.id);
            if (members == null || channel.memberId == null || members.get(channel.memberId) != channel) {
                return false;
            }
            others.addAll(members.values());
            others.remove(channel);
            others.removeIf(c -> c.listener == null);
        }
        final RtmChannelMember member = new RtmChannelMember(channel.memberId, channel.id);
        final RelayMessage msg = new RelayMessage(text, System.currentTimeMillis(), false);
        for (final RtmChannel o : others) {
            post(() -> o.listener.onMessageReceived(msg, member));
        }
        return true;
    }

    static void updateAttributes(String channelId, List<RtmChannelAttribute> attributes, boolean notify) {
        final List<RtmChannel> members = new ArrayList<>();
        final List<RtmChannelAttribute> all;
        synchronized (LOCK) {
            LinkedHashMap<String, RtmChannelAttribute> map = channelAttributes.get(channelId);
            if (map == null) {
                map = new LinkedHashMap<>();
                channelAttributes.put(channelId, map);
            }
            for (RtmChannelAttribute a : attributes) {
                map.put(a.getKey(), a);
            }
            all = new ArrayList<>(map.values());
            Map<String, RtmChannel> m = channelMembers.get(channelId);
            if (notify && m != null) {
                members.addAll(m.values());
                members.removeIf(c -> c.listener == null);
            }
        }
        for (final RtmChannel o : members) {
            post(() -> o.listener.onAttributesUpdated(new ArrayList<>(all)));
        }
    }

    private static void dropFromChannels(RtmClient client) {
        for (Map<String, RtmChannel> members : channelMembers.values()) {
            members.values().removeIf(ch -> ch.client == client);
        }
    }

    /** A message as the relay hands it over: text, server time, whether it was kept offline. */
    static final class RelayMessage extends RtmMessage {
        private String text;
        private byte[] raw = new byte[0];
        private final long serverTs;
        private final boolean offline;

        RelayMessage(String text, long serverTs, boolean offline) {
            this.text = text;
            this.serverTs = serverTs;
            this.offline = offline;
        }

        @Override
        public int getMessageType() {
            return 1;
        }

        @Override
        public String getText() {
            return text;
        }

        @Override
        public void setText(String t) {
            text = t;
        }

        @Override
        public byte[] getRawMessage() {
            return raw;
        }

        @Override
        public void setRawMessage(byte[] r) {
            raw = r;
        }

        @Override
        public void setRawMessage(byte[] r, String description) {
            raw = r;
            text = description;
        }

        @Override
        public long getServerReceivedTs() {
            return serverTs;
        }

        @Override
        public boolean isOfflineMessage() {
            return offline;
        }
    }
}
