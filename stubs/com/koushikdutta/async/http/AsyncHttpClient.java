// Working replacement for AndroidAsync (koush) under its real names (com.koushikdutta.async.*). Maven Central serves it,
// but the app calls a copy whose WebSocketConnectCallback also hands over the uri asked for, which no served version does;
// here AsyncHttpClient: getDefaultInstance(), websocket(url, protocol, callback), over okhttp3.
package com.koushikdutta.async.http;

import android.net.Uri;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocketListener;
import okio.ByteString;

public class AsyncHttpClient {
    /** WebSocketConnectCallback: error or the connected socket, with the uri asked for. */
    public interface WebSocketConnectCallback {
        void onCompleted(Exception ex, WebSocket webSocket, Uri uri);
    }

    private static AsyncHttpClient defaultInstance;

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(0, TimeUnit.MILLISECONDS)
            .build();

    public static synchronized AsyncHttpClient getDefaultInstance() {
        if (defaultInstance == null) {
            defaultInstance = new AsyncHttpClient();
        }
        return defaultInstance;
    }

    public void websocket(final String uri, String protocol, final WebSocketConnectCallback callback) {
        Request request;
        try {
            Request.Builder builder = new Request.Builder().url(uri);
            if (protocol != null) {
                builder.header("Sec-WebSocket-Protocol", protocol);
            }
            request = builder.build();
        } catch (IllegalArgumentException e) {
            if (callback != null) {
                callback.onCompleted(e, null, null);
            }
            return;
        }
        client.newWebSocket(request, new WebSocketListener() {
            private volatile WebSocketImpl socket;

            @Override
            public void onOpen(okhttp3.WebSocket webSocket, Response response) {
                socket = new WebSocketImpl(webSocket);
                if (callback != null) {
                    callback.onCompleted(null, socket, Uri.parse(uri));
                }
            }

            @Override
            public void onMessage(okhttp3.WebSocket webSocket, String text) {
                if (socket != null) {
                    socket.onText(text);
                }
            }

            @Override
            public void onMessage(okhttp3.WebSocket webSocket, ByteString bytes) {
                if (socket != null) {
                    socket.onBytes(bytes);
                }
            }

            @Override
            public void onClosing(okhttp3.WebSocket webSocket, int code, String reason) {
                webSocket.close(code, null);
            }

            @Override
            public void onClosed(okhttp3.WebSocket webSocket, int code, String reason) {
                if (socket != null) {
                    socket.onClosed(null);
                }
            }

            @Override
            public void onFailure(okhttp3.WebSocket webSocket, Throwable t, Response response) {
                Exception error = t instanceof Exception ? (Exception) t : new Exception(t);
                if (socket == null) {
                    if (callback != null) {
                        callback.onCompleted(error, null, null);
                    }
                } else {
                    socket.onClosed(error);
                }
            }
        });
    }
}
