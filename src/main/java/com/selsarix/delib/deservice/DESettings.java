package com.selsarix.delib.deservice;

/**
 * Where the DE protocol looks for TVs: the address the FINDSP search is sent to and the UDP port
 * of the TV's DE service (search and CONNECTSP). Read in this one place from system properties so
 * runs and tests can point them at a stand-in TV on this machine, e.g.
 * -Dtvpi.tv.search.address=127.0.0.1 (and -Dtvpi.tv.de.port=N). The TV address a connection
 * dials is the one its search reply came from.
 */
public final class DESettings {

    public static final String PROP_SEARCH_ADDRESS = "tvpi.tv.search.address";
    public static final String PROP_DE_PORT = "tvpi.tv.de.port";

    private static final String DEFAULT_SEARCH_ADDRESS = com.selsarix.delib.deservice.base.DEDefine.BROADCAST_ADDRESS;
    private static final int DEFAULT_DE_PORT = com.selsarix.delib.deservice.base.DEDefine.PROVIDER_PORT;

    private DESettings() {
    }

    public static String searchAddress() {
        String value = System.getProperty(PROP_SEARCH_ADDRESS);
        return value == null || value.trim().isEmpty() ? DEFAULT_SEARCH_ADDRESS : value.trim();
    }

    public static int dePort() {
        try {
            String value = System.getProperty(PROP_DE_PORT);
            return value == null ? DEFAULT_DE_PORT : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return DEFAULT_DE_PORT;
        }
    }
}
