/*
 * Thread factory that names threads "receive command pool-N-thread-M". N counts factory instances
 * across the process and M counts threads from this instance, so the third thread of the first
 * factory is "receive command pool-1-thread-3". Threads join the security manager's group, or else
 * the creating thread's group.
 */
package com.selsarix.tvpi.protocol.server;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class ReceiveThreadFactory implements ThreadFactory {
    private static final AtomicInteger POOL_COUNTER = new AtomicInteger(1);
    private final AtomicInteger threadCounter = new AtomicInteger(1);

    private final ThreadGroup group;
    private final String namePrefix;

    public ReceiveThreadFactory() {
        SecurityManager s = System.getSecurityManager();
        group = (s != null) ? s.getThreadGroup() :
                Thread.currentThread().getThreadGroup();
        namePrefix = "receive command pool-" +
                POOL_COUNTER.getAndIncrement() +
                "-thread-";
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread t = new Thread(group, r,
                namePrefix + threadCounter.getAndIncrement(),
                0);
        // Threads are forced non-daemon at normal priority, so live pool threads keep the JVM from
        // exiting on their own.
        if (t.isDaemon())
            t.setDaemon(false);
        if (t.getPriority() != Thread.NORM_PRIORITY)
            t.setPriority(Thread.NORM_PRIORITY);
        return t;
    }
}
