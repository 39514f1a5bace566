package app.dlna.callback;

/** Progress of a rotation key sent to the TV. */
public interface TVKeyCallback {
    void start();

    void end();

    void error(String message);
}
