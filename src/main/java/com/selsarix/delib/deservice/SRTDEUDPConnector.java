/*
 * Carries the service's data over one UDP socket to a set of peers kept in a map keyed by IP
 * address string. connect registers a peer and, on its first call, starts a receive thread whose
 * run loop drops packets from unregistered addresses. That loop removes the peer and calls
 * onReceiveBye for bye packets and DISCONNECTSP messages, and forwards everything else as raw
 * bytes through onReceiveData. send delivers to every peer or to one chosen by address or
 * nickname, while disconnect notifies the listener per peer, sends DISCONNECTSP to all and closes
 * the socket.
 */
package com.selsarix.delib.deservice;

import android.util.Log;

import com.selsarix.delib.deservice.base.SRTDEConnector;
import com.selsarix.delib.deservice.data.SRTDEData;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.HashMap;

public class SRTDEUDPConnector extends SRTDEConnector implements Runnable {

    private static final String TAG = "SRTDEUDPConnector";

    public SRTDEUDPConnector() {
        try {
            // Binds to any free local port; if that fails, socket stays null and isConnected
            // reports false.
            socket = new DatagramSocket();
        } catch (SocketException e) {
            e.printStackTrace();
        }
        connectorMap = new HashMap<String, ConnTarget>(5);
    }

    private DatagramSocket socket = null;
    private Thread receiveThread = null;
    /**
     * Sizes both the receive buffer allocated when run starts and the send buffer set on the first
     * connect, so a change made after the thread starts affects neither.
     */
    private int bufferSize = 32768;
    private boolean connectorColosed = false;
    private HashMap<String, ConnTarget> connectorMap = null;

    private boolean isConnectorClosed() {
        return this.connectorColosed;
    }

    private ConnTarget removeTarget(String address) {
        synchronized (connectorMap) {
            return connectorMap.remove(address);
        }
    }

    public void closeConnector() {
        Log.d(TAG, "closeConnector");
        // The flag is raised only while the receive thread is alive; closing the socket then makes
        // its blocked receive throw, and the loop sees the flag and ends.
        if (this.receiveThread != null && this.socket != null && this.receiveThread.isAlive()) {
            this.connectorColosed = true;
        }
        if (this.socket != null)
            this.socket.close();
        this.socket = null;
    }

    public void connect(String cooId, String connAddress, int connPort) {
        Log.d(TAG, "connect," + "nickName:" + cooId + "," + "address:" + connAddress
                + "," + "connPort:" + connPort);
        synchronized (connectorMap) {
            // Reconnecting to an address replaces its earlier target, so each address maps to one
            // nickname and port.
            if (connectorMap.containsKey(connAddress))
                connectorMap.remove(connAddress);
            connectorMap.put(connAddress, new ConnTarget(cooId, connAddress, connPort));
        }
        if (this.receiveThread == null) {
            this.receiveThread = new Thread(this, SRTDEUDPConnector.class.getName() + "receiveThread");
            try {
                // Timeout 0 makes receive block until a packet arrives, so the loop wakes only on
                // data or when the socket is closed.
                this.socket.setSoTimeout(0);
                this.socket.setSendBufferSize(this.bufferSize);
            } catch (SocketException e) {
                e.printStackTrace();
            }
            Log.d(TAG, "connect," + "start receiveThread now");
            this.receiveThread.start();
        }
        this.connListener.onConnect(connectorMap.get(connAddress));

    }

    public void disconnect() {
        Log.d(TAG, "disconnect");

        if (this.connListener != null) {
            synchronized (connectorMap) {
                // The listener hears onDisconnect for every registered target even when the socket
                // is already gone and nothing is sent.
                for (String key : connectorMap.keySet()) {
                    ConnTarget pTarget = connectorMap.get(key);
                    this.connListener.onDisconnect(pTarget);
                }
            }
        }

        if (!this.isConnected())
            return;

        SRTDEData temp = new SRTDEData();
        temp.addValue("type", "connect");
        temp.addValue("cmd", "DISCONNECTSP");
        temp.addValue("param", "");
        String bye = temp.toString();

        try {
            if (this.socket.isClosed())
                return;
            byte[] socketData = bye.getBytes();
            Log.d(TAG, "disconnect," + "bye:" + bye);
            this.send(socketData, 0, socketData.length);
            // Waits 200 ms after sending before the socket is closed.
            Thread.sleep(200);
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.closeConnector();
    }

    public DatagramSocket getSocket() {
        return this.socket;
    }

    public boolean isConnected() {
        return this.socket != null;
    }

    public void run() {
        // One buffer is reused for every packet and handed straight to onReceiveData, so a
        // listener must consume or copy the bytes before the next receive overwrites them.
        byte[] inData = new byte[this.bufferSize];
        while (!this.isConnectorClosed()) {
            DatagramPacket inPacket = new DatagramPacket(inData, inData.length);
            try {
                Log.d(TAG, "run," + "before socket.receive");
                this.socket.receive(inPacket);
                Log.d(TAG, "run," + "after socket.receive");
                String address = inPacket.getAddress().getHostAddress();
                // Packets from addresses never passed to connect are ignored.
                if (!connectorMap.containsKey(address))
                    continue;
                // four-byte "@bye" packet from the peer
                if (inPacket.getLength() == 4) {
                    if (inData[0] == 64 && inData[1] == 98 && inData[2] == 121
                            && inData[3] == 101) {
                        ConnTarget byeTarget = removeTarget(address);
                        this.connListener.onReceiveBye(byeTarget);
                    }
                    // Every four-byte packet ends here, matching or not, so none reaches
                    // onReceiveData.
                    continue;
                }

                if (inPacket.getLength() > 0) {
                    String data = new String(inPacket.getData(), 0,
                            inPacket.getLength(), Charset.forName("utf-8"));

                    // Text starting with "@str:" skips parsing and is always forwarded as data.
                    if (!data.startsWith("@str:")) {
                        SRTDEData handleData = new SRTDEData(data);
                        String strType = handleData.getStringValue("type");
                        if ("connect".equals(strType)) {
                            String strCmd = handleData.getStringValue("cmd");
                            if (strCmd != null
                                    && "DISCONNECTSP".equals(strCmd)) {
                                // A DISCONNECTSP message is handled like a bye packet: the target
                                // is dropped, so later packets from that address are ignored.
                                ConnTarget byeTarget = removeTarget(address);
                                this.connListener.onReceiveBye(byeTarget);
                                continue;
                            }
                        }
                    }
                    this.connListener.onReceiveData(connectorMap.get(address), inData, inPacket.getLength());
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    public void send(byte[] data, int offset, int length) {
        DatagramPacket ddp = new DatagramPacket(data, offset, length);
        synchronized (connectorMap) {
            // The same packet object goes to each target in turn with only address and port
            // changed; a failure for one target is printed and the loop moves on.
            for (String key : connectorMap.keySet()) {
                ConnTarget target = connectorMap.get(key);
                try {
                    ddp.setAddress(InetAddress.getByName(target.ip));
                    ddp.setPort(target.port);
                    socket.send(ddp);
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void setBufferSize(int size) {
        // Sizes from 1 to 65506 are accepted; anything else, such as 0, leaves the current size
        // unchanged.
        if (size < 65507 && size > 0)
            this.bufferSize = size;
    }

    @Override
    public void send(String cooId, byte[] data, int offset, int length) {
        DatagramPacket ddp = new DatagramPacket(data, offset, length);
        // Targets are keyed by address; a nickname from connect stands for its target's address.
        synchronized (connectorMap) {
            for (ConnTarget t : connectorMap.values()) {
                if (cooId.equals(t.nick)) {
                    cooId = t.ip;
                }
            }
        }
        // Example: after connect("tv", addr, port), send("tv", ...) turns "tv" into addr and finds
        // that target; an id that is neither a nickname nor an address ends at the error print.
        if (connectorMap.containsKey(cooId)) {
            ConnTarget target = connectorMap.get(cooId);
            try {
                ddp.setAddress(InetAddress.getByName(target.ip));
                ddp.setPort(target.port);
                socket.send(ddp);
            } catch (UnknownHostException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            System.out.println(SRTDEUDPConnector.class.getName() + "Error! can not find connect target when send to target " + cooId);
        }
    }

}
