package app.dlna.callback;

/** Outcome of a push to the TV: PlayCallback for media (URI set and Play sent), TransportCallback for SetAVTransportURI alone. */
public interface PlaybackCallbacks {

    interface PlayCallback {
        void onPlaySuccess();

        void onPlayFailure(Exception e);
    }

    interface TransportCallback {
        void onTransportSuccess();

        void onTransportFailure(Exception e);
    }
}
