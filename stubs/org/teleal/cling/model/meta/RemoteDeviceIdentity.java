// Stand-in for Teleal Cling 1.x UPnP (not served): a small working replacement with only the members this app calls.
package org.teleal.cling.model.meta;

import java.net.URL;

/** A remote device's UDN plus where its description came from and how long an announcement is valid. */
public class RemoteDeviceIdentity extends DeviceIdentity {
    private final URL descriptorURL;
    private final int maxAgeSeconds;

    public RemoteDeviceIdentity(String udn, URL descriptorURL, int maxAgeSeconds) {
        super(udn);
        this.descriptorURL = descriptorURL;
        this.maxAgeSeconds = maxAgeSeconds;
    }

    public URL getDescriptorURL() {
        return descriptorURL;
    }

    public int getMaxAgeSeconds() {
        return maxAgeSeconds;
    }
}
