// Stand-in for Teleal Cling 1.x UPnP (not served): a small working replacement with only the members this app calls.
package org.teleal.cling.model.meta;

import java.util.ArrayList;
import java.util.List;

import org.teleal.cling.model.types.DeviceType;
import org.teleal.cling.model.types.w;

/** Device: identity, type, details and services; equal when the UDNs are equal. */
public abstract class k_2 {
    private final DeviceIdentity identity;
    private final DeviceType type;
    private final DeviceDetails details;
    private final List<n> services = new ArrayList<>();

    protected k_2(DeviceIdentity identity, DeviceType type, DeviceDetails details, List<? extends n> services) {
        this.identity = identity;
        this.type = type;
        this.details = details;
        if (services != null) {
            for (n s : services) {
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
    public m findService(w serviceType) {
        for (n s : services) {
            if (s instanceof m && serviceType.implementsVersion(s.getServiceType())) {
                return (m) s;
            }
        }
        return null;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof k_2 && String.valueOf(identity.getUdn()).equals(String.valueOf(((k_2) o).identity.getUdn()));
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
