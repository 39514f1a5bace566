package app.dlna.cmd;

import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.koushikdutta.async.ByteBufferList;
import com.koushikdutta.async.DataEmitter;
import com.koushikdutta.async.callback.CompletedCallback;
import com.koushikdutta.async.callback.DataCallback;
import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.WebSocket;

import java.net.SocketTimeoutException;

public abstract class BaseCmdClient{
    private static final String TAG = "dlna";
    protected static final int CMD_PORT = 21095;
    private static final long TIMEOUT_WAIT_TIME = 10000L;

    public Handler handler;
    public WebSocket socket;
    public int port;
    public boolean reconnecting;


    public BaseCmdClient(){
        // A Handler built without a Looper binds to the constructing thread's Looper, so
        // construction must happen on a thread that has one, such as the main thread.
        handler = new Handler();
        port = CMD_PORT;
        reconnecting = false;
    }

    /**
     * Used by both connect and connectOnce. A failed open posts the error to onError on the
     * handler thread and clears socket.
     */
    public AsyncHttpClient.WebSocketConnectCallback connectCallback = new AsyncHttpClient.WebSocketConnectCallback() {
        @Override
        public void onCompleted(final Exception error, WebSocket cmdSocket, Uri uri) {
            if (error != null) {
                Log.d(TAG, "Check Not Support PriScreen");
                Log.e(TAG, "onCompleted: " + error.getMessage());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onError(error);
                    }
                });
                socket = null;
                return;
            }

            socket=cmdSocket;
            Log.d(TAG, "mCmdSocket OK");
            // onConnected is posted only when the returned uri carries a host. Otherwise
            // subclasses never see it, although the payload is still sent.
            if (null != uri && null != uri.getHost()) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onConnected();
                    }
                });
            }
            String connectSend= getConnectPayload();
            // The timeout is armed only when there is a payload, so a client whose payload is null
            // or empty can wait for replies with no limit.
            if (!TextUtils.isEmpty(connectSend)) {
                handler.postDelayed(timeoutTask, TIMEOUT_WAIT_TIME);
                socket.send(connectSend);
            }
            socket.setClosedCallback(new CompletedCallback() {
                @Override
                public void onCompleted(Exception e) {
                    Log.d(TAG, "=====================Closed");
                    socket = null;
                }
            });
            socket.setDataCallback(new DataCallback() {
                @Override
                public void onDataAvailable(DataEmitter webSocket, ByteBufferList response) {
                }
            });
            socket.setStringCallback(new WebSocket.StringCallback() {
                @Override
                public void onStringAvailable(final String message) {
                    Log.i(TAG, "cmd recv String msg:"+message);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            onMessage(message);
                        }
                    });
                    // The first text reply, whatever its content, cancels the pending timeout.
                    // Later messages on the same socket therefore run without one.
                    if (timeoutTask != null) {
                        handler.removeCallbacks(timeoutTask);
                    }
                    if (!reconnecting){
                    }

                }
            });
        }
    };

    // Closes the socket and reports a timeout when no reply arrives in time.
    public Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            if (socket != null) {
                socket.close();
            }
            onError(new SocketTimeoutException());
        }
    };

    public void connect(String ip){
        // connect cancels a pending timeout and closes any current socket before opening a new
        // one. connectOnce below does neither, so an earlier socket stays open until it closes on
        // its own.
        handler.removeCallbacks(timeoutTask);
        reconnecting = true;
        if (socket != null){
            socket.close();
        }
        String url = "ws://" + ip + ":" + port;
        AsyncHttpClient.getDefaultInstance().websocket(url, null, connectCallback);
    }

    public void connectOnce(String ip){
        reconnecting = false;
        String url = "ws://" + ip + ":" + port;
        AsyncHttpClient.getDefaultInstance().websocket(url, null, connectCallback);
    }

    public abstract void onConnected();

    public abstract void onError(Exception e);
    public abstract void onMessage(String msg);
    public abstract String getConnectPayload();

    public void closeSocket(){
        // Exceptions from close are only logged.
        try{
            if (socket != null){
                socket.close();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

}
