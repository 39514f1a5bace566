package app.dlna.callback;

/** State of a reverse-screen session: first frame shown, session ended, decoder or socket error. */
public interface CaptureCallback {
    void onStart();

    void onExit();

    void onError(int errorCode, String errMsg);
}
