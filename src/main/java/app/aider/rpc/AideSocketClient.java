/*
 * Holds one Thrift connection to a server in the shared client field. connect, post and
 * disconnectAsync each queue their work on one single-threaded executor and block until it ends,
 * so those steps run one at a time in submission order. connect opens a framed, binary-protocol
 * socket through connectWith and openSocket. post sends through the stored client and drops it on
 * a transport error, and disconnect closes the transport and clears the field.
 */
package app.aider.rpc;

import android.content.Context;
import android.util.Log;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.transport.TFramedTransport;
import org.apache.thrift.transport.TSocket;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

public class AideSocketClient implements AideClient
{
    private static final String TAG = "AiderClient";

    /**
     * The single worker thread runs submitted tasks one at a time in order, so a queued post
     * cannot overlap a queued connect or disconnect.
     */
    public ExecutorService executor = Executors.newSingleThreadExecutor();
    public AideThriftClient client;

    @Override
    public void post(String target, String string)
    {
        // Checked before queuing and again inside the task, because a task queued earlier may have
        // closed the connection in between.
        if (!isConnected())
            return;
        Future<Void> result = executor.submit(new Callable<Void>()
        {
            @Override
            public Void call()
            {
                if (!isConnected())
                    return null;
                try
                {
                    // post() passes transport errors on unchecked; this lets the catch below compile
                    if (false)
                        throw new TTransportException();
                    Log.d(TAG, "apost: ");
                    getClient(AideSocketClient.this).post(target, string);
                }
                catch (TTransportException e)
                {
                    Log.d(TAG, "apost: e " + e.getMessage());
                    e.printStackTrace();
                    // A transport failure leaves the socket unusable, so the client is closed and
                    // cleared, and later posts return at once.
                    disconnectFrom(AideSocketClient.this);
                }
                return null;
            }
        });
        try
        {
            // Waiting makes post synchronous for the caller; an interruption or a task failure is
            // only printed, not rethrown.
            result.get();
        }
        catch (InterruptedException | ExecutionException e)
        {
            e.printStackTrace();
        }
    }

    public void connect(Context context, String string)
    {
        if (isConnected()) {
            Log.i(TAG, "Aider server connected yet, ignore");
            return;
        }
        Future<Boolean> result = executor.submit(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                return connectWith(AideSocketClient.this, context, string);
            }
        });
        boolean connectOK = false;
        try
        {
            Boolean connResult = result.get();
            // A null or false result, or any exception from the task, leaves connectOK false, and
            // disconnect then closes any transport still open.
            connectOK = connResult != null && result.get().booleanValue();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        if (!connectOK)
        {
            Log.i(TAG, "Aider connect fail");
            disconnect();
        }
    }

    /**
     * Runs disconnect on the worker thread so that it happens after tasks already queued.
     */
    public void disconnectAsync()
    {
        if (!isConnected()) {
            Log.i(TAG, "Aider server not connected yet, ignore");
            return;
        }
        Future<Void> result = executor.submit(new Callable<Void>()
        {
            void disconnectNow()
            {
                disconnectFrom(AideSocketClient.this);
            }

            @Override
            public Void call()
            {
                disconnectNow();
                return null;
            }
        });
        try
        {
            result.get();
        }
        catch (InterruptedException | ExecutionException e)
        {
            e.printStackTrace();
        }
    }

    public final boolean openSocket(String string)
    {
        // Port 11092 (AideSettings) with a 2000 ms timeout; the server must use framed transport
        // and binary protocol too.
        // A connect queued earlier may already have opened a live connection.
        if (isConnected())
            return true;
        TSocket socket = new TSocket(string, AideSettings.port(), 2000);
        TTransport transport = new TFramedTransport(socket);
        TProtocol protocol = new TBinaryProtocol(transport);
        // The client is stored before the socket opens; on failure the catch closes the transport
        // and resets the client to null, so isConnected stays false.
        client = new AideThriftClient(protocol);
        try
        {
            transport.open();
        }
        catch (TTransportException e)
        {
            e.printStackTrace();
            transport.close();
            client = null;
            return false;
        }
        return transport.isOpen();
    }

    public boolean isConnected()
    {
        // The transport comes from the client's output protocol, which openSocket built over the
        // same transport as the input side.
        return !(client == null)
                && client.getOutputProtocol().getTransport().isOpen();
    }

    public final void disconnect()
    {
        if (isConnected())
        {
            // Closing the framed transport also closes the TSocket beneath it.
            client.getOutputProtocol().getTransport().close();
            client = null;
        }
    }

    /**
     * These static helpers are called from the anonymous tasks; connectWith only delegates to
     * openSocket.
     */
    public static boolean connectWith(AideSocketClient socketClient, Context context, String string)
    {
        return socketClient.openSocket(string);
    }

    public static AideThriftClient getClient(AideSocketClient socketClient)
    {
        return socketClient.client;
    }

    public static void disconnectFrom(AideSocketClient socketClient)
    {
        socketClient.disconnect();
    }
}
