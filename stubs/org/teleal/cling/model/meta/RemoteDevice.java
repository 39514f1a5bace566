// Stand-in for Teleal Cling 1.x UPnP (not served): a small working replacement with only the members this app calls.
package org.teleal.cling.model.meta;

import java.util.List;

import org.teleal.cling.model.types.DeviceType;

/** A device found on the network through SSDP and its description XML. */
public class RemoteDevice extends Device {
    public RemoteDevice(RemoteDeviceIdentity identity, DeviceType type, DeviceDetails details, List<RemoteService> services) {
        super(identity, type, details, services);
    }

    @Override
    public RemoteDeviceIdentity getIdentity() {
        return (RemoteDeviceIdentity) super.getIdentity();
    }
}
