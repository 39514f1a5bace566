package com.obbetia.lafite.utils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * Missing from the first commit (SkyLafiteDevicesCtrl calls it): the phone's own IPv4 address on
 * the local network, or null when it has none.
 */
public class NetworkUtils {

    /** First IPv4 address of an interface that is up and not a loopback one. */
    public static String getLocalIpAddress() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!nif.isUp() || nif.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException | NullPointerException e) {
            // no interfaces to read
        }
        return null;
    }
}
