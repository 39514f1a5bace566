// Stand-in for Teleal Cling 1.x UPnP (not served): a small working replacement with only the members this app calls.
package org.teleal.cling.model.meta;

/** Identifies a device by its UDN (e.g. "uuid:..."). */
public class DeviceIdentity {
    private final String udn;

    public DeviceIdentity(String udn) {
        this.udn = udn;
    }

    public String getUdn() {
        return udn;
    }

    @Override
    public String toString() {
        return udn;
    }
}
