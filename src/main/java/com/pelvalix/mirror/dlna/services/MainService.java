/*
 * Binds to SkyUpnpService and tracks the UPnP MediaRenderer devices it finds. When the binding
 * connects, listeners are notified, a registry listener is added and a search is sent. That
 * registry listener keeps ControlBinder.remoteRenderers current and forwards each add and remove
 * to the registered RendererListener callbacks. Clients that bind get the ControlBinder, which
 * lets them read renderers, search again, choose a device and manage callbacks.
 */
package com.pelvalix.mirror.dlna.services;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import app.dlna.callback.RendererManager;
import app.dlna.callback.RendererManager.RendererListener;

import java.util.ArrayList;

import org.teleal.cling.android.AndroidUpnpService;
import org.teleal.cling.model.meta.LocalDevice;
import org.teleal.cling.model.meta.RemoteDevice;
import org.teleal.cling.registry.DefaultRegistryListener;
import org.teleal.cling.registry.Registry;
import org.teleal.cling.registry.RegistryListener;

public class MainService extends Service {

    /**
     * Stays null until onServiceConnected runs. Search calls made before then fail inside
     * searchUpnpDevices and are only logged.
     */
    private AndroidUpnpService upnpService;
    /**
     * Makes initControlPoint run once, so a second connection callback cannot add the registry
     * listener twice.
     */
    private boolean initialized = false;

    private ControlBinder controlBinder;

    ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            upnpService = (AndroidUpnpService) service;
            if (controlBinder.callbacks != null) {
                // The loop walks over a copy of the callback list, so a callback may add or remove
                // callbacks without breaking the iteration.
                for (RendererListener callback : controlBinder.copyCallbacks()) {
                    if (callback != null)
                        callback.onUpnpServiceConnected(controlBinder);
                }
            }
            //Refresh device list
            MainService.this.initControlPoint();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.v("zhll", "onServiceDisconnected: "+name);
        }
    };

    private RegistryListener registryListener = new DefaultRegistryListener() {

        @Override
        public void remoteDeviceAdded(Registry registry, RemoteDevice device) {
            super.remoteDeviceAdded(registry, device);
            Log.v("zhll", "Find remote device: " + device.getDetails().getFriendlyName() + ", Device type: " + device.getType().getType());
            // Only devices whose type string equals "MediaRenderer" are kept and reported. All
            // other remote devices are only logged.
            if (device.getType().getType().equals("MediaRenderer")) {
                // dlna device
                synchronized (controlBinder.remoteRenderers) {
                    // A device announced again is moved to the end of the list, so no entry is
                    // duplicated. For example, [A, B] with A re-added becomes [B, A].
                    if (controlBinder.remoteRenderers.contains(device)) {
                        controlBinder.remoteRenderers.remove(device);
                        controlBinder.remoteRenderers.add(device);
                    } else {
                        controlBinder.remoteRenderers.add(device);
                    }
                }

                if (controlBinder.callbacks != null) {
                    for (RendererListener callback : controlBinder.copyCallbacks()) {
                        if (callback != null)
                            callback.onRemoteRendererAdded(device);
                    }
                }
            }
        }

        @Override
        public void remoteDeviceRemoved(Registry registry, RemoteDevice device) {
            super.remoteDeviceRemoved(registry, device);

            Log.v("zhll", "Remove remote device: " + device.getDetails().getFriendlyName() + ", Device type: " + device.getType().getType());

            if (device.getType().getType().equals("MediaRenderer")) {
                synchronized (controlBinder.remoteRenderers) {
                    if (controlBinder.remoteRenderers.contains(device)) {
                        controlBinder.remoteRenderers.remove(device);
                    }
                }

                if (controlBinder.callbacks != null) {
                    for (RendererListener callback : controlBinder.copyCallbacks()) {
                        if (callback != null)
                            callback.onRemoteRendererRemoved(device);
                    }
                }
            }
        }

        @Override
        public void remoteDeviceUpdated(Registry registry, RemoteDevice device) {
        }

        // Local devices go to DefaultRegistryListener's generic handlers and are not stored or
        // passed to callbacks.
        @Override
        public void localDeviceAdded(Registry registry, LocalDevice device) {
            deviceAdded(registry, device);
        }

        @Override
        public void localDeviceRemoved(Registry registry, LocalDevice device) {
            deviceRemoved(registry, device);
        }

        @Override
        public void beforeShutdown(Registry registry) {
            Log.v("zhll", "beforeShutdown");
        }

        @Override
        public void afterShutdown() {
            Log.v("zhll", "afterShutdown");
        }
    };

    /**
     * The binder handed to clients. It owns the renderer list, the selected device title and the
     * callback list.
     */
    class ControlBinder extends Binder implements RendererManager {
        public ArrayList<RemoteDevice> remoteRenderers;
        String selectedDevice;
        private ArrayList<RendererListener> callbacks;

        ControlBinder() {
            selectedDevice = null;
            this.callbacks = new ArrayList<RendererListener>();
            remoteRenderers = new ArrayList<RemoteDevice>();
        }

        @Override
        public ArrayList<RemoteDevice> getRemoteRenderers() {
            synchronized (remoteRenderers) {
                // Callers get a snapshot copy, so they can iterate it while the registry thread
                // changes the original.
                return new ArrayList<RemoteDevice>(remoteRenderers);
            }
        }

        @Override
        public AndroidUpnpService getUpnpService() {
            return upnpService;
        }

        @Override
        public synchronized void addCallback(RendererListener callback) {
            // Adding the same callback twice has no effect.
            if (this.callbacks.contains(callback))
                return;
            this.callbacks.add(callback);
        }

        @Override
        public synchronized void removeCallback(RendererListener callback) {
            if (this.callbacks.contains(callback))
                this.callbacks.remove(callback);
        }

        @Override
        public synchronized void removeAllCallback() {
            this.callbacks.clear();
        }

        /**
         * Synchronized on the binder, like addCallback and removeCallback, so each copy sees a
         * consistent list.
         */
        private synchronized ArrayList<RendererListener> copyCallbacks() {
            return new ArrayList<RendererListener>(this.callbacks);
        }

        @Override
        public void searchDevices() {
            MainService.this.searchUpnpDevices();
        }

        @Override
        public void setSelectedDevice(String title) {
            Log.e("MainService", "---------------------title ********** = " + title);
            // The title is stored and sent to listeners even when no known renderer has that
            // friendly name, and also when it is null.
            selectedDevice = title;
            synchronized (remoteRenderers) {
                for (int i = 0; i < remoteRenderers.size(); i++) {
                    if (selectedDevice != null && selectedDevice.equals(remoteRenderers.get(i).getDetails().getFriendlyName())) {
                        RemoteDevice remoteDevice = remoteRenderers.get(i);
                        break;
                    }
                }
            }

            if (MainService.this.controlBinder.callbacks != null) {
                for (RendererListener callback : MainService.this.controlBinder.copyCallbacks()) {
                    if (callback != null)
                        callback.onSelectedDeviceChanged(title);
                }
            }
        }

        @Override
        public String getSelectedDevice() {
            return selectedDevice;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return controlBinder;
    }

    @Override
    public void onCreate() {
        Log.v("zhll", "onCreate");
        super.onCreate();
        // The binder must exist before bindService, because onServiceConnected and the registry
        // listener read controlBinder.
        controlBinder = new ControlBinder();
        Intent upnpIntent = new Intent(this, SkyUpnpService.class);
        bindService(upnpIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onDestroy() {
        Log.v("zhll", "onDestroy");
        super.onDestroy();
        // The registry is not touched if the UPnP service never connected.
        if (upnpService != null && registryListener != null) {
            try {
                // Removing the listener and shutting down the registry run on a new thread, so
                // onDestroy does not wait for the shutdown to finish.
                new Thread() {
                    @Override
                    public void run() {
                        MainService.this.upnpService.getRegistry().removeListener(MainService.this.registryListener);
                        MainService.this.upnpService.getRegistry().shutdown();
                    }
                }.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            // Wrapped because unbindService throws if the connection is not bound. Any such
            // failure is only logged.
            unbindService(serviceConnection);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initControlPoint() {
        if (initialized)
            return;
        if (upnpService == null) {
            Log.e("zhll", "init failed upnpService == null");
            return;
        }
        // The listener is added before the search, so responses to that search reach it.
        upnpService.getRegistry().addListener(registryListener);
        searchUpnpDevices();
        initialized = true;
        Log.i("zhll", "init control point success");
    }

    private void searchUpnpDevices() {
        try {
            // Clearing the registry fires remoteDeviceRemoved for each renderer, which empties
            // remoteRenderers and notifies listeners before fresh results arrive. The search is
            // then sent with an MX of 8 seconds.
            upnpService.getRegistry().removeAllRemoteDevices();
            upnpService.getControlPoint().search(8);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }
}
