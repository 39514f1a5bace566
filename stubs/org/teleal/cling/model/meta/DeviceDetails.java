// Stand-in for Teleal Cling 1.x UPnP (not served): a small working replacement with only the members this app calls.
package org.teleal.cling.model.meta;

/** The descriptive fields of a device description (only the friendly name is used). */
public class DeviceDetails {
    private final String friendlyName;

    public DeviceDetails(String friendlyName) {
        this.friendlyName = friendlyName;
    }

    public String getFriendlyName() {
        return friendlyName;
    }
}
