package com.selsarix.tvpi.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Receives one file (a TV screenshot) over a socket: the TV connects to the given server socket
 * and sends the file's bytes, then closes the connection. The file is saved as
 * Pictures/tvpi/tvshot/tvshot-&lt;time&gt;.jpg in the app's external files (or its files dir).
 */
public class SocketFileTransfer {

    /** How long to wait for the TV to connect, and for each read. */
    private static final int TIMEOUT_MS = 15000;

    private final Context context;
    private final ServerSocket serverSocket;

    public SocketFileTransfer(Context context, ServerSocket serverSocket) {
        this.context = context;
        this.serverSocket = serverSocket;
    }

    /**
     * Blocks until one file has arrived. Returns its path, or "failed:&lt;reason&gt;" when nothing
     * usable arrived.
     */
    public String ReceiveFile() {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        dir = new File(dir, "tvpi/tvshot");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return "failed:cannot create " + dir;
        }
        String name = "tvshot-" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()) + ".jpg";
        File file = new File(dir, name);
        long total = 0;
        try {
            serverSocket.setSoTimeout(TIMEOUT_MS);
            try (Socket socket = serverSocket.accept()) {
                socket.setSoTimeout(TIMEOUT_MS);
                try (InputStream in = socket.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                        total += n;
                    }
                }
            }
        } catch (Exception e) {
            file.delete();
            return "failed:" + e.getMessage();
        }
        if (total == 0) {
            file.delete();
            return "failed:empty file";
        }
        return file.getAbsolutePath();
    }
}
