package app.aider.rpc;

/**
 * The TCP port of the TV's aide (Thrift) service, 11092; read in this one place from the system
 * property tvpi.tv.aide.port so runs and tests can point it at a stand-in TV on this machine (like
 * com.selsarix.delib.deservice.DESettings for the DE protocol).
 */
public final class AideSettings {

    public static final String PROP_PORT = "tvpi.tv.aide.port";
    public static final int DEFAULT_PORT = 11092;

    private AideSettings() {
    }

    public static int port() {
        try {
            String value = System.getProperty(PROP_PORT);
            return value == null || value.trim().isEmpty() ? DEFAULT_PORT : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return DEFAULT_PORT;
        }
    }
}
