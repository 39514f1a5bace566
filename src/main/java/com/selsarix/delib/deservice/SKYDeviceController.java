/*
 * Keeps one process-wide controller that searches for, connects to and receives messages from
 * remote devices through an SRTDEUDPServiceClient. The client reports search results to
 * OnDeviceSearchListener, connection outcomes to OnConnectedListener, and incoming data and
 * keep-alive events to OnNewDEServiceListener. These listeners update connectingDevice and
 * connectedDevice and post each event through mHandler to the registered SKYDeviceListener and
 * SKYInfoListener objects. connect and disconnect change the same state from the caller's side.
 * Two counters let isAliveButDeviceDisconnected detect keep-alives or queries that arrive while no
 * device is connected.
 */
package com.selsarix.delib.deservice;

import android.os.Handler;
import android.util.Log;

import com.selsarix.delib.deservice.base.ConnectResponse;
import com.selsarix.delib.deservice.base.SRTDEConnector;
import com.selsarix.delib.deservice.base.SRTDEExecutor;
import com.selsarix.delib.deservice.base.SRTDEService;
import com.selsarix.delib.deservice.base.SRTDEServiceClient;
import com.selsarix.delib.deservice.data.Device;
import com.selsarix.delib.deservice.data.SRTDEData;
import com.selsarix.delib.deservice.manager.SKYAppManager;
import com.selsarix.delib.deservice.manager.SKYMediaManager;
import com.selsarix.delib.deservice.manager.SKYRCManager;
import com.selsarix.delib.deservice.manager.SKYSystemManager;
import com.selsarix.delib.deservice.manager.SKYUserManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class SKYDeviceController {

    /**
     * Every callback is posted through mHandler, so it runs on the thread whose Looper the
     * controller captured when it was built.
     */
    public interface SKYDeviceListener {
        void onDeviceFound(Device device);

        void onDeviceFinishedSearching(List<Device> devices);

        void onDeviceDeActive(Device device, boolean manual);

        void onDeviceActive(Device device);

        void onDeviceConnectResult(Device device, ConnectResponse result);
    }

    public interface SKYInfoListener {
        void onReceiveNotifyInfo(String type, String cmd, String info);
    }

    @Deprecated
    public interface SRTDEQueryInfoListener {
        @Deprecated
        void onReceiveNotifyInfo(String type, String cmd, String info);

        @Deprecated
        void onReceiveQueryInfo(String type, String cmd, String param);

    }


    /**
     * Collects the devices for one search run. deviceMap is keyed by name and ip, so a device seen
     * several times in a run is reported once.
     */
    private class OnDeviceSearchListener implements SRTDEServiceClient.OnSearchListener {

        ConcurrentHashMap<String, Device> deviceMap = null;
        List<Device> devices = null;

        public OnDeviceSearchListener() {
            deviceMap = new ConcurrentHashMap<String, Device>();
            devices = new ArrayList<Device>();
        }

        @Override
        public void DeviceSearched(final Device device) {

            final String key = device.getName() + "_" + device.getIp();

            // The early return stops repeat announcements for a key already seen in this run; the
            // same name at a different ip counts as a new device.
            if (deviceMap.containsKey(key)) {
                return;
            }

            deviceMap.put(key, device);
            Log.i(TAG, "add device " + device.getName());

            // Posted, so listeners run on the handler's thread whichever thread the client calls
            // from.
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    Iterator<SKYDeviceListener> it = mDeviceListenerList.iterator();
                    while (it.hasNext()) {
                        SKYDeviceListener l = it.next();
                        if (l == null) {
                            it.remove();
                        } else {
                            l.onDeviceFound(device);
                        }
                    }
                }

            });

        }

        @Override
        public void end() {

            // devices is one list reused across runs. It is cleared and refilled here and the same
            // object goes to the listeners, so a listener that keeps it sees it change at the next
            // end().
            devices.clear();
            Set<String> keys = deviceMap.keySet();

            for (String key : keys) {
                Device device = deviceMap.get(key);
                devices.add(device);
                Log.i(TAG, "final add device " + device.getName());
            }

            // Emptied so the next search reports every device again; without this, devices from an
            // earlier run would be skipped by the containsKey check.
            deviceMap.clear();

            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    Iterator<SKYDeviceListener> it = mDeviceListenerList.iterator();
                    while (it.hasNext()) {
                        SKYDeviceListener l = it.next();
                        if (l == null) {
                            it.remove();
                        } else {
                            l.onDeviceFinishedSearching(devices);
                        }
                    }
                }

            });

        }
    }

    private class OnNewDEServiceListener implements SRTDEService.SRTDENewServiceListener {

        @Override
        public void onDEServiceReceived(SRTDEService service,
                                        SRTDEConnector.ConnTarget target, byte[] data, int size) {
            // Wraps the raw bytes on the calling thread; decoding and dispatch happen later on the
            // handler's thread.
            final SRTDEData deData = new SRTDEData(data, size);

            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    dispatchNewData(deData);
                }

            });
        }

        @Override
        public void onAlive(SRTDEService service, SRTDEConnector.ConnTarget target) {
            // A keep-alive with no connected device is only counted; more than five such calls
            // make isAliveButDeviceDisconnected return true.
            if (connectedDevice == null) {
                aliveButDeviceNullCount++;
                Log.e(TAG, "onAlive,but connectedDevice is null，count:" + aliveButDeviceNullCount);
                return;
            }

            // A keep-alive with a device resets the count. The final local keeps the posted
            // callback on this device even if connectedDevice changes before the callback runs.
            aliveButDeviceNullCount = 0;
            final Device device = connectedDevice;
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    Iterator<SKYDeviceListener> it = mDeviceListenerList.iterator();
                    while (it.hasNext()) {
                        SKYDeviceListener l = it.next();
                        if (l == null) {
                            it.remove();
                        } else {
                            l.onDeviceActive(device);
                        }
                    }
                }
            });
        }

        @Override
        public void onServiceActived(SRTDEService service, SRTDEConnector.ConnTarget target) {

        }

        @Override
        public void onServiceDeactived(SRTDEService service, SRTDEConnector.ConnTarget target) {
            Log.i(TAG, "onServiceDeactived");
        }

        @Override
        public void onDeAlive(SRTDEService service, SRTDEConnector.ConnTarget target) {

            // Only a drop of the connected device's ip counts; any other target is ignored. Both
            // state fields are cleared before posting, and manual is false, which separates this
            // case from disconnect().
            if (connectedDevice != null
                    && connectedDevice.getIp().equals(target.ip)) { // 说明是连接的设备DeAlive
                final Device device = connectedDevice;

                connectedDevice = null;
                connectingDevice = null;

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Iterator<SKYDeviceListener> it = mDeviceListenerList.iterator();
                        while (it.hasNext()) {
                            SKYDeviceListener l = it.next();
                            if (l == null) {
                                it.remove();
                            } else {
                                l.onDeviceDeActive(device, false);
                            }
                        }
                    }
                });
            }
        }
    }

    private class OnConnectedListener implements SRTDEServiceClient.OnDeviceConnectedListener {

        /**
         * Failure and refusal both clear both state fields, so afterwards no attempt is in
         * progress and nothing counts as connected.
         */
        @Override
        public void onDeviceFailed(final Device device) {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    Iterator<SKYDeviceListener> it = mDeviceListenerList.iterator();
                    while (it.hasNext()) {
                        SKYDeviceListener l = it.next();
                        if (l == null) {
                            it.remove();
                        } else {
                            l.onDeviceConnectResult(device, ConnectResponse.FAILED);
                        }
                    }
                }

            });

            connectedDevice = null;
            connectingDevice = null;
        }

        @Override
        public void onDeviceRefused(final Device device) {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    Iterator<SKYDeviceListener> it = mDeviceListenerList.iterator();
                    while (it.hasNext()) {
                        SKYDeviceListener l = it.next();
                        if (l == null) {
                            it.remove();
                        } else {
                            l.onDeviceConnectResult(device, ConnectResponse.REFUSED);
                        }
                    }
                }

            });

            connectedDevice = null;
            connectingDevice = null;
        }

        /**
         * Success sets connectedDevice, which is what onAlive notifications and disconnect() need.
         */
        @Override
        public void onDeviceSuccess(final Device device) {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    Iterator<SKYDeviceListener> it = mDeviceListenerList.iterator();
                    while (it.hasNext()) {
                        SKYDeviceListener l = it.next();
                        if (l == null) {
                            it.remove();
                        } else {
                            l.onDeviceConnectResult(device, ConnectResponse.CONNECTED);
                        }
                    }
                }

            });

            connectedDevice = device;
            connectingDevice = null;
        }

    }

    /**
     * Being a non-static inner class, it reads the controller's current client, so getDEClient
     * returns the new client after resetController.
     */
    public class ControllerClient {

        public SRTDEServiceClient getDEClient() {
            return client;
        }

        public SRTDEExecutor getDEExecutor() {
            return executor;
        }

        public void addSRTDEQueryInfoListener(SRTDEQueryInfoListener listener) {
            if (!queryInfoListeners.contains(listener)) {
                queryInfoListeners.add(listener);
            }
        }

        public void removeListener(SRTDEQueryInfoListener listener) {
            queryInfoListeners.remove(listener);
        }
    }

    private static final String TAG = "SKYDeviceController";

    private SRTDEExecutor executor;

    private static SKYDeviceController instance;

    /**
     * connectedDevice is set only by onDeviceSuccess and is cleared by a new connect, a failure, a
     * refusal, disconnect or a matching onDeAlive.
     */
    private Device connectingDevice = null;
    private Device connectedDevice = null;

    /**
     * A CopyOnWriteArrayList lets listeners register or unregister while a posted callback is
     * iterating.
     */
    private List<SKYDeviceListener> mDeviceListenerList = new CopyOnWriteArrayList<SKYDeviceListener>();
    /**
     * Adding under an existing key replaces the listener already stored there.
     */
    private Map<String, SKYInfoListener> mInfoListenerMap = new HashMap<String, SKYInfoListener>();

    private List<SRTDEQueryInfoListener> queryInfoListeners = new CopyOnWriteArrayList<SRTDEQueryInfoListener>();

    private OnDeviceSearchListener searchListener;
    private OnConnectedListener connectListener;
    private OnNewDEServiceListener mNewServiceListener;

    private SRTDEServiceClient client;

    /**
     * Passed to a client only when that client is built, so setSearchTime affects only clients
     * that resetController builds later.
     */
    private long mSearchTime = 8000;

    /**
     * The no-argument constructor binds this Handler to the Looper of the thread that first calls
     * sharedDevicesController; that thread must have a Looper.
     */
    private Handler mHandler = new Handler();
    /**
     * One counts onAlive calls with no device, the other counts isDeviceConnected calls that
     * returned false.
     */
    private int aliveButDeviceNullCount = 0;
    private int userSendCmdbutdeviceIsNull = 0;

    private SKYMediaManager mMediaManager;
    private SKYRCManager mRCManager;
    private SKYAppManager mSKYAppManager;
    private SKYUserManager mSKYUserManager;
    private SKYSystemManager mSKYSystemManager;

    /**
     * Creates the instance lazily in a fixed order: the constructor, then the executor, which is
     * given this controller, then the managers.
     */
    public static SKYDeviceController sharedDevicesController() {
        if (instance == null) {
            instance = new SKYDeviceController();
            instance.initExecutor();
            instance.initManager();
        }
        return instance;
    }

    private void initManager() {
        mMediaManager = new SKYMediaManager();
        mRCManager = new SKYRCManager();
        mSKYAppManager = new SKYAppManager("SKYAppManager");
        mSKYUserManager = new SKYUserManager("SKYUserManager");
        mSKYSystemManager = new SKYSystemManager("SKYSystemManager");
    }

    private void initExecutor() {
        executor = SRTDEExecutor.sharedDEExecutor(this);
    }

    /**
     * Sends each message's session, cmd and param to every info listener, with session passed as
     * the first argument; a null session becomes an empty string.
     */
    private void dispatchNewData(SRTDEData deData) {

        deData.getStringValue("type");

        String session = deData
                .getStringValue("session");
        if (session == null || session.length() == 0) {
            session = "";
        }

        String cmd = deData.getStringValue("cmd");
        String param = deData.getStringValue("param");

        // Iterates a copy of the map's values, so a listener can add or remove info listeners
        // during dispatch without a ConcurrentModificationException.
        Iterator<SKYInfoListener> it = new ArrayList<SKYInfoListener>(mInfoListenerMap.values()).iterator();

        while (it.hasNext()) {

            SKYInfoListener l = it.next();

            if (l != null) {
                l
                        .onReceiveNotifyInfo(session, cmd, param);
            }

        }

    }

    private SKYDeviceController() {
        // The listener objects are built first because the client constructor and
        // setSRTDENewServiceListener take them.
        searchListener = new OnDeviceSearchListener();
        connectListener = new OnConnectedListener();
        mNewServiceListener = new OnNewDEServiceListener();

        client = new SRTDEUDPServiceClient(searchListener, mSearchTime);
        client.setSRTDENewServiceListener(mNewServiceListener);

    }

    public void registerControllerListener(SKYDeviceListener listener) {
        mDeviceListenerList.add(listener);
    }

    public void unregisterControllerListener(SKYDeviceListener listener) {
        mDeviceListenerList.remove(listener);
    }

    public void removeAllControllerListener() {
        mDeviceListenerList.clear();
    }

    public void openManualConnect() {
        client.openManualConnect();
    }

    public void searchDevices() {
        client.findSp();
    }

    /**
     * A null device is ignored. connectedDevice is cleared as soon as the attempt starts, so
     * isDeviceConnected returns false until onDeviceSuccess.
     */
    public void connect(Device device, long timeout, String name) {
        if (device == null) {
            return;
        }

        Log.i(TAG, "Try to connect " + device.getIp());
        client.connectSP(connectListener, device, timeout, name);
        connectingDevice = device;
        connectedDevice = null;
    }

    public void connect(Device device, String name) {
        // Same as the other overload, but with a fixed 3000 ms timeout.
        client.connectSP(connectListener, device, 3000, name);
        connectingDevice = device;
        connectedDevice = null;
    }

    public void disconnect() {
        // Does nothing unless a device is connected, so an attempt that is still only connecting
        // is not stopped here.
        if (connectedDevice == null) {
            return;
        }

        client.stop();
        connectingDevice = null;
        connectedDevice = null;

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Iterator<SKYDeviceListener> it = mDeviceListenerList.iterator();
                while (it.hasNext()) {
                    SKYDeviceListener l = it.next();
                    if (l == null) {
                        it.remove();
                    } else {
                        // Listeners receive a null device with manual set to true, while onDeAlive
                        // passes the device with false.
                        l.onDeviceDeActive(null, true);
                    }
                }
            }
        });
    }

    public boolean isDeviceConnected() {
        Log.d(TAG, "isDeviceConnected,connectedDevice:" + connectedDevice + ",userSendCmdbutdeviceIsNull:" + userSendCmdbutdeviceIsNull);

        // Has a side effect: each false result adds to the count that isAliveButDeviceDisconnected
        // checks, and a true result resets it.
        if (connectedDevice != null) {
            userSendCmdbutdeviceIsNull = 0;
            return true;
        } else {
            userSendCmdbutdeviceIsNull++;
            return false;
        }
    }

    public boolean isAliveButDeviceDisconnected() {

        // Example: six onAlive calls with no device, or eleven false isDeviceConnected results,
        // give true once. Both counters then reset, so the next call returns false until a new run
        // of such calls builds up.
        if (connectedDevice == null && (aliveButDeviceNullCount > 5 || userSendCmdbutdeviceIsNull > 10)) {

            Log.d(TAG, "isAliveButDeviceDisconnected,aliveButDeviceNullCount:" + aliveButDeviceNullCount + ",userSendCmdbutdeviceIsNull:" + userSendCmdbutdeviceIsNull);

            aliveButDeviceNullCount = 0;
            userSendCmdbutdeviceIsNull = 0;
            return true;
        }
        return false;
    }

    public void setSearchTime(long timeMs) {
        mSearchTime = timeMs;
    }

    /**
     * Builds the new client with the current mSearchTime and the same listener objects, so
     * searchListener's map and list carry over.
     */
    public void resetController() {
        if (client != null) {
            client.stop();
            client = new SRTDEUDPServiceClient(searchListener, mSearchTime);
            client.setSRTDENewServiceListener(mNewServiceListener);
        }

    }


    /**
     * The key is the class's fully qualified name, the same key removeInfoListener(Class) uses, so
     * each class has one listener.
     */
    public void addInfoListener(Class cs, SKYInfoListener listener) {
        String key = cs.getName();
        mInfoListenerMap.put(key, listener);
    }

    public void addInfoListener(String key, SKYInfoListener listener) {
        mInfoListenerMap.put(key, listener);
    }

    public void removeInfoListener(Class cs) {
        String key = cs.getName();
        mInfoListenerMap.remove(key);

    }

    public void removeInfoListener(String key) {
        mInfoListenerMap.remove(key);
    }

    public void removeAllInfoListener() {
        mInfoListenerMap.clear();
    }

    /**
     * Returns the cached manager unless it is null or its isDestory flag is set, in which case a
     * new one replaces it; the other manager getters follow the same pattern.
     */
    public SKYMediaManager getMediaManager() {
        if (mMediaManager == null || mMediaManager.isDestory) {
            mMediaManager = new SKYMediaManager();
        }
        return mMediaManager;
    }

    public SKYRCManager getRCManager() {
        if (mRCManager == null || mRCManager.isDestory) {
            mRCManager = new SKYRCManager();
        }
        return mRCManager;
    }

    public SKYAppManager getAppManager() {
        if (mSKYAppManager == null || mSKYAppManager.isDestory) {
            mSKYAppManager = new SKYAppManager("SKYAppManager");
        }
        return mSKYAppManager;
    }

    public SKYUserManager getSKYUserManager() {
        if (mSKYUserManager == null || mSKYUserManager.isDestory) {
            mSKYUserManager = new SKYUserManager("SKYUserManager");
        }
        return mSKYUserManager;
    }

    public SKYSystemManager getSKYSystemManager() {
        if (mSKYSystemManager == null || mSKYSystemManager.isDestory) {
            mSKYSystemManager = new SKYSystemManager("SKYSystemManager");
        }
        return mSKYSystemManager;
    }


}
