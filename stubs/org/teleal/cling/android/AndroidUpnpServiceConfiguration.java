// Stand-in for Teleal Cling 1.x UPnP (not served): a small working replacement with only the members this app calls.
package org.teleal.cling.android;

import android.net.wifi.WifiManager;

/** Settings of the UPnP service; subclasses may change the registry maintenance interval. */
public class AndroidUpnpServiceConfiguration {
    protected final WifiManager wifiManager;
    protected final int streamListenPort;

    public AndroidUpnpServiceConfiguration(WifiManager wifiManager, int streamListenPort) {
        this.wifiManager = wifiManager;
        this.streamListenPort = streamListenPort;
    }

    /** How often expired devices are dropped from the registry. */
    public int getRegistryMaintenanceIntervalMillis() {
        return 1000;
    }
}
