// Stand-in for Teleal Cling 1.x UPnP (not served): a small working replacement with only the members this app calls.
package org.teleal.cling.model.meta;

import java.util.ArrayList;
import java.util.List;

import org.teleal.cling.model.types.DeviceType;
import org.teleal.cling.model.types.UDAServiceType;

/** Device: identity, type, details and services; equal when the UDNs are equal. */
public abstract class Device {
    private final DeviceIdentity identity;
    private final DeviceType type;
    private final DeviceDetails details;
    private final List<Service> services = new ArrayList<>();

    protected Device(DeviceIdentity identity, DeviceType type, DeviceDetails details, List<? extends Service> services) {
        this.identity = identity;
        this.type = type;
        this.details = details;
        if (services != null) {
            for (Service s : services) {
                this.services.add(s);
            }
        }
    }

    public DeviceIdentity getIdentity() {
        return identity;
    }

    public DeviceType getType() {
        return type;
    }

    public DeviceDetails getDetails() {
        return details;
    }

    /** The first remote service whose type implements the given type and version, or null. */
    public RemoteService findService(UDAServiceType serviceType) {
        for (Service s : services) {
            if (s instanceof RemoteService && serviceType.implementsVersion(s.getServiceType())) {
                return (RemoteService) s;
            }
        }
        return null;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Device && String.valueOf(identity.getUdn()).equals(String.valueOf(((Device) o).identity.getUdn()));
    }

    @Override
    public int hashCode() {
        return String.valueOf(identity.getUdn()).hashCode();
    }

    @Override
    public String toString() {
        return "(" + getClass().getSimpleName() + ") " + identity + " " + type + " " + details.getFriendlyName();
    }
}
