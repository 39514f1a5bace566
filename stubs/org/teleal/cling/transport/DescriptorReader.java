// Stand-in for Teleal Cling 1.x UPnP (not served): a small working replacement with only the members this app calls.
package org.teleal.cling.transport;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.teleal.cling.model.meta.DeviceDetails;
import org.teleal.cling.model.meta.RemoteDevice;
import org.teleal.cling.model.meta.RemoteDeviceIdentity;
import org.teleal.cling.model.meta.RemoteService;
import org.teleal.cling.model.types.DeviceType;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** Fetches a root device description over HTTP and builds the RemoteDevice with its services. */
public final class DescriptorReader {
    private DescriptorReader() {
    }

    public static RemoteDevice read(URL location) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) location.openConnection();
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(5000);
        Element root;
        try {
            int code = conn.getResponseCode();
            if (code != 200) throw new java.io.IOException("HTTP " + code + " for " + location);
            try (InputStream in = conn.getInputStream()) {
                root = Xml.parse(in);
            }
        } finally {
            conn.disconnect();
        }
        Element device = Xml.child(root, "device");
        if (device == null) throw new IllegalArgumentException("No <device> in " + location);
        URL base = location;
        String urlBase = Xml.childText(root, "URLBase");
        if (urlBase != null && !urlBase.isEmpty()) {
            try {
                base = new URL(urlBase);
            } catch (Exception ignored) {
            }
        }
        List<RemoteService> services = new ArrayList<>();
        Element list = Xml.child(device, "serviceList");
        if (list != null) {
            for (Node c = list.getFirstChild(); c != null; c = c.getNextSibling()) {
                if (!(c instanceof Element) || !"service".equals(Xml.localName(c))) continue;
                Element s = (Element) c;
                String control = Xml.childText(s, "controlURL");
                URL controlURL = null;
                if (control != null && !control.isEmpty()) {
                    try {
                        controlURL = new URL(base, control);
                    } catch (Exception ignored) {
                    }
                }
                services.add(new RemoteService(Xml.childText(s, "serviceType"), Xml.childText(s, "serviceId"), controlURL));
            }
        }
        String udn = Xml.childText(device, "UDN");
        return new RemoteDevice(
                new RemoteDeviceIdentity(udn, location),
                DeviceType.valueOf(Xml.childText(device, "deviceType")),
                new DeviceDetails(Xml.childText(device, "friendlyName")),
                services);
    }
}
