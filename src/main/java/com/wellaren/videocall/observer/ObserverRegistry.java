package com.wellaren.videocall.observer;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Call timeouts. observeTimeoutNotification(listener, true, incoming) arms a timeout for that
 * listener (an incoming ring waits INCOMING_TIMEOUT_MS, an outgoing call or monitor
 * OUTGOING_TIMEOUT_MS); when it runs out the listener gets onEvent(0 outgoing / 1 incoming) once
 * on the main thread. Calling again with false disarms it. Same shape as
 * tvpi.dlna.observer.CameraOutOfWorkObserver.
 */
public class ObserverRegistry {
    private static final String TAG = "ObserverRegistry";
    public static final long INCOMING_TIMEOUT_MS = 45 * 1000;
    public static final long OUTGOING_TIMEOUT_MS = 45 * 1000;

    private static final class Holder {
        private static final ObserverRegistry INSTANCE = new ObserverRegistry();
    }

    public static ObserverRegistry getInstance() {
        return Holder.INSTANCE;
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<EventListener2<Integer>, Runnable> pending = new HashMap<>();

    ObserverRegistry() {
    }

    public void observeTimeoutNotification(EventListener2<Integer> listener, boolean observe, boolean incoming) {
        arm(listener, observe, incoming ? INCOMING_TIMEOUT_MS : OUTGOING_TIMEOUT_MS, incoming ? 1 : 0);
    }

    synchronized void arm(final EventListener2<Integer> listener, boolean observe, long timeoutMs, final int code) {
        if (listener == null) {
            return;
        }
        Runnable old = pending.remove(listener);
        if (old != null) {
            handler.removeCallbacks(old);
        }
        if (!observe) {
            return;
        }
        Runnable task = new Runnable() {
            @Override
            public void run() {
                synchronized (ObserverRegistry.this) {
                    if (pending.get(listener) != this) {
                        return;
                    }
                    pending.remove(listener);
                }
                Log.i(TAG, "timeout " + code);
                listener.onEvent(code);
            }
        };
        pending.put(listener, task);
        handler.postDelayed(task, timeoutMs);
    }
}
