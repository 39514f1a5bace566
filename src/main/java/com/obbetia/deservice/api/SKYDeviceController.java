/*
 * Keeps one shared controller that finds devices on the network through a UDP service client,
 * connects to one of them and tracks whether a device is connecting or connected. The constructor
 * wires the client to two inner listeners. One collects search results; the other handles service
 * heartbeats and incoming data. A third listener receives connect results. sharedDevicesController
 * builds the client first, then the executor (which receives this controller), then the three
 * managers. Device events are posted through mHandler to the registered device listeners. Incoming
 * messages are parsed as new-format or old-format data, recorded in MonitorCache, and passed to
 * the info listeners and query listeners.
 */
package com.obbetia.deservice.api;

import android.os.Handler;
import android.util.Log;

import com.obbetia.deservice.ConnectResponse;
import com.obbetia.deservice.Device;
import com.obbetia.deservice.SRTDEConnector;
import com.obbetia.deservice.SRTDEExecutor;
import com.obbetia.deservice.SRTDENewServiceListener;
import com.obbetia.deservice.SRTDEService;
import com.obbetia.deservice.SRTDEServiceClient;
import com.obbetia.deservice.SRTDEUDPServiceClient;
import com.obbetia.deservice.SRTDEVersion;
import com.obbetia.deservice.api.data.MonitorCache;
import com.obbetia.deservice.api.data.MonitorCacheTest;
import com.selsarix.delib.deservice.data.SRTDEData;
import com.obbetia.deservice.olddata.SRTOldDEData;
import com.obbetia.deservice.util.SKYLog;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class SKYDeviceController{

    private static String TAG = SKYDeviceController.class.getSimpleName();
    /**
     * Created by the first sharedDevicesController call and returned unchanged on every later
     * call.
     */
    private static SKYDeviceController instance = null;
    /**
     * Copy-on-write list, so each posted runnable iterates over a snapshot and listeners added or
     * removed during a callback do not disturb that loop.
     */
    private List<SKYDeviceListener> mDeviceListenerList = new CopyOnWriteArrayList<>();
    /**
     * Keyed by class name or by a caller-chosen string. Putting an existing key replaces the
     * earlier listener, so each key holds one listener.
     */
    private Map<String, SKYInfoListener> mInfoListenerMap = new HashMap<>();
    /**
     * Counts onAlive heartbeats that arrive while no device is connected. It is reset to 0 by a
     * heartbeat that finds a device and when isAliveButDeviceDisconnected returns true.
     */
    private int aliveButDeviceNullCount = 0;
    /**
     * Counts isDeviceConnected calls that found no device. A call that finds a device resets it to
     * 0.
     */
    private int userSendCmdbutdeviceIsNull = 0;

    /**
     * Search length in milliseconds, read only when a client is built: 8000L gives an 8 second
     * search.
     */
    private long mSearchTime = 8000L;

    /**
     * Receives both notify messages and query/response messages; filled through ControllerClient.
     */
    private List<SRTDEQueryInfoListener> queryInfoListeners = new CopyOnWriteArrayList<>();

    private SRTDEServiceClient client;
    private SRTDEExecutor executor;
    private SKYSystemManager mSystemManager;
    private SKYMediaManager mMediaManager;
    private SKYRCManager mRCManager;


    /**
     * Java runs field initializers before this body, so searchListener and mNewServiceListener are
     * already non-null here even though they are declared further down.
     */
    private SKYDeviceController() {
        client = new SRTDEUDPServiceClient(searchListener, mSearchTime);
        client.setSRTDENewServiceListener(mNewServiceListener);
        MonitorCacheTest cache = new MonitorCacheTest();
    }

    /**
     * Set by connect and cleared when a connect result arrives, on disconnect, and on onDeAlive.
     */
    private Device connectingDevice = null;

    /**
     * Assigned a device only in onDeviceSuccess; every other state change clears it.
     */
    private Device connectedDevice = null;

    private OnDeviceSearchListener searchListener = new OnDeviceSearchListener();

    private OnConnectedListener connectListener = new OnConnectedListener();

    private OnNewDEServiceListener mNewServiceListener = new OnNewDEServiceListener();

    /**
     * Created with the no-argument constructor, so it is bound to the Looper of the thread that
     * first builds the controller, and every listener callback posted here runs on that thread.
     */
    private Handler mHandler = new Handler();

    /**
     * Non-static inner class, so it reaches the outer instance's client, executor and query
     * listener list directly.
     */
    public class ControllerClient{
        public SRTDEServiceClient getDEClient() {
            return client;
        }

        public SRTDEExecutor getDEExecutor(){
            return executor;
        }

        public void addSRTDEQueryInfoListener(SRTDEQueryInfoListener listener){
            // The contains check keeps a listener from being added twice, so each dispatch calls
            // it once.
            if(!queryInfoListeners.contains(listener)){
                queryInfoListeners.add(listener);
            }
        }

        public void removeListener(SRTDEQueryInfoListener listener){
            queryInfoListeners.remove(listener);
        }

    }

    /**
     * The order matters: initExecutor passes this fully constructed controller to the executor
     * before the managers are built.
     */
    public static SKYDeviceController sharedDevicesController(){
        if(instance == null){
            instance = new SKYDeviceController();
            instance.initExecutor();
            instance.initManager();
        }
        return instance;
    }

    private void initExecutor(){
        executor = SRTDEExecutor.sharedDEExecutor(this);
    }

    private void initManager(){
        mMediaManager = new SKYMediaManager(false);
        mSystemManager = new SKYSystemManager(false);
        mRCManager = new SKYRCManager(false);
    }

    public SKYSystemManager getSystemManager(){
        // A manager whose isDestory flag is set is replaced by a new one, and the same check is
        // made in each of the three getters.
        if(mSystemManager == null || mSystemManager.isDestory){
            mSystemManager = new SKYSystemManager(false);
        }
        return mSystemManager;
    }

    public SKYMediaManager getMediaManager(){
        if(mMediaManager == null || mMediaManager.isDestory){
            mMediaManager = new SKYMediaManager(false);
        }
        return mMediaManager;
    }

    public SKYRCManager getRCManager(){
        if(mRCManager == null || mRCManager.isDestory){
            mRCManager = new SKYRCManager(false);
        }
        return mRCManager;
    }

    /**
     * Stops the old client and builds a new one with the current mSearchTime and the same
     * listeners, so setSearchTime takes effect from here. Connection state fields are left as they
     * are.
     */
    public void resetController(){
        if(client != null){
            client.stop();
            client = new SRTDEUDPServiceClient(searchListener, mSearchTime);
            client.setSRTDENewServiceListener(mNewServiceListener);
        }
    }

    /**
     * Results come back through searchListener: DeviceSearched for each device, then end once.
     */
    public void searchDevices(){
        client.findSp();
    }

    /**
     * A null device is ignored. connectedDevice is cleared at once, so isDeviceConnected reports
     * false while the attempt is pending. The outcome arrives through connectListener.
     */
    public void connect(Device device,long connectDeviceTimeout,String mobileName){
        if(device != null){
            SKYLog.i("Try to connect "+ device.getIp());
            client.connectSP(connectListener,device,connectDeviceTimeout,mobileName);
            connectingDevice = device;
            connectedDevice = null;
        }
    }

    public void openManualConnect(){
        client.openManualConnect();
    }

    /**
     * Same as the other connect, with a fixed 3000 ms timeout and no null check on the device.
     */
    public void connect(Device device,String mobileName){
        client.connectSP(connectListener,device,3000L,mobileName);
        connectingDevice = device;
        connectedDevice = null;
    }

    public Device searchDongle(){
        return client.findDongle();
    }

    /**
     * Does nothing unless a device is connected; a device that is only connecting is left as it
     * is.
     */
    public void disconnect(){
        if(connectedDevice == null){
            return;
        }
        client.stop();
        // The device is captured before the fields are cleared, so the posted runnable can report
        // it. Here byUser is true, while onDeAlive reports false.
        final Device dev = connectedDevice;
        connectingDevice = null;
        connectedDevice = null;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for(Iterator<SKYDeviceListener> it = mDeviceListenerList.iterator() ; it.hasNext() ; ){
                    SKYDeviceListener listener = it.next();
                    if (listener == null) {
                        it.remove();
                        continue;
                    }
                    listener.onDeviceDeActive(dev,true);
                }
            }
        });

    }


    public void registerControllerListener(SKYDeviceListener listener){
        mDeviceListenerList.add(listener);
    }

    public void unregisterControllerListener(SKYDeviceListener listener){
        mDeviceListenerList.remove(listener);
    }

    /**
     * The key is the class's fully qualified name. For a class named a.b.Foo, the listener is
     * stored under "a.b.Foo", so removeInfoListener("a.b.Foo") removes it as well.
     */
    public void addInfoListener(Class clazz,SKYInfoListener listener){
        String key = clazz.getName();
        mInfoListenerMap.put(key,listener);
    }


    public void removeInfoListener(Class clazz){
        String key = clazz.getName();
        mInfoListenerMap.remove(key);
    }

    public void addInfoListener(String key,SKYInfoListener listener){
        mInfoListenerMap.put(key,listener);
    }


    public void removeInfoListener(String key){
        mInfoListenerMap.remove(key);
    }

    public void removeAllInfoListener(){
        mInfoListenerMap.clear();
    }


    public void removeAllControllerListener(){
        mDeviceListenerList.clear();
    }

    /**
     * Only stores the value; an existing client keeps its old search time until resetController
     * builds a new one.
     */
    public void setSearchTime(long t){
        mSearchTime = t;
    }

    /**
     * Has a side effect on a counter. Each false result increments userSendCmdbutdeviceIsNull, and
     * a true result resets it. Eleven false calls in a row leave it at 11, which exceeds 10 and
     * makes the next isAliveButDeviceDisconnected call return true.
     */
    public boolean isDeviceConnected(){
        boolean isConnect = false;
        Log.d(TAG, "isDeviceConnected,connectedDevice:" + connectedDevice + ",userSendCmdbutdeviceIsNull:" + userSendCmdbutdeviceIsNull);
        if(connectedDevice != null){
            userSendCmdbutdeviceIsNull = 0;
            isConnect = true;
        }else{
            userSendCmdbutdeviceIsNull ++;
        }
        return isConnect;
    }

    /**
     * Returns true only when no device is connected and either more than 5 heartbeats or more than
     * 10 failed connection checks have been counted. For example, on the sixth heartbeat without a
     * device it returns true. Both counters are then zeroed, so a true result is given once per
     * build-up of the counters.
     */
    public boolean isAliveButDeviceDisconnected(){
        if(connectedDevice == null){
            if(aliveButDeviceNullCount > 5 || userSendCmdbutdeviceIsNull > 10) {
                Log.d(TAG, "isAliveButDeviceDisconnected,aliveButDeviceNullCount:" + aliveButDeviceNullCount + ",userSendCmdbutdeviceIsNull:" + userSendCmdbutdeviceIsNull);
                aliveButDeviceNullCount = 0;
                userSendCmdbutdeviceIsNull = 0;
                return true;
            }
        }
        return false;
    }

    public boolean isDeviceConnecting(){
        return connectingDevice != null;
    }

    /**
     * True only when neither a connected nor a connecting device is held.
     */
    public boolean isIdle(){
        return connectedDevice == null && connectingDevice == null;
    }

    public Device getCurrentDevice(){
        return connectedDevice;
    }

    /**
     * Returns an empty string when nothing is connected.
     */
    public String getDeviceType(){
        return  connectedDevice != null ? connectedDevice.getType() : "";
    }

    public boolean isDeviceDongleOrDongleTV(){
        if(connectedDevice != null){
            String type = connectedDevice.getType();
            // Exactly these two type strings count as a dongle match; any other type returns
            // false.
            if(type.equals("skycast") || type.equals("skydgtv")){
                return true;//Dongle || DongleTV
            }
        }
        return false;
    }

    public Device getConnectingDevice(){
        return connectingDevice;
    }

    public String getDeviceName(){
        // This fixed placeholder name is returned when nothing is connected.
        String name = "未连接";
        if(connectedDevice != null){
            name = connectedDevice.getName();
        }
        return name;
    }

    public String getDeviceIp(){
        // "unknown" is returned when nothing is connected.
        String ip = "unknown";
        if(connectedDevice != null){
            ip = connectedDevice.getIp();
        }
        return ip;
    }

    /**
     * Matches only the "skydgtv" type, while isDongleConnected matches only "skycast".
     */
    public boolean isDongleTVConnected(){
        if(connectedDevice != null
                && connectedDevice.getType().equals("skydgtv")){
            return true;
        }
        return false;
    }

    public boolean isDongleConnected(){
        if(connectedDevice != null
                && connectedDevice.getType().equals("skycast")){
            return true;
        }
        return false;
    }

    public void setSelsarixRouterListener(SRTDEServiceClient.SelsarixRouterListener listener){
        client.setRouterListener(listener);
    }

    public boolean isSelsarixRouter(){
        return client.isSelsarixRouter();
    }

    public String getRouterName(){
        // The name is asked for only when the client reports a Selsarix router; otherwise the result
        // is "unknown".
        if(client.isSelsarixRouter()){
            return client.getRouterName();
        }else{
            return "unknown";
        }
    }

    public void notifyRouterDisconnect(){
        client.notifyRouterDisconnect();
    }

    /**
     * Every method is called through mHandler, not on the thread that produced the event.
     */
    public interface SKYDeviceListener{
        void onDeviceActive(Device device);
        void onDeviceDeActive(Device device, boolean byUser);
        void onDeviceConnectResult(Device device,ConnectResponse response);
        void onDeviceFinishedSearching(List<Device> devices);
        void onDeviceFound(Device device);
    }

    /**
     * Called only for notify messages, in both the old and new formats.
     */
    public interface SKYInfoListener{
        void onReceiveNotifyInfo(String session, String cmd, String param);
    }

    /**
     * onReceiveNotifyInfo gets notify messages. onReceiveQueryInfo gets old-format "query" and
     * new-format "response" messages.
     */
    public interface SRTDEQueryInfoListener{
        void onReceiveNotifyInfo(String session, String cmd, String param);
        void onReceiveQueryInfo(String session, String cmd, String param);
    }

    /**
     * Gathers the devices found during one search and removes duplicates, using a key built from
     * the device name and IP.
     */
    private class OnDeviceSearchListener implements SRTDEServiceClient.OnSearchListener{

        ConcurrentHashMap<String,Device> deviceMap = null;

        List<Device> devices = null;

        public OnDeviceSearchListener(){
            deviceMap = new ConcurrentHashMap<>();
            devices = new ArrayList<>();
        }

        @Override
        public void DeviceSearched(final Device device) {
            // A device named "TV" at address x gets the key "TV_x". Seeing it again in the same
            // search fires no second onDeviceFound, while the same name at another IP counts as a
            // separate device.
            String key = device.getName() +  "_"  + device.getIp();
            if(!deviceMap.containsKey(key)){
                deviceMap.put(key,device);
                SKYLog.i("add device " +  device.getName());
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        for(Iterator<SKYDeviceListener> it = mDeviceListenerList.iterator() ; it.hasNext(); ){
                            SKYDeviceListener listener = it.next();
                            if (listener == null) {
                                it.remove();
                                continue;
                            }
                            listener.onDeviceFound(device);
                        }
                    }
                });
            }
        }

        @Override
        public void end() {
            devices.clear();
            // The loop variable holds the combined name_IP key, not an IP alone; the cast only
            // changes the static type used for keySet.
            for(String ip : ((AbstractMap<String,Device>) deviceMap).keySet()){
                Device dev = deviceMap.get(ip);
                devices.add(dev);
                SKYLog.i("final add device " +dev.getName());
            }
            deviceMap.clear();
            // Listeners get a separate copy, so clearing devices at the next end does not change a
            // list already handed out.
            final List<Device> result = new ArrayList<>(devices);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    for(Iterator<SKYDeviceListener> it = mDeviceListenerList.iterator();it.hasNext();){
                        SKYDeviceListener listener = it.next();

                        if(listener == null){
                            it.remove();
                            continue;
                        }

                        listener.onDeviceFinishedSearching(result);

                    }
                }
            });

        }
    }

    private class OnConnectedListener implements SRTDEServiceClient.OnDeviceConnectedListener{

        @Override
        public void onDeviceSuccess(final Device device) {

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    for(Iterator<SKYDeviceListener> it = mDeviceListenerList.iterator() ; it.hasNext() ; ){
                        SKYDeviceListener listener = it.next();
                        if (listener == null) {
                            it.remove();
                            continue;
                        }
                        listener.onDeviceConnectResult(device,ConnectResponse.CONNECTED);
                    }
                }
            });
            if(device != null){
                SRTDEVersion.initTVPieTVFlag(device.getType());
            }
            connectedDevice = device;
            connectingDevice = null;
        }

        @Override
        public void onDeviceFailed(final Device device) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    for(Iterator<SKYDeviceListener> it = mDeviceListenerList.iterator() ; it.hasNext() ; ){
                        SKYDeviceListener listener = it.next();
                        if (listener == null) {
                            it.remove();
                            continue;
                        }
                        listener.onDeviceConnectResult(device,ConnectResponse.FAILED);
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
                    for(Iterator<SKYDeviceListener> it = mDeviceListenerList.iterator();it.hasNext();){
                        SKYDeviceListener listener = it.next();
                        if (listener == null) {
                            it.remove();
                            continue;
                        }
                        listener.onDeviceConnectResult(device,ConnectResponse.REFUSED);
                    }
                }
            });

            connectedDevice = null;
            connectingDevice = null;
        }
    }

    private class OnNewDEServiceListener implements SRTDENewServiceListener{


        @Override
        public void onServiceActived(SRTDEService service, SRTDEConnector.ConnTarget targetName) {

        }

        @Override
        public void onServiceDeactived(SRTDEService service, SRTDEConnector.ConnTarget targetName) {
            SKYLog.i("onServiceDeactived");
        }

        @Override
        public void onAlive(SRTDEService service, SRTDEConnector.ConnTarget target) {
            if(connectedDevice == null){
                aliveButDeviceNullCount++;
                Log.e(TAG,"onAlive,but connectedDevice is null，count:" + aliveButDeviceNullCount);
            }else {
                aliveButDeviceNullCount = 0;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (Iterator<SKYDeviceListener> it = mDeviceListenerList.iterator(); it.hasNext(); ) {
                            SKYDeviceListener listener = it.next();
                            if (listener == null) {
                                it.remove();
                                continue;
                            }
                            listener.onDeviceActive(connectedDevice);
                        }
                    }
                });

            }
        }

        @Override
        public void onDeAlive(SRTDEService service, SRTDEConnector.ConnTarget target) {
            // Acts only when the heartbeat loss comes from the connected device's IP; losses from
            // other targets are ignored. Listeners are told with byUser false.
            if(connectedDevice != null && connectedDevice.getIp().equals(target.ip)){
                final Device device = connectedDevice;
                connectedDevice = null;
                connectingDevice = null;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        for(Iterator<SKYDeviceListener> it = mDeviceListenerList.iterator() ; it.hasNext() ; ){
                            SKYDeviceListener listener = it.next();
                            if (listener == null) {
                                it.remove();
                                continue;
                            }
                            listener.onDeviceDeActive(device,false);
                        }
                    }
                });
            }
        }

        @Override
        public void onDEServiceReceived(SRTDEService service, SRTDEConnector.ConnTarget target, byte[] data, int dataLen) {
            if(service.getServiceName().equals("InfoService")){
                final SRTDEData tmpData = new SRTDEData(data,dataLen);
                if(tmpData != null && tmpData.hasValue("session")){//new
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            dispatchNewData(tmpData);
                        }
                    });
                }else{//old
                    final SRTOldDEData deData = new SRTOldDEData(data, dataLen);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            dispatchOldData(deData);
                        }
                    });
                }
            }else if(service.getServiceName().equals("ServerService")){
                final SRTDEData deData = new SRTDEData(data,dataLen);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        dispatchNewData(deData);
                    }
                });
            }
        }
    }

    /**
     * Reads action, attr and value. Every message is first stored in MonitorCache, whatever its
     * action. Then "notify" goes to both listener kinds with an empty session, and "query" goes
     * only to query listeners. Other actions are only cached.
     */
    private void dispatchOldData(SRTOldDEData deData){
        String action = deData.getStringValue("action");
        String attr = deData.getStringValue("attr");
        String value = deData.getStringValue("value");

        MonitorCache.getINSTANCE().setData(attr, value, action);
        // The hasInitChannel guard makes this block run only for the first system-name message;
        // hasChannelServer is set only when that first value matches.
        if(!SRTDEVersion.hasInitChannel && "SKY_INFO_SYSTEM_NAME".equals(attr)){
            SRTDEVersion.hasInitChannel = true;
            SKYLog.i("now, set channel, system name = "+ value);
            if("SKY_TVOS_WITH_CHANNEL".equals(value)){
                SRTDEVersion.hasChannelServer = true;
            }
        }

        if("notify".equals(action)){
            Set<Map.Entry<String,SKYInfoListener>> entrys = mInfoListenerMap.entrySet();
            for(Iterator<Map.Entry<String,SKYInfoListener>> it = entrys.iterator() ; it.hasNext() ; ){
                SKYInfoListener listener = it.next().getValue();
                if(listener != null){
                    listener.onReceiveNotifyInfo("",attr,value);
                }
            }

            for(SRTDEQueryInfoListener mListen : queryInfoListeners){
                if(mListen != null){
                    mListen.onReceiveNotifyInfo("",attr,value);
                }
            }
        }else if("query".equals(action)){
            for (SRTDEQueryInfoListener mListen : queryInfoListeners) {
                if(mListen != null){
                    mListen.onReceiveQueryInfo("", attr, value);
                }
            }

        }

    }

    /**
     * Reads type, session, cmd and param, then caches and dispatches them the same way
     * dispatchOldData does, except that "response" plays the role of "query".
     */
    private void dispatchNewData(SRTDEData deData){

        String action = deData.getStringValue("type");
        String session = deData.getStringValue("session");
        // A missing or empty session becomes "". A notify message without a session and with cmd C
        // and param P reaches the info listeners as ("", C, P).
        if(session == null || session.length() == 0){
            session = "";
        }
        String cmd = deData.getStringValue("cmd");
        String param = deData.getStringValue("param");

        MonitorCache.getINSTANCE().setData(cmd, param, action);
        if("notify".equals(action)){
            Set<Map.Entry<String,SKYInfoListener>> entrys = mInfoListenerMap.entrySet();
            for(Iterator<Map.Entry<String,SKYInfoListener>> it = entrys.iterator() ; it.hasNext() ; ){
                SKYInfoListener listener = it.next().getValue();
                if(listener != null){
                    listener.onReceiveNotifyInfo(session,cmd,param);
                }
            }

            for(SRTDEQueryInfoListener mListen : queryInfoListeners){
                if(mListen != null){
                    mListen.onReceiveNotifyInfo(session,cmd,param);
                }
            }
        }else if("response".equals(action)){
            for (SRTDEQueryInfoListener mListen : queryInfoListeners) {
                if(mListen != null){
                    mListen.onReceiveQueryInfo(session,cmd,param);
                }
            }
        }
    }

}
