// Stand-in for Teleal Cling 1.x UPnP (not served): a small working replacement with only the members this app calls.
package org.teleal.cling.model.meta;

/** Service: its type URN (e.g. urn:schemas-upnp-org:service:AVTransport:1) and id. */
public abstract class Service {
    private final String serviceType;
    private final String serviceId;

    protected Service(String serviceType, String serviceId) {
        this.serviceType = serviceType;
        this.serviceId = serviceId;
    }

    public String getServiceType() {
        return serviceType;
    }

    @Override
    public String toString() {
        return "(" + getClass().getSimpleName() + ") " + serviceId + " " + serviceType;
    }
}
