/*
 * Fires a timeout event to registered listeners unless it is cancelled within ten seconds. Calling
 * observeReverseScreenTimeout with observe true adds the listener and posts a fresh timeout on a
 * main-looper Handler. Calling it with observe false removes the listener and cancels every
 * pending timeout. When a timeout runs, it sends the value 0 to all listeners registered at that
 * moment.
 */
package com.selsarix.tvpi.dlna.observer;

import android.os.Handler;
import android.util.Log;

import com.selsarix.tvpi.library.base.BaseApplication;
import com.wellaren.videocall.observer.EventListener2;

import java.util.ArrayList;
import java.util.List;

public class CameraOutOfWorkObserver {
    private static final String TAG = "CameraOutOfWorkObserver";

    private List<TimeoutRunnable> timeoutTasks = new ArrayList<>();
    private Handler handler;
    /**
     * Delay in milliseconds for each posted timeout, 10000 ms being ten seconds.
     */
    private final int timeoutMillis = 10000;

    /**
     * The instance is created on the first getInstance call, and the JVM's class initialisation
     * makes that creation happen only once across threads.
     */
    private static class SingletonHolder {
        public static final CameraOutOfWorkObserver INSTANCE = new CameraOutOfWorkObserver();

    }

    private CameraOutOfWorkObserver() {
        // The main looper makes every timeout, and so every listener call, run on the main thread.
        handler = new Handler(BaseApplication.getContext().getMainLooper());
    }

    public static CameraOutOfWorkObserver getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void observeReverseScreenTimeout(EventListener2<Integer> observer, boolean observe) {
        updateObservers(observers, observer, observe);
        if (observe) {
            scheduleTimeout();
        }else {
            // Cancels all pending timeouts, including ones scheduled when other listeners were
            // added.
            clearTimeouts();
        }
    }

    private void clearTimeouts() {
        Log.i(TAG, "remove all timeout");
        // Tasks stay in this list after they fire until this method clears it.
        for (TimeoutRunnable task : timeoutTasks) {
            handler.removeCallbacks(task);
        }
        timeoutTasks.clear();
    }

    private List<EventListener2<Integer>> observers = new ArrayList<>(1);

    // 复制一份再分发，避免回调中增删观察者
    private <T> void notifyObservers(List<EventListener2<T>> observers,
                                     T value) {
        // Iterating a copy lets a listener call observeReverseScreenTimeout(listener, false) from
        // inside onEvent without a ConcurrentModificationException.
        if (observers != null && !observers.isEmpty()) {
            List<EventListener2<T>> observersCopy = new ArrayList<>(observers.size());
            observersCopy.addAll(observers);
            for (EventListener2<T> observer : observersCopy) {
                observer.onEvent(value);
            }
        }
    }

    private <T> void updateObservers(List<EventListener2<T>> observers,
                                     EventListener2<T> observer, boolean observe) {
        // A null list or listener is ignored. Adding the same listener twice makes it receive each
        // event twice, and removal drops one occurrence.
        if (observers != null && observer != null) {
            if (observe) {
                observers.add(observer);
            } else {
                observers.remove(observer);
            }
        }
    }

    private class TimeoutRunnable implements Runnable {

        @Override
        public void run() {
            Log.i(TAG, "notify timeout ");
            // Every listener receives 0, and the task stays in timeoutTasks after it runs.
            notifyObservers(observers, 0);
        }
    }

    private void scheduleTimeout() {
        // Each call posts its own task, so two observe calls made five seconds apart give two
        // notifications, ten seconds after each call.
        TimeoutRunnable task = new TimeoutRunnable();
        timeoutTasks.add(task);
        handler.postDelayed(task, timeoutMillis);
    }
}
