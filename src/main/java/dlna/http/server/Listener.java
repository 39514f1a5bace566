package dlna.http.server;

/**
 * Receiver of HttpClient request results.
 */
public interface Listener {

}
