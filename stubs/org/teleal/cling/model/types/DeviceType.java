// Stand-in for Teleal Cling 1.x UPnP (not served): a small working replacement with only the members this app calls.
package org.teleal.cling.model.types;

/** A device type URN such as urn:schemas-upnp-org:device:MediaRenderer:1. */
public class DeviceType {
    private final String namespace;
    private final String type;
    private final int version;

    public DeviceType(String namespace, String type, int version) {
        this.namespace = namespace;
        this.type = type;
        this.version = version;
    }

    /** Parses "urn:NAMESPACE:device:TYPE:VERSION"; anything else is kept whole as the type. */
    public static DeviceType valueOf(String urn) {
        String s = urn == null ? "" : urn.trim();
        String[] p = s.split(":");
        if (p.length == 5 && "urn".equals(p[0]) && "device".equals(p[2])) {
            int v = 1;
            try {
                v = Integer.parseInt(p[4]);
            } catch (NumberFormatException ignored) {
            }
            return new DeviceType(p[1], p[3], v);
        }
        return new DeviceType("", s, 1);
    }

    public String getType() {
        return type;
    }

    @Override
    public String toString() {
        return "urn:" + namespace + ":device:" + type + ":" + version;
    }
}
