/*
 * Finds and talks to devices on the local network over UDP, using JSON packets whose lafite_type
 * and lafite_cmd fields name the message. One shared instance holds the state: a receiver thread
 * bound to a fixed port routes replies for search, connect, disconnect, keep-alive and data to a
 * single ControllerListener, while short-lived executors send requests from fresh sockets. Search
 * and connect post delayed Handler messages, so the end of a search and a connect timeout are
 * reported even when no reply comes. After a connect is accepted, an AliveChecker thread pings the
 * connected device and reports it inactive once too many pings go unanswered. Each public entry
 * point starts the receiver first if it is not running, so replies can be heard.
 */
package com.obbetia.lafite.connect;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.obbetia.lafite.service.DeviceInfo;
import com.obbetia.lafite.utils.NetworkUtils;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Reached only through getInstance, because the constructor is private. Its fields are read and
 * written by callers, the receiver thread, the sender executors, the Handler and the alive-checker
 * thread.
 */
public class SkyLafiteDevicesCtrl {

    /**
     * This is both the port the receiver binds and the destination port of every send. Each send
     * uses a new socket on an ephemeral port that is closed right after sending, so a device's
     * reply is only seen if it is sent to this port.
     */
    public static final int LAFITE_PORT = 1988;
    /**
     * Limited-broadcast address, used by the search to reach every host on the local segment.
     */
    public static final String BROADCAST_IP = "255.255.255.255";
    public static final String MULTICAST_IP = "239.253.0.1";

    /**
     * Number of broadcast sends per search. Each send is followed by a one-second sleep, so the
     * subnet probe starts about two seconds after the search begins.
     */
    private static final int SEARCH_SEND_TIMES = 2;
    /**
     * Handler message ids. The search-finished message fires 6000 ms after a search starts, and
     * the connect-timeout message fires 4000 ms after a connect request.
     */
    private static final int MSG_SEARCH_FINISHED = 0x1010;
    private static final int MSG_CONNECT_TIMEOUT = 0x1011;
    private static final String TAG = SkyLafiteDevicesCtrl.class.getSimpleName();
    private static SkyLafiteDevicesCtrl instance = null;
    private ControllerListener controllerListener;
    private ExecutorService receiveExecutor;
    private ExecutorService searchExecutor;
    private ExecutorService connectExecutor;
    /**
     * Set in connectDevice and cleared by a connect reply, by the timeout, or by a failure in
     * connectRunnable. Together with connectingIp it makes a repeated connect to the same address
     * a no-op.
     */
    private boolean connecting = false;
    /**
     * Stop flag for the receive loop. It is set by a disconnect reply from the connected device or
     * by unregisterControllerListener, and reset to false whenever a new receiver is started.
     */
    private boolean receiverStopped = false;
    /**
     * Address waiting for a connect reply. A CONNECTOK is acted on only if it comes from this
     * address.
     */
    private String connectingIp = null;
    /**
     * Target of sendToConnectedDevice and the alive pings. It is set when a connect is accepted,
     * and cleared by a disconnect reply, an alive timeout, a network change, a new connect attempt
     * or unregistering.
     */
    private DeviceInfo connectedDevice = null;
    private AliveChecker aliveChecker = null;
    /**
     * Kept so that unregisterControllerListener can close the socket. The receive call has no
     * timeout, and closing the socket makes it return with an exception.
     */
    private DatagramSocket receiveSocket = null;
    /**
     * Binds the fixed port and handles one datagram per loop pass, choosing a branch from the type
     * and cmd pair. Failures inside a pass are logged and the loop goes on. Only a closed socket
     * or the stop flag ends it.
     */
    Runnable receiveRunnable = new Runnable() {
        @Override
        public void run() {
            DatagramSocket hostSocket = null;
            try {
                hostSocket = new DatagramSocket(LAFITE_PORT);
                receiveSocket = hostSocket;
                // A timeout of zero blocks forever. Setting receiverStopped alone takes effect
                // only after the next packet arrives, unless the socket is also closed.
                hostSocket.setSoTimeout(0);
                // Datagrams larger than this 32 KB buffer are cut to the buffer size.
                hostSocket.setReceiveBufferSize(bufferSize);
                byte[] receData = new byte[bufferSize];
                DatagramPacket recePack = new DatagramPacket(receData, receData.length);
                while (!receiverStopped && !hostSocket.isClosed()) {
                    try {
                        // Resetting the data restores the packet's length to the full buffer, so a
                        // short packet does not limit the size of the next one.
                        recePack.setData(receData);
                        hostSocket.receive(recePack);
                        if (recePack.getLength() > 0 && recePack.getAddress() != null) {
                            JSONObject jsonStr = null;
                            String text = new String(recePack.getData(), 0, recePack.getLength(), Charset.forName("utf-8"));
                            // If parsing fails, jsonStr stays null and the field reads below
                            // throw. The inner catch logs this, so the packet is dropped and
                            // receiving continues.
                            try {
                                jsonStr = JSONObject.parseObject(text);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                String mDeviceIP = recePack.getAddress().getHostAddress();
                                int port = recePack.getPort();
                                String type = jsonStr.getString("lafite_type");
                                String cmd = jsonStr.getString("lafite_cmd");
                                // Devices that send no lafite_tvname are named by their address.
                                String tvname = mDeviceIP;
                                if (jsonStr.containsKey("lafite_tvname")) {
                                    tvname = jsonStr.getString("lafite_tvname");
                                }
                                Log.d(TAG, "receive ip:" + mDeviceIP + " port:" + port + " type:" + type + " cmd:" + cmd);

                                if ("lafite_search".equals(type) && "FINDOK".equals(cmd)) {
                                    boolean noRepeat = true;
                                    for (DeviceInfo deviceInfo : devices) {
                                        if (deviceInfo.getIp().equals(mDeviceIP)) {
                                            noRepeat = false;
                                            break;
                                        }
                                    }
                                    if (mDeviceIP != null && noRepeat) {
                                        DeviceInfo deviceInfo = new DeviceInfo();
                                        deviceInfo.setName(tvname);
                                        deviceInfo.setIp(mDeviceIP);
                                        deviceInfo.setType(mDeviceIP);
                                        devices.add(deviceInfo);
                                        if (controllerListener != null) {
                                            Log.i(TAG, "搜索中：" + mDeviceIP);
                                            controllerListener.onDeviceFoundLafite(deviceInfo);
                                        }
                                    }
                                } else if ("lafite_disconnect".equals(type) && "DISCONNECTOK".equals(cmd)) {
                                    // Every DISCONNECTOK is reported with unregistered set to
                                    // false, even when it comes from a device that is not the
                                    // connected one.
                                    if (controllerListener != null) {
                                        DeviceInfo deviceInfo = new DeviceInfo();
                                        deviceInfo.setName(tvname);
                                        deviceInfo.setIp(mDeviceIP);
                                        deviceInfo.setType(mDeviceIP);
                                        controllerListener.onDeviceDeActiveLafite(deviceInfo, false);
                                    }
                                    // Only a disconnect from the connected device shuts down the
                                    // session. The thread closes its own socket, so the loop exits
                                    // after this pass. Setting receiveExecutor to null lets the
                                    // next public call start a fresh receiver.
                                    if (connectedDevice != null && mDeviceIP.equals(connectedDevice.getIp())) {
                                        connectedDevice = null;
                                        if (aliveChecker != null) {
                                            aliveChecker.stopAliveChecker();
                                        }
                                        receiverStopped = true;
                                        if (hostSocket != null) {
                                            if (!hostSocket.isClosed()) {
                                                hostSocket.close();
                                            }
                                            hostSocket.disconnect();
                                        }
                                        if (receiveExecutor != null) {
                                            receiveExecutor.shutdownNow();
                                            receiveExecutor = null;
                                        }
                                    }
                                } else if ("lafite_connect".equals(type) && "CONNECTOK".equals(cmd) && mDeviceIP.equals(connectingIp)) {
                                    String response = jsonStr.getString("lafite_response");
                                    Log.d(TAG, "response:" + response);
                                    // Removing the pending timeout before reporting keeps the
                                    // Handler from also reporting FAILED for this attempt.
                                    handler.removeMessages(MSG_CONNECT_TIMEOUT);
                                    // Only the exact response "accepted" counts as connected. Any
                                    // other value, or a missing one, is reported as FAILED.
                                    if ("accepted".equals(response)) {
                                        connectingIp = null;
                                        if (connectedDevice == null) {
                                            connectedDevice = new DeviceInfo();
                                        }
                                        connectedDevice.setName(tvname);
                                        connectedDevice.setIp(mDeviceIP);
                                        connectedDevice.setType(mDeviceIP);
                                        if (controllerListener != null) {
                                            DeviceInfo deviceInfo = new DeviceInfo();
                                            deviceInfo.setName(tvname);
                                            deviceInfo.setIp(recePack.getAddress().getHostAddress());
                                            deviceInfo.setType(recePack.getAddress().getHostAddress());
                                            controllerListener.onDeviceConnectResultLafite(deviceInfo, ConnectResponse.CONNECTED);
                                        }
                                        // A stopped checker cannot be restarted, so a new one is
                                        // created whenever none is running. It starts with its
                                        // miss counter at zero.
                                        if (aliveChecker == null || !aliveChecker.running) {
                                            aliveChecker = new AliveChecker();
                                            aliveChecker.startAliveChecker();
                                        }
                                        // The accepted device is added to devices if its address
                                        // is not already there, so a later search result list
                                        // includes it. No onDeviceFoundLafite callback is made for
                                        // it.
                                        boolean noRepeat = true;
                                        for (DeviceInfo deviceInfo : devices) {
                                            if (deviceInfo.getIp().equals(mDeviceIP)) {
                                                noRepeat = false;
                                                break;
                                            }
                                        }
                                        if (mDeviceIP != null && noRepeat) {
                                            DeviceInfo deviceInfo = new DeviceInfo();
                                            deviceInfo.setName(tvname);
                                            deviceInfo.setIp(mDeviceIP);
                                            deviceInfo.setType(mDeviceIP);
                                            devices.add(deviceInfo);
                                        }
                                    } else {
                                        if (controllerListener != null) {
                                            DeviceInfo deviceInfo = new DeviceInfo();
                                            deviceInfo.setName(tvname);
                                            deviceInfo.setIp(recePack.getAddress().getHostAddress());
                                            deviceInfo.setType(recePack.getAddress().getHostAddress());
                                            controllerListener.onDeviceConnectResultLafite(deviceInfo, ConnectResponse.FAILED);
                                        }
                                    }
                                    // Cleared for both outcomes, so a later connectDevice to the
                                    // same address is not skipped as already in progress.
                                    connecting = false;
                                } else if ("lafite_alive".equals(type) && "aliveCheck".equals(cmd)) {
                                    // An alive reply from the connected device sets the checker's
                                    // counter back to zero, which keeps it from timing out. Every
                                    // such reply also triggers onDeviceActiveLafite.
                                    if (connectedDevice != null && mDeviceIP.equals(connectedDevice.getIp())) {
                                        if (aliveChecker != null) {
                                            aliveChecker.resetCheck();
                                        }
                                        if (controllerListener != null) {
                                            DeviceInfo deviceInfo = new DeviceInfo();
                                            deviceInfo.setName(tvname);
                                            deviceInfo.setIp(mDeviceIP);
                                            deviceInfo.setType(mDeviceIP);
                                            controllerListener.onDeviceActiveLafite(deviceInfo);
                                        }
                                    }
                                } else if ("lafite_data".equals(type) && "data".equals(cmd)) {
                                    // The listener receives the whole decoded JSON text, not just
                                    // a params or keycode field. Data from any other address is
                                    // ignored.
                                    if (connectedDevice != null && mDeviceIP.equals(connectedDevice.getIp())) {
                                        if (controllerListener != null) {
                                            DeviceInfo deviceInfo = new DeviceInfo();
                                            deviceInfo.setName(tvname);
                                            deviceInfo.setIp(mDeviceIP);
                                            deviceInfo.setType(mDeviceIP);
                                            controllerListener.onReceiveDataLafite(deviceInfo, text);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                Log.i(TAG, "finally close receiver");
                // Runs on every exit, including after a disconnect branch has already closed the
                // socket. If binding failed, hostSocket is still null and nothing is done.
                if (hostSocket != null) {
                    if (!hostSocket.isClosed()) {
                        hostSocket.close();
                    }
                    hostSocket.disconnect();
                }
            }
        }
    };
    Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            DatagramSocket hostSocket = null;
            try {
                // Removing any pending message first means repeated searches give one report, 6000
                // ms after the latest start, listing whatever devices were collected by then.
                handler.removeMessages(MSG_SEARCH_FINISHED);
                handler.sendEmptyMessageDelayed(MSG_SEARCH_FINISHED, 6000);
                hostSocket = new DatagramSocket();
                hostSocket.setSoTimeout(6000);
                JSONObject json = new JSONObject();
                json.put("lafite_type", "lafite_search");
                json.put("lafite_cmd", "FINDSP");
                String sendStr = new String(json.toString().getBytes(), Charset.forName("utf-8"));
                Log.i(TAG, "sendFindCmd" + sendStr);
                DatagramPacket p3 = new DatagramPacket(sendStr.getBytes(), sendStr.getBytes().length, InetAddress.getByName(BROADCAST_IP), LAFITE_PORT);
                //广播
                for (int i = 0; i < SEARCH_SEND_TIMES; i++) {
                    hostSocket.send(p3);
                    Thread.sleep(1000);
                }

                // No device answered the broadcast: probe the neighbouring addresses of the local subnet
                if (devices.size() == 0) {
                    // Runs only when no device has answered and devices was not seeded with a
                    // connected device. It needs a four-part dotted local address, and anything
                    // else skips the probe.
                    String ip = NetworkUtils.getLocalIpAddress();
                    if (!TextUtils.isEmpty(ip)) {
                        String[] ipStr = ip.split("\\.");
                        Log.d(TAG, "localip:" + ip + " length" + ipStr.length);
                        if (ipStr.length == 4) {
                            int ip1 = Integer.valueOf(ipStr[3]);
                            String newIP = ipStr[0] + "." + ipStr[1] + "." + ipStr[2] + ".";
                            for (int i = 1; i < 10; i++) {
                                if (ip1 + i < 255) {
                                    Log.d(TAG, "++ip:" + newIP + (ip1 + i));
                                    DatagramPacket p4 = new DatagramPacket(sendStr.getBytes(), sendStr.getBytes().length, InetAddress.getByName(newIP + (ip1 + i)), LAFITE_PORT);
                                    hostSocket.send(p4);
                                }
                                if (ip1 - i > 0) {
                                    Log.d(TAG, "--ip:" + newIP + (ip1 - i));
                                    DatagramPacket p5 = new DatagramPacket(sendStr.getBytes(), sendStr.getBytes().length, InetAddress.getByName(newIP + (ip1 - i)), LAFITE_PORT);
                                    hostSocket.send(p5);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (hostSocket != null) {
                    if (!hostSocket.isClosed()) {
                        hostSocket.close();
                    }
                    hostSocket.disconnect();
                }
            }
        }
    };
    /**
     * Sends CONNECTSP, carrying the target address, to connectingIp. The result arrives through
     * the receiver as CONNECTOK, or through the timeout message if no reply comes.
     */
    Runnable connectRunnable = new Runnable() {
        @Override
        public void run() {
            DatagramSocket hostSocket = null;
            try {
                hostSocket = new DatagramSocket();
                hostSocket.setSoTimeout(5000);
                JSONObject json = new JSONObject();
                json.put("lafite_type", "lafite_connect");
                json.put("lafite_cmd", "CONNECTSP");
                json.put("lafite_ip", connectingIp);
                String sendStr = new String(json.toString().getBytes(), Charset.forName("utf-8"));
                // The timeout is armed before sending. sendToIp logs send errors instead of
                // throwing, so a failed send is still reported as FAILED after 4000 ms.
                handler.sendEmptyMessageDelayed(MSG_CONNECT_TIMEOUT, 4000);
                sendToIp(hostSocket, connectingIp, sendStr.getBytes());
            } catch (Exception e) {
                e.printStackTrace();
                // Resetting the flag lets a retry to the same address go through, instead of being
                // skipped as already in progress.
                connecting = false;
            } finally {
                if (hostSocket != null) {
                    if (!hostSocket.isClosed()) {
                        hostSocket.close();
                    }
                    hostSocket.disconnect();
                }
            }
        }
    };
    /**
     * Sends DISCONNECTSP to the connected device, and sends nothing when there is none. Connection
     * state is cleared only when the matching DISCONNECTOK is received, or here if an exception
     * reaches the catch.
     */
    Runnable disconnectRunnable = new Runnable() {
        @Override
        public void run() {
            DatagramSocket hostSocket = null;
            try {
                hostSocket = new DatagramSocket();
                hostSocket.setSoTimeout(10000);
                JSONObject json = new JSONObject();
                json.put("lafite_type", "lafite_disconnect");
                json.put("lafite_cmd", "DISCONNECTSP");
                String sendStr = new String(json.toString().getBytes(), Charset.forName("utf-8"));
                sendToConnectedDevice(hostSocket, sendStr.getBytes());
            } catch (Exception e) {
                e.printStackTrace();
                connectedDevice = null;
                if (aliveChecker != null) {
                    aliveChecker.stopAliveChecker();
                }
            } finally {
                if (hostSocket != null) {
                    if (!hostSocket.isClosed()) {
                        hostSocket.close();
                    }
                    hostSocket.disconnect();
                }
            }
        }
    };
    /**
     * A copy-on-write list, so the receiver can add entries while other threads iterate over it or
     * clear it. The search-finished callback is given this live list.
     */
    private List<DeviceInfo> devices = new CopyOnWriteArrayList<>();
    /**
     * Created with the no-argument constructor, so it handles its messages on the looper of the
     * thread that first created the instance.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SEARCH_FINISHED:
                    if (controllerListener != null) {
                        Log.i(TAG, "搜索结束：" + devices.size());
                        controllerListener.onDeviceFinishedSearchingLafite(devices);
                    }
                    break;
                case MSG_CONNECT_TIMEOUT:
                    // connectingIp is left as it is, so a CONNECTOK from that address that arrives
                    // after the timeout is still processed by the receiver.
                    connecting = false;
                    if (controllerListener != null) {
                        Log.d(TAG, "connect: isConnectTimeout ");
                        DeviceInfo deviceInfo = new DeviceInfo();
                        deviceInfo.setName(connectingIp);
                        deviceInfo.setIp(connectingIp);
                        deviceInfo.setType(connectingIp);
                        controllerListener.onDeviceConnectResultLafite(deviceInfo, ConnectResponse.FAILED);
                    }
                    break;
            }
        }
    };

    private SkyLafiteDevicesCtrl() {
    }

    /**
     * Used for the receive buffer, the receiver socket's buffer and the data sender's send buffer.
     * The runnables read it only when they run, which is after construction.
     */
    private int bufferSize = 32 * 1024;


    public void setControllerListener(ControllerListener listener) {
        this.controllerListener = listener;
    }

    /**
     * Order matters here. The single-thread executor sends the disconnect before clearing
     * connectedDevice. Meanwhile the caller reports the device inactive, with unregistered set to
     * true, before dropping the listener, so events after that point are not delivered.
     */
    public void unregisterControllerListener() {
        ExecutorService mSingleSearchExecutor = Executors.newSingleThreadExecutor();
        mSingleSearchExecutor.execute(disconnectRunnable);
        mSingleSearchExecutor.execute(new Runnable() {
            @Override
            public void run() {
                connectedDevice = null;
            }
        });
        mSingleSearchExecutor.shutdown();
        if (aliveChecker != null) {
            aliveChecker.stopAliveChecker();
        }
        if (controllerListener != null) {
            if (connectedDevice != null) {
                controllerListener.onDeviceDeActiveLafite(connectedDevice, true);
            }
        }
        controllerListener = null;
        receiverStopped = true;
        connectingIp = null;
        // The list is cleared before it is replaced, so any list handed to the listener earlier is
        // left empty as well.
        devices.clear();
        devices = new CopyOnWriteArrayList<>();
        if (connectExecutor != null) {
            connectExecutor.shutdownNow();
            connectExecutor = null;
        }
        if (searchExecutor != null) {
            searchExecutor.shutdownNow();
            searchExecutor = null;
        }
        // Closing the socket makes the blocking receive throw, so the receive loop sees the closed
        // socket and ends.
        if (receiveSocket != null) {
            receiveSocket.close();
        }
        if (receiveExecutor != null) {
            receiveExecutor.shutdownNow();
            receiveExecutor = null;
        }
    }

    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static SkyLafiteDevicesCtrl getInstance() {
        if (instance == null) {
            instance = new SkyLafiteDevicesCtrl();
        }
        return instance;
    }

    /**
     * When netChange is true, the connection, the alive checker and any connect in progress are
     * dropped first. Otherwise a connected device is put back into devices, so it appears in the
     * final result, is not reported again as found, and prevents the subnet probe.
     */
    public void searchDevices(boolean netChange) {
        if (netChange) {
            if (aliveChecker != null) {
                aliveChecker.stopAliveChecker();
            }
            connectedDevice = null;
            devices.clear();
            if (connectExecutor != null) {
                connectExecutor.shutdownNow();
                connectExecutor = null;
            }
        }
        if (receiveExecutor == null) {
            receiverStopped = false;
            receiveExecutor = Executors.newSingleThreadExecutor();
            receiveExecutor.execute(receiveRunnable);
        }
        // shutdownNow interrupts a search that is still running, for example one sleeping between
        // broadcasts. Its pending finished message is replaced when the new search starts.
        if (searchExecutor != null) {
            searchExecutor.shutdownNow();
            searchExecutor = null;
        }
        devices.clear();
        if (connectedDevice != null) {
            devices.add(connectedDevice);
        }
        searchExecutor = Executors.newSingleThreadExecutor();
        searchExecutor.execute(searchRunnable);
    }

    public void connectDevice(String deviceIP, long timeout, String modelName) {

        if (receiveExecutor == null) {
            receiverStopped = false;
            receiveExecutor = Executors.newSingleThreadExecutor();
            receiveExecutor.execute(receiveRunnable);
        }

        // An empty or null address does nothing beyond starting the receiver.
        if (!TextUtils.isEmpty(deviceIP)) {
            //检查是否已经在连接
            if (deviceIP.equals(connectingIp) && connecting) {
                Log.d(TAG, "Is Connecting..." + deviceIP);
            } else {
                // Starting a new target clears the connected device and removes any pending
                // timeout. This stops an old timeout from reporting FAILED early for the new
                // attempt.
                connectingIp = deviceIP;
                connectedDevice = null;
                connecting = true;
                handler.removeMessages(MSG_CONNECT_TIMEOUT);
                if (connectExecutor != null) {
                    connectExecutor.shutdownNow();
                    connectExecutor = null;
                }
                connectExecutor = Executors.newSingleThreadExecutor();
                connectExecutor.execute(connectRunnable);
            }
        }
    }

    /**
     * The receiver is started first so the DISCONNECTOK can be received. The one-off executor is
     * shut down after the task is queued, so its thread ends once the send is done.
     */
    public void disconnectDevice() {
        if (receiveExecutor == null) {
            receiverStopped = false;
            receiveExecutor = Executors.newSingleThreadExecutor();
            receiveExecutor.execute(receiveRunnable);
        }
        ExecutorService mSingleSearchExecutor = Executors.newSingleThreadExecutor();
        mSingleSearchExecutor.execute(disconnectRunnable);
        mSingleSearchExecutor.shutdown();
    }

    /**
     * A non-empty keyCode takes priority over jsonMessage. If both are empty, the packet carries
     * only type and cmd. An empty deviceIP sends to the connected device, and nothing is sent if
     * there is none.
     */
    public void sendMessage(final String jsonMessage, final String deviceIP, final String keyCode) {

        if (receiveExecutor == null) {
            receiverStopped = false;
            receiveExecutor = Executors.newSingleThreadExecutor();
            receiveExecutor.execute(receiveRunnable);
        }
        ExecutorService mSingleSearchExecutor = Executors.newSingleThreadExecutor();
        mSingleSearchExecutor.execute(new Runnable() {
            @Override
            public void run() {
                DatagramSocket hostSocket = null;
                try {
                    hostSocket = new DatagramSocket();
                    hostSocket.setSoTimeout(5000);
                    hostSocket.setSendBufferSize(bufferSize);
                    JSONObject json = new JSONObject();
                    json.put("lafite_type", "lafite_data");
                    json.put("lafite_cmd", "data");
                    if (!TextUtils.isEmpty(keyCode)) {
                        json.put("lafite_keycode", keyCode);
                    } else if (!TextUtils.isEmpty(jsonMessage)) {
                        json.put("lafite_params", jsonMessage);
                    }
                    String sendStr = new String(json.toString().getBytes(), Charset.forName("utf-8"));
                    if (TextUtils.isEmpty(deviceIP)) {
                        sendToConnectedDevice(hostSocket, sendStr.getBytes());
                    } else {
                        sendToIp(hostSocket, deviceIP, sendStr.getBytes());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (hostSocket != null) {
                        if (!hostSocket.isClosed()) {
                            hostSocket.close();
                        }
                        hostSocket.disconnect();
                    }
                }
            }
        });
        mSingleSearchExecutor.shutdown();
    }

    /**
     * Send errors are logged here rather than thrown, so the callers' catch blocks never see them.
     */
    private void sendToConnectedDevice(final DatagramSocket hostSocket, byte[] data) {
        DatagramPacket p3 = new DatagramPacket(data, 0, data.length);
        if (connectedDevice != null) {
            try {
                p3.setAddress(InetAddress.getByName(connectedDevice.getIp()));
                p3.setPort(LAFITE_PORT);
                hostSocket.send(p3);
                Log.d(TAG, connectedDevice + "send ip" + new String(data));
            } catch (UnknownHostException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Resolves the address and sends to the fixed port. Resolution and I/O errors are logged and
     * swallowed.
     */
    private void sendToIp(final DatagramSocket hostSocket, String ip, byte[] data) {

        try {
            DatagramPacket p3 = new DatagramPacket(data, 0, data.length);
            p3.setAddress(InetAddress.getByName(ip));
            p3.setPort(LAFITE_PORT);
            hostSocket.send(p3);
            Log.d(TAG, ip + "send2 ip" + p3.getLength() + p3.getData().length + new String(data));
        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public enum ConnectResponse {
        CONNECTED, FAILED, REFUSED
    }

    /**
     * Each pass sends a ping if the counter is above zero, sleeps 4 s, then increments the
     * counter. With no replies, the first pass is silent, passes two to five send pings, and the
     * device is dropped after the fifth sleep, about 20 s after start, when the counter reaches 4.
     */
    public class AliveChecker implements Runnable {
        private Thread thread = null;
        /**
         * Volatile, because the receiver and the callers stop the checker from other threads. The
         * loop notices the change only after its current sleep, up to 4 s later.
         */
        private volatile boolean running = true;
        private int aliveCount;
        private int maxMissedChecks = 3;

        @Override
        public void run() {
            DatagramSocket hostSocket = null;
            try {
                hostSocket = new DatagramSocket();
                hostSocket.setSoTimeout(0);
                while (running) {
                    try {
                        if (aliveCount > 0) {
                            if (connectedDevice != null) {
                                JSONObject json = new JSONObject();
                                json.put("lafite_type", "lafite_alive");
                                json.put("lafite_cmd", "aliveCheck");
                                json.put("lafite_ip", connectedDevice.getIp());
                                String sendStr = new String(json.toString().getBytes(), Charset.forName("utf-8"));
                                sendToIp(hostSocket, connectedDevice.getIp(), sendStr.getBytes());
                            }
                        }
                        Thread.sleep(4000);
                        // Checking running again after the sleep keeps a stopped checker from
                        // reporting the device inactive.
                        if (running && aliveCount > maxMissedChecks) {
                            if (controllerListener != null && connectedDevice != null) {
                                controllerListener.onDeviceDeActiveLafite(connectedDevice, true);
                            }
                            Log.d(TAG, "AliveCheckThread : connectDevice is null");
                            connectedDevice = null;
                            break;
                        }
                        aliveCount++;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (hostSocket != null) {
                    if (!hostSocket.isClosed()) {
                        hostSocket.close();
                    }
                    hostSocket.disconnect();
                }
            }
            // The shared field is cleared only if it still points to this checker, so a newer
            // checker that replaced it is kept.
            if (aliveChecker == this) {
                aliveChecker = null;
            }
        }

        /**
         * Creates at most one thread per checker. Once its loop has ended, the checker cannot be
         * started again.
         */
        public void startAliveChecker() {
            if (thread == null) {
                thread = new Thread(this);
                thread.start();
            }
        }

        public void stopAliveChecker() {
            running = false;
        }

        public void resetCheck() {
            aliveCount = 0;
        }
    }

    /**
     * Callbacks arrive on different threads. The receiver thread delivers found, connect-result,
     * data, active and disconnect-reply events. The Handler's looper delivers search-finished and
     * connect-timeout events. The alive checker delivers timeouts, and the unregistering caller
     * delivers the final deactivation.
     */
    public interface ControllerListener {

        void onDeviceFoundLafite(DeviceInfo deviceInfo);

        void onDeviceFinishedSearchingLafite(List<DeviceInfo> devices);

        void onDeviceConnectResultLafite(DeviceInfo deviceInfo, ConnectResponse connectResponse);

        void onReceiveDataLafite(DeviceInfo deviceInfo, String data);

        void onDeviceActiveLafite(DeviceInfo connectedDevice);

        /**
         * unregistered is true for unregistering and for alive timeouts, and false for a
         * disconnect reply.
         */
        void onDeviceDeActiveLafite(DeviceInfo connectedDevice, boolean unregistered);

    }
}
