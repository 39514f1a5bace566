package com.selsarix.tvpi.library.thread;

import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The shared background threads: one looper thread for ordered tasks and a pool for the rest.
 */
public class IoThreadProvider {

    private static HandlerThread ioThread;
    private static ExecutorService ioExecutor;

    private IoThreadProvider() {
    }

    public static synchronized Looper ioLooper() {
        if (ioThread == null) {
            ioThread = new HandlerThread("io-looper");
            ioThread.start();
        }
        return ioThread.getLooper();
    }

    public static synchronized Executor ioExecutor() {
        if (ioExecutor == null) {
            ioExecutor = Executors.newCachedThreadPool();
        }
        return ioExecutor;
    }
}
