// Stand-in for Teleal Cling 1.x UPnP (not served): a small working replacement with only the members this app calls.
package org.teleal.cling.model.meta;

import java.net.URL;

/** The descriptive fields of a device description. */
public class DeviceDetails {
    private final URL baseURL;
    private final String friendlyName;
    private final String manufacturer;
    private final String modelName;

    public DeviceDetails(URL baseURL, String friendlyName, String manufacturer, String modelName) {
        this.baseURL = baseURL;
        this.friendlyName = friendlyName;
        this.manufacturer = manufacturer;
        this.modelName = modelName;
    }

    public URL getBaseURL() {
        return baseURL;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getModelName() {
        return modelName;
    }
}
