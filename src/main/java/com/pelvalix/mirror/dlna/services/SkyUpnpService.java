/*
 * Runs the Cling Android UPnP service with registry maintenance every 3000 ms. Any exception or
 * error thrown during the service's own shutdown is caught and logged.
 */
package com.pelvalix.mirror.dlna.services;

import android.content.Intent;
import android.net.wifi.WifiManager;

import org.teleal.cling.android.AndroidUpnpServiceConfiguration;
import org.teleal.cling.android.AndroidUpnpServiceImpl;

public class SkyUpnpService extends AndroidUpnpServiceImpl {

    @Override
    public AndroidUpnpServiceConfiguration createConfiguration(WifiManager wifiManager) {
        // Passes 0 as the port argument of AndroidUpnpServiceConfiguration.
        return new AndroidUpnpServiceConfiguration(wifiManager, 0) {
            @Override
            public int getRegistryMaintenanceIntervalMillis() {
                // Runs registry maintenance every three seconds, including the expiry of devices
                // whose announcements have lapsed.
                return 3000;
            }
        };
    }

    @Override
    public void onDestroy() {
        try {
            super.onDestroy();
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }
}
