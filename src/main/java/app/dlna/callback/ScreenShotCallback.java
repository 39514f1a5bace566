package app.dlna.callback;

/** TV screenshot: the request was sent, the picture's URL on the TV, or a failure. */
public interface ScreenShotCallback {
    void readey();

    void complete(String url);

    void failed(Exception e);
}
