// Stand-in for Teleal Cling 1.x UPnP (not served): a small working replacement with only the members this app calls.
package org.teleal.cling.controlpoint;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.teleal.cling.registry.Registry;
import org.teleal.cling.transport.Ssdp;

/** ControlPoint: runs SSDP searches and action callbacks on worker threads. */
public class ControlPoint {
    private final Registry registry;
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "cling-controlpoint");
        t.setDaemon(true);
        return t;
    });

    public ControlPoint(Registry registry) {
        this.registry = registry;
    }

    /** Multicasts an M-SEARCH with the given MX (seconds); answering devices go into the registry. */
    public void search(final int mxSeconds) {
        executor.execute(() -> Ssdp.search(registry, mxSeconds));
    }

    public Future<?> execute(ActionCallback callback) {
        return executor.submit(callback);
    }

    public void shutdown() {
        executor.shutdownNow();
    }
}
