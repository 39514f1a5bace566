package dlna.http.connect;

/** Result hooks of the DLNA module's HTTP requests (dlna.http.server.HttpClient). */
public final class Connector {

    private Connector() {
    }

    /** A request's reply body, or the failure that ended it. */
    public interface ResultCallback2 {
        void onSuccess(String result);

        void onError(Exception e);
    }
}
