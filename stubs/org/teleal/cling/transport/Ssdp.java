// Stand-in for Teleal Cling 1.x UPnP (not served): a small working replacement with only the members this app calls.
package org.teleal.cling.transport;

import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.teleal.cling.registry.Registry;

/** SSDP over UDP multicast 239.255.255.250:1900: M-SEARCH for MediaRenderers and NOTIFY listening. */
public final class Ssdp {
    private static final String TAG = "Ssdp";
    public static final String GROUP = "239.255.255.250";
    public static final int PORT = 1900;
    public static final String SEARCH_TARGET = "urn:schemas-upnp-org:device:MediaRenderer:1";

    /** Where M-SEARCH goes: the SSDP group by default; runs and tests point it at a renderer on this machine. */
    public static final String PROP_SEARCH_ADDRESS = "tvpi.upnp.search.address";
    public static final String PROP_SEARCH_PORT = "tvpi.upnp.search.port";

    private Ssdp() {
    }

    public static String searchAddress() {
        String v = System.getProperty(PROP_SEARCH_ADDRESS);
        return v == null || v.trim().isEmpty() ? GROUP : v.trim();
    }

    public static int searchPort() {
        try {
            String v = System.getProperty(PROP_SEARCH_PORT);
            return v == null ? PORT : Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return PORT;
        }
    }

    /** Sends M-SEARCH (twice) and hands every answer to the registry until MX + 1 seconds have passed. */
    public static void search(Registry registry, int mx) {
        int wait = Math.max(1, mx);
        String msg = "M-SEARCH * HTTP/1.1\r\nHOST: " + GROUP + ":" + PORT + "\r\nMAN: \"ssdp:discover\"\r\n"
                + "MX: " + wait + "\r\nST: " + SEARCH_TARGET + "\r\n\r\n";
        byte[] bytes = msg.getBytes(StandardCharsets.US_ASCII);
        Set<String> seen = new HashSet<>();
        try (DatagramSocket socket = new DatagramSocket()) {
            InetAddress group = InetAddress.getByName(searchAddress());
            int port = searchPort();
            for (int i = 0; i < 2; i++) {
                socket.send(new DatagramPacket(bytes, bytes.length, group, port));
            }
            long end = System.currentTimeMillis() + (wait + 1) * 1000L;
            byte[] buf = new byte[2048];
            while (!registry.isShutdown()) {
                long left = end - System.currentTimeMillis();
                if (left <= 0) break;
                socket.setSoTimeout((int) left);
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                try {
                    socket.receive(p);
                } catch (SocketTimeoutException e) {
                    break;
                }
                Map<String, String> h = headers(p.getData(), p.getLength());
                if (!h.get("").startsWith("HTTP/1.") || !h.get("").contains(" 200")) continue;
                String key = h.get("location") + " " + udn(h.get("usn"));
                if (seen.add(key)) announce(registry, h);
            }
        } catch (IOException e) {
            Log.w(TAG, "M-SEARCH failed: " + e);
        }
    }

    /** Receives NOTIFY messages on an already joined multicast socket until it is closed. */
    public static void listen(Registry registry, MulticastSocket socket) {
        byte[] buf = new byte[2048];
        while (!socket.isClosed() && !registry.isShutdown()) {
            DatagramPacket p = new DatagramPacket(buf, buf.length);
            try {
                socket.receive(p);
            } catch (IOException e) {
                if (!socket.isClosed()) Log.w(TAG, "NOTIFY listener stopped: " + e);
                return;
            }
            Map<String, String> h = headers(p.getData(), p.getLength());
            if (!h.get("").startsWith("NOTIFY")) continue;
            String nts = h.get("nts");
            if ("ssdp:byebye".equalsIgnoreCase(nts)) {
                String udn = udn(h.get("usn"));
                if (udn != null) registry.removeRemoteDevice(udn);
            } else if ("ssdp:alive".equalsIgnoreCase(nts)) {
                announce(registry, h);
            }
        }
    }

    private static void announce(Registry registry, Map<String, String> h) {
        String location = h.get("location");
        if (location == null) return;
        try {
            registry.discovered(new URL(location), udn(h.get("usn")), maxAge(h.get("cache-control")));
        } catch (IOException e) {
            Log.w(TAG, "Bad LOCATION " + location);
        }
    }

    /** Header names in lower case; the start line is stored under "". */
    static Map<String, String> headers(byte[] data, int length) {
        Map<String, String> h = new HashMap<>();
        String[] lines = new String(data, 0, length, StandardCharsets.UTF_8).split("\r?\n");
        h.put("", lines.length > 0 ? lines[0].trim() : "");
        for (int i = 1; i < lines.length; i++) {
            int c = lines[i].indexOf(':');
            if (c > 0) h.put(lines[i].substring(0, c).trim().toLowerCase(Locale.US), lines[i].substring(c + 1).trim());
        }
        return h;
    }

    /** "uuid:x::urn:..." gives "uuid:x". */
    static String udn(String usn) {
        if (usn == null || usn.isEmpty()) return null;
        int i = usn.indexOf("::");
        return i < 0 ? usn : usn.substring(0, i);
    }

    static int maxAge(String cacheControl) {
        if (cacheControl != null) {
            int i = cacheControl.toLowerCase(Locale.US).indexOf("max-age");
            if (i >= 0) {
                String v = cacheControl.substring(i + 7).replaceAll("^[\\s=]+", "").replaceAll("[^0-9].*$", "");
                try {
                    return Integer.parseInt(v);
                } catch (NumberFormatException ignored) {
                }
            }
        }
        return 1800;
    }
}
