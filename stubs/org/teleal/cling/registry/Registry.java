// Stand-in for Teleal Cling 1.x UPnP (not served): a small working replacement with only the members this app calls.
package org.teleal.cling.registry;

import android.util.Log;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.teleal.cling.model.meta.RemoteDevice;
import org.teleal.cling.transport.DescriptorReader;

/**
 * The known remote devices, keyed by UDN, each with an expiry time taken from its announcement's
 * max-age. Descriptions are fetched on worker threads; listeners are called in order on one thread.
 */
public class Registry {
    private static final String TAG = "Registry";
    private final List<RegistryListener> listeners = new CopyOnWriteArrayList<>();
    private final Map<String, RemoteDevice> devices = new LinkedHashMap<>();
    private final Map<String, Long> expiry = new LinkedHashMap<>();
    private final Set<String> pending = new HashSet<>();
    private final ExecutorService workers = Executors.newCachedThreadPool(r -> daemon(r, "cling-registry"));
    private final ExecutorService notifier = Executors.newSingleThreadExecutor(r -> daemon(r, "cling-listeners"));
    private volatile boolean shutdown;

    static Thread daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        return t;
    }

    public void addListener(RegistryListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeListener(RegistryListener listener) {
        listeners.remove(listener);
    }

    public synchronized Collection<RemoteDevice> getRemoteDevices() {
        return new ArrayList<>(devices.values());
    }

    public boolean isShutdown() {
        return shutdown;
    }

    /** An SSDP announcement or search answer: refreshes a known device, or fetches and adds a new one. */
    public void discovered(final URL location, String udn, final int maxAgeSeconds) {
        synchronized (this) {
            if (shutdown) return;
            if (udn != null && devices.containsKey(udn)) {
                expiry.put(udn, System.currentTimeMillis() + maxAgeSeconds * 1000L);
                return;
            }
            if (!pending.add(location.toString())) return;
        }
        workers.execute(() -> {
            try {
                RemoteDevice device = DescriptorReader.read(location);
                addRemoteDevice(device, maxAgeSeconds);
            } catch (Exception e) {
                Log.w(TAG, "Could not read device description " + location + ": " + e);
            } finally {
                synchronized (Registry.this) {
                    pending.remove(location.toString());
                }
            }
        });
    }

    private void addRemoteDevice(final RemoteDevice device, int maxAgeSeconds) {
        final String udn = device.getIdentity().getUdn();
        if (udn == null) return;
        final boolean known;
        synchronized (this) {
            if (shutdown) return;
            known = devices.containsKey(udn);
            devices.put(udn, device);
            expiry.put(udn, System.currentTimeMillis() + maxAgeSeconds * 1000L);
        }
        notifyListeners(l -> {
            if (known) l.remoteDeviceUpdated(this, device);
            else l.remoteDeviceAdded(this, device);
        });
    }

    /** Drops a device (ssdp:byebye) and tells the listeners. */
    public void removeRemoteDevice(String udn) {
        final RemoteDevice d;
        synchronized (this) {
            d = devices.remove(udn);
            expiry.remove(udn);
        }
        if (d != null) notifyListeners(l -> l.remoteDeviceRemoved(this, d));
    }

    public void removeAllRemoteDevices() {
        for (RemoteDevice d : getRemoteDevices()) removeRemoteDevice(d.getIdentity().getUdn());
    }

    /** Removes every device whose announcement has expired. */
    public void maintain() {
        List<String> expired = new ArrayList<>();
        long now = System.currentTimeMillis();
        synchronized (this) {
            for (Iterator<Map.Entry<String, Long>> it = expiry.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<String, Long> e = it.next();
                if (e.getValue() < now) expired.add(e.getKey());
            }
        }
        for (String udn : expired) removeRemoteDevice(udn);
    }

    public void shutdown() {
        synchronized (this) {
            if (shutdown) return;
        }
        notifyListeners(l -> l.beforeShutdown(this));
        removeAllRemoteDevices();
        synchronized (this) {
            shutdown = true;
        }
        notifyListeners(RegistryListener::afterShutdown);
        workers.shutdownNow();
        notifier.shutdown();
    }

    private interface Call {
        void on(RegistryListener l);
    }

    private void notifyListeners(final Call call) {
        try {
            notifier.execute(() -> {
                for (RegistryListener l : listeners) {
                    try {
                        call.on(l);
                    } catch (RuntimeException e) {
                        Log.w(TAG, "Registry listener failed", e);
                    }
                }
            });
        } catch (java.util.concurrent.RejectedExecutionException ignored) {
            // already shut down
        }
    }
}
