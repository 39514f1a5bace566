// Stand-in for Teleal Cling 1.x UPnP (not served): a small working replacement with only the members this app calls.
package j.e.a.f;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.registry.Registry;
import org.teleal.cling.transport.Ssdp;

/** ControlPoint (Cling's obfuscated name): runs SSDP searches and action callbacks on worker threads. */
public class b {
    private final Registry registry;
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "cling-controlpoint");
        t.setDaemon(true);
        return t;
    });

    public b(Registry registry) {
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
