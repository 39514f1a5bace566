// Stand-in for Teleal Cling 1.x UPnP (not served): a small working replacement with only the members this app calls.
package org.teleal.cling.model.meta;

import java.net.URL;

/** RemoteService: a service of a remote device, controlled by SOAP requests to its control URL. */
public class RemoteService extends Service {
    private final URL controlURL;

    public RemoteService(String serviceType, String serviceId, URL controlURL) {
        super(serviceType, serviceId);
        this.controlURL = controlURL;
    }

    public URL getControlURL() {
        return controlURL;
    }
}
