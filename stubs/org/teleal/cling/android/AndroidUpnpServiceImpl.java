// Stand-in for Teleal Cling 1.x UPnP (not served): a small working replacement with only the members this app calls.
package org.teleal.cling.android;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.teleal.cling.controlpoint.ControlPoint;
import org.teleal.cling.registry.Registry;
import org.teleal.cling.transport.Ssdp;

/**
 * The UPnP service: on create it builds the registry and control point, listens for SSDP NOTIFY
 * messages and runs registry maintenance; its binder is an AndroidUpnpService.
 */
public class AndroidUpnpServiceImpl extends Service {
    private static final String TAG = "AndroidUpnpService";
    protected AndroidUpnpServiceConfiguration configuration;
    protected Registry registry;
    protected ControlPoint controlPoint;
    protected final IBinder binder = new LocalBinder();
    private WifiManager.MulticastLock multicastLock;
    private MulticastSocket notifySocket;
    private ScheduledExecutorService maintenance;

    protected class LocalBinder extends Binder implements AndroidUpnpService {
        @Override
        public Registry getRegistry() {
            return registry;
        }

        @Override
        public ControlPoint getControlPoint() {
            return controlPoint;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        configuration = createConfiguration(wifi);
        registry = new Registry();
        controlPoint = new ControlPoint(registry);
        try {
            if (wifi != null) {
                multicastLock = wifi.createMulticastLock(TAG);
                multicastLock.setReferenceCounted(false);
                multicastLock.acquire();
            }
        } catch (RuntimeException e) {
            Log.w(TAG, "No multicast lock: " + e);
        }
        Thread listener = new Thread(this::listenForNotify, "cling-ssdp-notify");
        listener.setDaemon(true);
        listener.start();
        maintenance = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "cling-maintenance");
            t.setDaemon(true);
            return t;
        });
        long every = Math.max(100, configuration.getRegistryMaintenanceIntervalMillis());
        maintenance.scheduleWithFixedDelay(registry::maintain, every, every, TimeUnit.MILLISECONDS);
    }

    private void listenForNotify() {
        MulticastSocket socket = null;
        try {
            socket = new MulticastSocket(null);
            socket.setReuseAddress(true);
            socket.bind(new InetSocketAddress(Ssdp.PORT));
            if (Ssdp.GROUP.equals(Ssdp.searchAddress())) {
                // only on a real network: a setting that points the search at this machine keeps it local
                socket.joinGroup(InetAddress.getByName(Ssdp.GROUP));
            }
            synchronized (this) {
                if (registry.isShutdown()) {
                    socket.close();
                    return;
                }
                notifySocket = socket;
            }
            Ssdp.listen(registry, socket);
        } catch (Exception e) {
            Log.w(TAG, "SSDP NOTIFY listener not started: " + e);
            if (socket != null) socket.close();
        }
    }

    protected AndroidUpnpServiceConfiguration createConfiguration(WifiManager wifiManager) {
        return new AndroidUpnpServiceConfiguration(wifiManager, 0);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        if (maintenance != null) maintenance.shutdownNow();
        if (controlPoint != null) controlPoint.shutdown();
        if (registry != null) registry.shutdown();
        synchronized (this) {
            if (notifySocket != null) notifySocket.close();
        }
        if (multicastLock != null && multicastLock.isHeld()) multicastLock.release();
        super.onDestroy();
    }
}
