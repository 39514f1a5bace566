// Stand-in for the Agora RTC 4.x SDK (native engine, not served): the channel table on this machine where the
// stand-in engines meet, plus the hooks a test or run uses to look at it or clear it.
package io.agora.rtc2;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Channels by name, each with its engines by uid. Joining tells the joiner about everyone already
 * there and everyone there about the joiner (user joined, then the first video frame of a peer that
 * sends video); leaving tells the others (user offline, reason 0 = quit). No media flows. Every
 * callback runs later on the main thread.
 */
public final class RtcRelay {
    private static final Object LOCK = new Object();
    private static final Map<String, LinkedHashMap<Integer, RtcEngine>> channels = new HashMap<>();

    private RtcRelay() {
    }

    /** The uids in the channel now, in joining order. */
    public static List<Integer> members(String channel) {
        synchronized (LOCK) {
            Map<Integer, RtcEngine> m = channels.get(channel);
            return m == null ? new ArrayList<Integer>() : new ArrayList<>(m.keySet());
        }
    }

    /** Empties every channel without telling anyone (between tests). */
    public static void reset() {
        synchronized (LOCK) {
            for (Map<Integer, RtcEngine> m : channels.values()) {
                for (RtcEngine e : m.values()) {
                    e.channel = null;
                }
            }
            channels.clear();
        }
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** False when the uid is taken in that channel. */
    static boolean join(final RtcEngine engine, final String channel, final int uid) {
        final List<RtcEngine> others;
        synchronized (LOCK) {
            LinkedHashMap<Integer, RtcEngine> m = channels.get(channel);
            if (m == null) {
                m = new LinkedHashMap<>();
                channels.put(channel, m);
            }
            if (m.containsKey(uid)) {
                return false;
            }
            others = new ArrayList<>(m.values());
            m.put(uid, engine);
            engine.channel = channel;
            engine.uid = uid;
        }
        post(() -> {
            engine.handler().onJoinChannelSuccess(channel, uid, 0);
            engine.handler().onConnectionStateChanged(3, 1);
        });
        for (final RtcEngine o : others) {
            final int ouid = o.uid;
            post(() -> {
                engine.handler().onUserJoined(ouid, 0);
                if (o.sendsVideo()) {
                    engine.handler().onFirstRemoteVideoFrame(ouid, o.width, o.height, 0);
                }
                o.handler().onUserJoined(uid, 0);
                if (engine.sendsVideo()) {
                    o.handler().onFirstRemoteVideoFrame(uid, engine.width, engine.height, 0);
                }
            });
        }
        return true;
    }

    static void leave(final RtcEngine engine) {
        final List<RtcEngine> others;
        final int uid;
        synchronized (LOCK) {
            String channel = engine.channel;
            engine.channel = null;
            Map<Integer, RtcEngine> m = channel == null ? null : channels.get(channel);
            if (m == null || m.get(engine.uid) != engine) {
                return;
            }
            uid = engine.uid;
            m.remove(uid);
            if (m.isEmpty()) {
                channels.remove(channel);
            }
            others = new ArrayList<>(m.values());
        }
        for (final RtcEngine o : others) {
            post(() -> o.handler().onUserOffline(uid, 0));
        }
    }

    /** The engines in the same channel as engine, itself left out. */
    static List<RtcEngine> peers(RtcEngine engine) {
        synchronized (LOCK) {
            List<RtcEngine> out = new ArrayList<>();
            Map<Integer, RtcEngine> m = engine.channel == null ? null : channels.get(engine.channel);
            if (m != null) {
                for (RtcEngine e : m.values()) {
                    if (e != engine) out.add(e);
                }
            }
            return out;
        }
    }

    /** The engine with that uid in the channel, or null. */
    static RtcEngine find(String channel, int uid) {
        synchronized (LOCK) {
            Map<Integer, RtcEngine> m = channels.get(channel);
            return m == null ? null : m.get(uid);
        }
    }
}
