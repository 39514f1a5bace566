// Working replacement for the vendor-private lib.async WebSocketFactory (AndroidAsync-like, not public): opens a
// websocket client over okhttp3; the callback gets the connected CmdSocketImpl or the error.
package lib.async.core.client;

import java.util.concurrent.TimeUnit;

import lib.async.core.WebSocket;
import net.websocket.core.client.CmdSocketImpl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocketListener;
import okio.ByteString;

public class WebSocketFactory {
    public interface WebSocketConnectCallback {
        void onCompleted(Exception ex, WebSocket webSocket);
    }

    private static WebSocketFactory defaultInstance;

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(0, TimeUnit.MILLISECONDS)
            .build();

    public static synchronized WebSocketFactory getDefaultInstance() {
        if (defaultInstance == null) {
            defaultInstance = new WebSocketFactory();
        }
        return defaultInstance;
    }

    public void websocket(String uri, String protocol, final WebSocketConnectCallback callback) {
        Request request;
        try {
            Request.Builder builder = new Request.Builder().url(uri);
            if (protocol != null) {
                builder.header("Sec-WebSocket-Protocol", protocol);
            }
            request = builder.build();
        } catch (IllegalArgumentException e) {
            if (callback != null) {
                callback.onCompleted(e, null);
            }
            return;
        }
        client.newWebSocket(request, new WebSocketListener() {
            private volatile CmdSocketImpl socket;

            @Override
            public void onOpen(final okhttp3.WebSocket webSocket, Response response) {
                socket = new CmdSocketImpl(new CmdSocketImpl.Transport() {
                    @Override
                    public void sendText(String text) {
                        webSocket.send(text);
                    }

                    @Override
                    public void sendBinary(byte[] data) {
                        webSocket.send(ByteString.of(data));
                    }

                    @Override
                    public void close() {
                        if (!webSocket.close(1000, null)) {
                            webSocket.cancel();
                        }
                    }
                });
                if (callback != null) {
                    callback.onCompleted(null, socket);
                }
            }

            @Override
            public void onMessage(okhttp3.WebSocket webSocket, String text) {
                if (socket != null) {
                    socket.deliverText(text);
                }
            }

            @Override
            public void onMessage(okhttp3.WebSocket webSocket, ByteString bytes) {
                if (socket != null) {
                    socket.deliverBinary(bytes.toByteArray());
                }
            }

            @Override
            public void onClosing(okhttp3.WebSocket webSocket, int code, String reason) {
                webSocket.close(code, null);
            }

            @Override
            public void onClosed(okhttp3.WebSocket webSocket, int code, String reason) {
                if (socket != null) {
                    socket.deliverClosed(null);
                }
            }

            @Override
            public void onFailure(okhttp3.WebSocket webSocket, Throwable t, Response response) {
                Exception error = t instanceof Exception ? (Exception) t : new Exception(t);
                if (socket == null) {
                    if (callback != null) {
                        callback.onCompleted(error, null);
                    }
                } else {
                    socket.deliverClosed(error);
                }
            }
        });
    }
}
