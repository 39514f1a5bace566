package app.display;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The message framing between the phone (source) and the USB display (sink). Every message is an
 * 8-byte header, big-endian: short session type, short what, int payload length; then the payload.
 * A reader thread (start()) splits the incoming stream into messages and hands each to the
 * callback registered for its session type. Subclasses supply read() and close(); writing goes to
 * the subclass's public {@code outputStream} (AoaStreamTransport keeps both streams of its
 * descriptor there).
 */
public abstract class StreamTransport {
    public static final int HEADER_SIZE = 8;

    /** Told of each message of the session type it was registered for. */
    public interface StatusCallback {
        void onMessageReceived(int sessionType, int what, ByteBuffer content);
    }

    private static final String TAG = "transport";

    public final Context context;
    public final int bufferSize;
    /** Set by AccessoryDisplay when the sink stopped answering; decides the status it reports. */
    public volatile boolean sinkTimedOut;

    private final SparseArray<StatusCallback> callbacks = new SparseArray<>();
    private final BufferPool pool;
    private final Object writeLock = new Object();
    private Thread reader;

    public StreamTransport(Context context, int bufferSize) {
        this.context = context;
        this.bufferSize = bufferSize;
        this.pool = new BufferPool(4096, bufferSize, 4);
    }

    /** Reads up to length bytes; -1 at the end of the stream. */
    public abstract int read(byte[] buffer, int offset, int length) throws IOException;

    public abstract void close();

    public void registerCallback(int sessionType, StatusCallback callback) {
        synchronized (callbacks) {
            callbacks.put(sessionType, callback);
        }
    }

    /** Drops the callback of the session type: its messages are ignored from now on. */
    public void stopSession(int sessionType) {
        synchronized (callbacks) {
            callbacks.remove(sessionType);
        }
    }

    /** Starts the reader thread (once). */
    public synchronized void start() {
        if (reader != null) {
            return;
        }
        reader = new Thread(new Runnable() {
            @Override
            public void run() {
                readLoop();
            }
        }, "StreamTransportReader");
        reader.setDaemon(true);
        reader.start();
    }

    /**
     * Sends one message; the content is sent from its position to its limit (none when null) and
     * its position is left unchanged. Write errors are logged: the heartbeat finds a dead sink.
     */
    public void sendMessage(int sessionType, int what, ByteBuffer content) {
        int length = content == null ? 0 : content.remaining();
        ByteBuffer message = pool.acquire(HEADER_SIZE + length);
        try {
            message.clear();
            message.order(ByteOrder.BIG_ENDIAN);
            message.putShort((short) sessionType);
            message.putShort((short) what);
            message.putInt(length);
            if (content != null) {
                int position = content.position();
                message.put(content);
                content.position(position);
            }
            synchronized (writeLock) {
                write(message.array(), message.arrayOffset(), message.position());
            }
        } catch (IOException e) {
            Log.w(TAG, "sendMessage failed: " + e);
        } finally {
            pool.release(message);
        }
    }

    /** Writes to the subclass's public outputStream field. */
    protected void write(byte[] buffer, int offset, int length) throws IOException {
        OutputStream out;
        try {
            Field field = getClass().getField("outputStream");
            out = (OutputStream) field.get(this);
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new IOException("no output stream", e);
        }
        if (out == null) {
            throw new IOException("Stream was closed.");
        }
        out.write(buffer, offset, length);
        out.flush();
    }

    private void readLoop() {
        byte[] header = new byte[HEADER_SIZE];
        try {
            while (true) {
                if (!readFully(header, HEADER_SIZE)) {
                    break;
                }
                ByteBuffer h = ByteBuffer.wrap(header).order(ByteOrder.BIG_ENDIAN);
                int sessionType = h.getShort() & 0xffff;
                int what = h.getShort() & 0xffff;
                int length = h.getInt();
                if (length < 0 || length > bufferSize) {
                    Log.w(TAG, "bad message length " + length);
                    break;
                }
                byte[] payload = new byte[length];
                if (!readFully(payload, length)) {
                    break;
                }
                StatusCallback callback;
                synchronized (callbacks) {
                    callback = callbacks.get(sessionType);
                }
                if (callback != null) {
                    callback.onMessageReceived(sessionType, what, ByteBuffer.wrap(payload).order(ByteOrder.BIG_ENDIAN));
                }
            }
        } catch (IOException e) {
            Log.d(TAG, "reader ends: " + e);
        }
    }

    private boolean readFully(byte[] buffer, int length) throws IOException {
        int off = 0;
        while (off < length) {
            int n = read(buffer, off, length - off);
            if (n < 0) {
                return false;
            }
            off += n;
        }
        return true;
    }
}
