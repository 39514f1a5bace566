package app.dlna.callback;

/** Answer of a yes/no query to the TV (e.g. whether its screen can rotate). */
public interface CheckCallback {
    void onCheck(String data);

    void onerror(Exception e);
}
