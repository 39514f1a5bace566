// Stand-in for Teleal Cling 1.x UPnP (not served): a small working replacement with only the members this app calls.
package org.teleal.cling.model.meta;

import org.teleal.cling.model.types.DeviceType;

/** A device hosted by this app (this stand-in never hosts one). */
public class LocalDevice extends Device {
    public LocalDevice(DeviceIdentity identity, DeviceType type, DeviceDetails details) {
        super(identity, type, details, null);
    }
}
