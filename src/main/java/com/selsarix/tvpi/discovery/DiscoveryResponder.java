/*
 * Answers UDP discovery probes on port 8100 with the device's board name. open() starts one
 * background SearchWorker unless a live one exists, and close() stops it by clearing its running
 * flag and closing its socket. Closing the socket makes a blocked receive throw. The worker checks
 * each datagram's header with isSearchRequest and replies to the sender with a packet from
 * buildSearchResponse.
 */
package com.selsarix.tvpi.discovery;

import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;

public class DiscoveryResponder {

    private static final String TAG = "a";

    private static SearchWorker worker;

    public static void close() {
        Log.d(TAG, "close: ");
        if (worker != null) {
            worker.destory();
            worker = null;
        }
    }

    public static void open() {
        // A new worker is created only when none exists or the previous thread has ended, so
        // repeated open() calls do not try to bind port 8100 twice.
        if (worker == null || !worker.isAlive()) {
            worker = new SearchWorker();
            worker.start();
        }
    }

    private static class SearchWorker extends Thread {
        volatile boolean running = true;
        volatile DatagramSocket socket;

        private boolean isSearchRequest(DatagramPacket packet) {
            Log.d(TAG, "verifySearchData: ");

            // Six bytes are needed: a '$' marker, a 0x10 type byte and a four-byte mode.
            if (packet.getLength() < 6) {
                return false;
            }

            //data offset
            byte[] buff = packet.getData();
            int offset = packet.getOffset();

            if ((buff[offset++] & 0xff) != '$') {
                return false;
            }

            if ((buff[offset++] & 0xff) != 0x10) {
                return false;
            }

            // The mode is read little-endian, so bytes 02 00 00 00 give 2; only 1 to 3 are
            // accepted.
            int mode = (buff[offset++] & 0xff) | ((buff[offset++] << 8) & 0xff00)
                    | ((buff[offset++] << 16) & 0xff0000) | ((buff[offset] << 24) & 0xff000000);

            if (mode < 1 || mode > 3) {
                return false;
            }

            return true;
        }

        private byte[] buildSearchResponse() {
            byte[] modelBytes;
            int msgLen;

            byte[] msg = new byte[1024];
            msgLen = 0;

            // The reply is laid out as '$', 0x11, one length byte, then the board name bytes.
            msg[msgLen++] = '$';
            msg[msgLen++] = 0x11;

            modelBytes = getBoardBytes();
            msg[msgLen++] = (byte) modelBytes.length;
            System.arraycopy(modelBytes, 0, msg, msgLen, modelBytes.length);
            msgLen += modelBytes.length;

            byte[] result = new byte[msgLen];
            System.arraycopy(msg, 0, result, 0, msgLen);
            Log.d(TAG, "packSearchRespData: " + new String(result));
            return result;
        }

        public void destory() {
            Log.d(TAG, "destory: ");
            running = false;
            // The volatile field is read once into a local, so a concurrent reset to null between
            // the check and close() cannot cause a NullPointerException.
            DatagramSocket s = socket;
            if (s != null) {
                s.close();
                socket = null;
            }
        }

        @Override
        public void run() {
            try {
                Log.d(TAG, "run: start receive");
                DatagramSocket s = new DatagramSocket(8100);
                socket = s;
                // If destory() ran before the socket was published, running is already false, so
                // the port is released here and the loop never runs.
                if (!running) {
                    s.close();
                }
                int maxLen = 1024;
                byte[] data = new byte[maxLen];
                DatagramPacket request = new DatagramPacket(data, data.length);
                while (running) {
                    s.receive(request);
                    if (isSearchRequest(request)) {
                        Log.d(TAG, "verifySearchData: true");
                        byte[] sendBuff = buildSearchResponse();
                        DatagramPacket sendPacket =
                                new DatagramPacket(sendBuff, sendBuff.length, request.getSocketAddress());
                        s.send(sendPacket);
                    }

                }
            } catch (IOException e) {
                Log.d(TAG, "verifySearchData: IOException");
                // Any I/O failure, including the one close() causes in receive, marks the worker
                // stopped; the thread then ends, and a later open() starts a fresh one.
                destory();
            }
        }

        private byte[] getBoardBytes() {
            return Build.BOARD.getBytes();
        }
    }
}
