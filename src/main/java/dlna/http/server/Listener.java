package dlna.http.server;

import dlna.http.connect.Connector;

/**
 * Receiver of HttpClient request results.
 */
public interface Listener extends Connector.ResultCallback2 {
}
