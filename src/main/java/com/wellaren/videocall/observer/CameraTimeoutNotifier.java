package com.wellaren.videocall.observer;

/**
 * Home monitoring: once the TV accepted, its camera must send a first frame within
 * CAMERA_TIMEOUT_MS, else the armed listener gets onEvent(2). Uses ObserverRegistry's timer.
 */
public class CameraTimeoutNotifier {
    public static final long CAMERA_TIMEOUT_MS = 20 * 1000;

    private static final class Holder {
        private static final CameraTimeoutNotifier INSTANCE = new CameraTimeoutNotifier();
    }

    public static CameraTimeoutNotifier getInstance() {
        return Holder.INSTANCE;
    }

    private final ObserverRegistry timer = new ObserverRegistry();

    public void observeActivateCameraTimeoutNotification(EventListener2<Integer> listener, boolean observe) {
        timer.arm(listener, observe, CAMERA_TIMEOUT_MS, 2);
    }
}
