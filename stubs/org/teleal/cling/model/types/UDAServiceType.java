// Stand-in for Teleal Cling 1.x UPnP (not served): a small working replacement with only the members this app calls.
package org.teleal.cling.model.types;

/** UDAServiceType: a service type in the schemas-upnp-org namespace, e.g. new UDAServiceType("AVTransport"). */
public class UDAServiceType {
    private final String type;
    private final int version;

    public UDAServiceType(String type) {
        this(type, 1);
    }

    public UDAServiceType(String type, int version) {
        this.type = type;
        this.version = version;
    }

    /** True when the given URN names this service type at this version or a later one. */
    public boolean implementsVersion(String serviceTypeUrn) {
        if (serviceTypeUrn == null) return false;
        String[] p = serviceTypeUrn.trim().split(":");
        if (p.length != 5 || !"urn".equals(p[0]) || !"schemas-upnp-org".equals(p[1])
                || !"service".equals(p[2]) || !type.equals(p[3])) {
            return false;
        }
        try {
            return Integer.parseInt(p[4]) >= version;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    @Override
    public String toString() {
        return "urn:schemas-upnp-org:service:" + type + ":" + version;
    }
}
