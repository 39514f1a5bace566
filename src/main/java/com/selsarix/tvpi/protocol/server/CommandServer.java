/*
 * TCP command server on port 60001. open() stores the CommandReceiver, creates the pool if it is
 * absent or shut down, and submits an accept loop to it. Each accepted socket goes to a
 * ClientHandler on another pool thread, which reads carriage-return-terminated commands and writes
 * back the receiver's result, or "ok\r" when no receiver is set. close() clears the running flag,
 * closes the server socket to end accept, and shuts the pool down; it must come after open(),
 * since threadPool is null before that.
 */
package com.selsarix.tvpi.protocol.server;

import android.util.Log;

import com.selsarix.tvpi.protocol.ProtocolConstants;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class CommandServer {

    private static final String TAG = "a";

    /**
     * One receiver is shared by all handler threads; a later open() replaces it for every
     * connection.
     */
    private static CommandReceiver receiver;

    private static volatile boolean running;
    private static ThreadPoolExecutor threadPool;
    private static volatile ServerSocket serverSocket;

    public static void close() {
        running = false;
        ServerSocket server = serverSocket;
        serverSocket = null;
        if (server != null) {
            try {
                // Closing makes the blocked accept() throw, which the accept loop's catch turns
                // into the end of that task.
                server.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // shutdown() does not interrupt running handlers, so open connections keep being served
        // until their clients disconnect.
        threadPool.shutdown();
    }

    public static void open(CommandReceiver receiver) {
        Log.d(TAG, "open: ");

        CommandServer.receiver = receiver;
        running = true;
        if (threadPool == null) {
            Log.d(TAG, "open: threadPool is null");
            initThreadPool();
        } else {
            Log.d(TAG, "open: threadPool is shot down:" + threadPool.isShutdown());
            if (threadPool.isShutdown()) {
                initThreadPool();
            }
        }
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The accept loop holds one pool thread for as long as the server runs.
                    ServerSocket server = new ServerSocket(60001);
                    serverSocket = server;
                    while (true) {
                        // running is checked only between accepts; a blocked accept is ended by
                        // closing the server socket.
                        if (!running) break;
                        Log.d(TAG, "run: start");
                        Socket socket = server.accept();
                        Runnable task = new ClientHandler(socket);
                        try {
                            // The accept thread plus at most seven handlers fill the eight-thread
                            // limit. An eighth concurrent client is rejected, because the
                            // SynchronousQueue holds no backlog, and its socket is closed at once.
                            threadPool.execute(task);
                        } catch (RejectedExecutionException rejected) {
                            try {
                                socket.close();
                            } catch (IOException closeError) {
                                closeError.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private static void initThreadPool() {
        // Seven core threads stay alive; the eighth, non-core thread is reclaimed after 60 seconds
        // idle.
        threadPool = new ThreadPoolExecutor(7, 8, 60L, TimeUnit.SECONDS
                , new SynchronousQueue<Runnable>(), new ReceiveThreadFactory()
                , new RejectedExecutionHandler() {
            @Override
            public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                // Rejection is reported as an exception so the accept loop can catch it and close
                // the refused socket.
                throw new RejectedExecutionException();
            }
        });
    }

    public static class ClientHandler implements Runnable {
        Socket socket;

        public ClientHandler(Socket socket) {
            this.socket = socket;
        }

        @Override
        public void run() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                OutputStream out = socket.getOutputStream();
                int maxBufferLen = 1024 * 8;
                byte[] buff = new byte[maxBufferLen];
                int length = 0;
                while (true) {
                    // A command longer than 8192 bytes without a carriage return ends the
                    // connection.
                    if (length >= maxBufferLen) {
                        break;
                    }
                    // read() returns 0–255 or -1, and the byte cast maps both 0xFF and end of
                    // stream to -1, so a 0xFF data byte also ends the connection.
                    buff[length] = (byte) in.read();
                    if (buff[length] == -1) {
                        break;
                    } else if ((char) buff[length] == ProtocolConstants.CARRIAGE_RETURN.charAt(0)) {
                        // The terminator is included and then stripped, so the bytes "vol+\r" give
                        // "vol+". The receiver's result is written unchanged, while the default
                        // reply adds a carriage return.
                        String data = new String(buff, 0, length + 1, Charset.defaultCharset())
                                .replace(ProtocolConstants.CARRIAGE_RETURN, "");
                        if (receiver != null) {
                            String result = receiver.onReceive(data);
                            out.write(result.getBytes());
                        } else {
                            out.write((ProtocolConstants.OK + ProtocolConstants.CARRIAGE_RETURN).getBytes());
                        }
                        // start the next command at the beginning of the buffer
                        length = 0;
                        continue;
                    }
                    length++;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The socket is closed however the loop ends, whether by end of stream, an
                // oversized command or an exception.
                if (socket != null) {
                    try {
                        socket.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Called from pool threads, possibly concurrently for different clients, and its return value
     * is sent back verbatim.
     */
    public interface CommandReceiver {
        String onReceive(String command);
    }
}
