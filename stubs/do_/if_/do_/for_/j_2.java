// Working replacement for AndroidAsync (koush, not served) under the obfuscated names the app uses (do_.if_.do_.*),
// here AsyncHttpClient: do__6() = getDefaultInstance(), do__12(url, protocol, callback) = websocket(...), over okhttp3.
package do_.if_.do_.for_;

import android.net.Uri;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

public class j_2 {
    /** WebSocketConnectCallback: error or the connected socket, with the uri asked for. */
    public interface c_2 {
        void do__3(Exception ex, b0 webSocket, Uri uri);
    }

    private static j_2 defaultInstance;

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(0, TimeUnit.MILLISECONDS)
            .build();

    public static synchronized j_2 do__6() {
        if (defaultInstance == null) {
            defaultInstance = new j_2();
        }
        return defaultInstance;
    }

    public void do__12(final String uri, String protocol, final c_2 callback) {
        Request request;
        try {
            Request.Builder builder = new Request.Builder().url(uri);
            if (protocol != null) {
                builder.header("Sec-WebSocket-Protocol", protocol);
            }
            request = builder.build();
        } catch (IllegalArgumentException e) {
            if (callback != null) {
                callback.do__3(e, null, null);
            }
            return;
        }
        client.newWebSocket(request, new WebSocketListener() {
            private volatile c0 socket;

            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                socket = new c0(webSocket);
                if (callback != null) {
                    callback.do__3(null, socket, Uri.parse(uri));
                }
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                if (socket != null) {
                    socket.onText(text);
                }
            }

            @Override
            public void onMessage(WebSocket webSocket, ByteString bytes) {
                if (socket != null) {
                    socket.onBytes(bytes);
                }
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                webSocket.close(code, null);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                if (socket != null) {
                    socket.onClosed(null);
                }
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                Exception error = t instanceof Exception ? (Exception) t : new Exception(t);
                if (socket == null) {
                    if (callback != null) {
                        callback.do__3(error, null, null);
                    }
                } else {
                    socket.onClosed(error);
                }
            }
        });
    }
}
