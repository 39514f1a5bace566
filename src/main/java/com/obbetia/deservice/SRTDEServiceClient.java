/*
 * Abstract client that searches for service points and connects to them on one background loop
 * thread; subclasses supply the search, the per-service connect and findDongle. findSps stores the
 * search listener and starts the loop together with a two-thread pool, and findSp and connectSP
 * only set flags or queue requests that the loop acts on. Every 100 ms the loop handles a stop
 * request by exiting the services, restarts the search task when asked, and takes at most one
 * queued connect request, runs it on the pool, waits for it and reports the result to the connect
 * listener. A connect builds the service set in the shared services map from the device's service
 * list, or a fixed old-style set, and then connects each service in turn.
 */
package com.obbetia.deservice;

import android.util.Log;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.obbetia.deservice.newservices.SRTDEServerService;
import com.obbetia.deservice.oldservices.SRTDEAliveService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public abstract class SRTDEServiceClient implements SRTDEAliveListener,Runnable{
	private static final String TAG = "SRTDEServiceClient";
	
	/**
	 * start creates the loop thread and the pool only on its first call, so requests made before
	 * findSps are not handled until it runs.
	 */
	private Thread searchAPThread=null;

	/**
	 * Set from caller threads and read and cleared by the loop thread, hence volatile.
	 */
	private volatile boolean flagFindSp=false;
	private volatile boolean flagConnectSp=false;
	
	protected boolean isSelsarixRouter = false;
	protected String mRouterName = "";
	public void setRouterListener(SelsarixRouterListener l){
		routerListener = l;
	}
	protected SelsarixRouterListener routerListener;
	public interface SelsarixRouterListener{
		public void onFoundSelsarixRouter(String routerName);
		public void onDisconnect();
	}
	
	FindSPTask task;	
	/**
	 * When set, a queued connect request runs even if flagConnectSp has already been cleared.
	 */
	private boolean manualConnectFlag=false;
	
	private void start(){
		if(searchAPThread==null){
			// Two pool threads let a running search and a connect task proceed at the same time.
			excutor=Executors.newFixedThreadPool(2);
			searchAPThread=new Thread(this);
			searchAPThread.start();
		}
	}
	
	private ExecutorService excutor;
	private boolean flagToStop=false;
	
	protected List<String> spNames=new ArrayList<String>();
	protected HashMap<String,SRTDEService> services=new HashMap<String,SRTDEService>();
	
	/**
	 * Guarded by this object's monitor, which the add and poll methods and connectSP all hold.
	 */
	private LinkedList<DeviceConnectorInfo> deviceQueue=new LinkedList<DeviceConnectorInfo>();
	
	private synchronized DeviceConnectorInfo getDeviceConnectorInfo(){
		DeviceConnectorInfo deviceinfo=null;
		if(deviceQueue.size()>0){
			deviceinfo=(DeviceConnectorInfo) deviceQueue.poll();
		}
		return deviceinfo;
	}
	
	private synchronized void addDeviceInfo(DeviceConnectorInfo deviceinfo){
		deviceQueue.addLast(deviceinfo);
	}

	
	public void findSp(){
		flagFindSp=true;
	}
	
	public void openManualConnect(){
		manualConnectFlag = true;
	}
	
	public void closeManualConnect(){
		manualConnectFlag = false;
	}
	
	
	public boolean getManualConnectFlag(){
		return manualConnectFlag;
	}
	
	/**
	 * A request is accepted only when no connect is pending; a second call before the loop clears
	 * flagConnectSp is only printed and ignored. The listener given here replaces any earlier one.
	 */
	public synchronized void connectSP(OnDeviceConnectedListener listener,Device device,long timeout,String clientName){
		if(flagConnectSp==false){
			flagConnectSp = true;
			this.onConnectedDeviceListener = listener;
			DeviceConnectorInfo deviceinfo=new DeviceConnectorInfo(device, timeout, clientName);
			addDeviceInfo(deviceinfo);
			Log.d(TAG, "connectSP");
		}else{
			System.out.println("Is Connecting...");
		}
	}
	
	private class DeviceConnectorInfo{
		public Device device;
		public long timeout;
		public String clientName;
		public DeviceConnectorInfo(Device device,long timeout,String clientName){
			this.device=device;
			this.timeout=timeout;
			this.clientName=clientName;
		}
	}
	
	public class FindSPTask implements Runnable{
		/**
		 * Assigned by the loop right after submitting this task, so interrupt can cancel it later.
		 */
		Future<?> future;
		
		@Override
		public void run() {
			findSPs(mOnSearchListener);
		}
		
		/**
		 * This cancels the submitted search task, interrupting it if it is running.
		 */
		public void interrupt(){
			// Cancelling with true interrupts the search if it is already running.
			if(future!=null){
				future.cancel(true);
			}
		}
	}
	
	public class ConnectTask implements Callable<ConnectResponse>{
		DeviceConnectorInfo connectinfo;
		
		public ConnectTask(DeviceConnectorInfo deviceinfo){
			this.connectinfo=deviceinfo;
			
		}
		
		@Override
		public ConnectResponse call() throws Exception {
			ConnectResponse response = connectSP_Internal(this.connectinfo.device,this.connectinfo.timeout, this.connectinfo.clientName);
			return response;
		}
		
	}
	
	protected void clearSps() {
		this.spNames.clear();
		this.services.clear();
	}
	
	/**
	 * Services are keyed by name, so a second service with the same name replaces the first, while
	 * spNames keeps each name once.
	 */
	public void addService(SRTDEService service) {
		this.services.put(service.getServiceName(), service);
		if (!this.spNames.contains(service.getServiceName())) {
			this.spNames.add(service.getServiceName());
		}
	}

	public SRTDEService getServiceByName(String serviceName) {
		if (this.services.containsKey(serviceName)) {
			return this.services.get(serviceName);
		} else {
			return null;
		}
	}
	
	public void stop(){
		flagToStop=true;
	}
	
	/**
	 * Calls exit on each registered service and then empties both the map and the name list.
	 */
	public void exitServices(){
		for(String key:services.keySet()){
			SRTDEService service=services.get(key);
			service.exit();
		}
		clearSps();
	}
	
	@Override
	public void run(){
		// The loop has no exit: a stop request only exits the services, and the thread keeps
		// polling.
		while(true){
			if(flagToStop){
				flagToStop=false;
				exitServices();
			}
			
			if(flagFindSp){
				flagFindSp=false;
				// Any running search is cancelled before a new one starts, so only the latest
				// search keeps running.
				if(task!=null){
					task.interrupt();
				}
				task=new FindSPTask();
				task.future=excutor.submit(task);
			}
			
			DeviceConnectorInfo deviceinfo= getDeviceConnectorInfo();
			if(deviceinfo!=null&&deviceinfo.device!=null){
			// A request taken while neither flag is set is dropped, and the pending flag is
			// cleared.
			if(flagConnectSp==true||manualConnectFlag==true){
				Log.d(TAG, "run, submit connect task,device:"+deviceinfo.device);
				Future<ConnectResponse> future= excutor.submit(new ConnectTask(deviceinfo));
				// The default FAILED is what gets reported when the task is interrupted or throws.
				ConnectResponse response=ConnectResponse.FAILED;
				try{
					boolean isoldDevice=false;
					if(deviceinfo.device.getServices().size()>0){
						isoldDevice=false;
					}else{
						isoldDevice=true;
					}
					long responsetime=deviceinfo.timeout;
					if(isoldDevice==true){
						responsetime=responsetime*2;
					}
					Log.d(TAG, "before future.get()");
					// This blocks the loop without a timeout, so stop and search requests wait
					// until the connect finishes.
					response=future.get();
					Log.d(TAG, "response:"+response);
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (ExecutionException e) {
					e.printStackTrace();
				}
				

				if(response==ConnectResponse.CONNECTED){
					if(this.onConnectedDeviceListener!=null){
						this.onConnectedDeviceListener.onDeviceSuccess(deviceinfo.device);
					}
				}else if(response ==ConnectResponse.REFUSED){
					if(this.onConnectedDeviceListener!=null){
						this.onConnectedDeviceListener.onDeviceRefused(deviceinfo.device);
					}
				}else if(response ==ConnectResponse.FAILED){
					if(this.onConnectedDeviceListener!=null){
						this.onConnectedDeviceListener.onDeviceFailed(deviceinfo.device);
					}
				}
				// Clearing the flag lets the next connectSP call be accepted.
				flagConnectSp=false;
			}else{
				flagConnectSp=false;
			}
			}else {
				// The check uses the same monitor as connectSP, so a request that is being queued
				// cannot have its flag cleared here.
				synchronized(this){
					if(deviceQueue.isEmpty()){
						flagConnectSp=false;
					}
				}
			}
			
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		
		}
	}


	protected abstract boolean findSPs(OnSearchListener listener);

	protected OnSearchListener mOnSearchListener;
	protected long mSearchTime;
	/**
	 * A negative search time falls back to 3000 ms; zero is kept as given.
	 */
	private void setSearchPramas(OnSearchListener listner, long searchTime){
		this.mOnSearchListener = listner;
		if(searchTime<0){
			mSearchTime = 3000;
		}else{
			mSearchTime = searchTime ;
		}
	}
	
	public List<String> getSPNames() {
		return this.spNames;
	}
	
	/**
	 * A second call updates the listener and search time but does not start another loop thread.
	 */
	protected void findSps(long searchtime,OnSearchListener listener){
		setSearchPramas(listener, searchtime);
		this.start();
	}
	
	public abstract Device findDongle();
	
	/**
	 * Converted to and from a JSON object with spDesc, spName and version keys. createFromString
	 * leaves a missing key null, and on text that fails to parse it returns a point with all three
	 * fields null rather than null.
	 */
	public static class ServicePoint implements Serializable {
		public String spDesc;
		public String spName;
		public String version;
		
		@Override
		public String toString(){
			JSONObject pointobj=new JSONObject();
			try {
				pointobj.put("spDesc", spDesc);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				pointobj.put("spName", spName);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				pointobj.put("version", version);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			return pointobj.toString();
		}
		
		public static ServicePoint createFromString(String pointjson){
			ServicePoint point=new ServicePoint();
			JSONObject pointobj=null;
			try {
				pointobj=JSONObject.parseObject(pointjson);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if(pointobj!=null){
				try {
					point.spDesc=pointobj.getString("spDesc");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				try {
					point.spName=pointobj.getString("spName");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				try {
					point.version=pointobj.getString("version");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return point;
		}
	}
	
	protected SRTDENewServiceListener clientServiceListener;
	public void setSRTDENewServiceListener(SRTDENewServiceListener newlistner){
		this.clientServiceListener=newlistner;
	}
	protected OnDeviceConnectedListener onConnectedDeviceListener;
	public static interface OnDeviceConnectedListener{
		public void onDeviceSuccess(Device device);
		public void onDeviceFailed(Device device);
		public void onDeviceRefused(Device device);
	}
	public static interface OnSearchListener{
		public void DeviceSearched(Device device);
		public void end();
	}


	/**
	 * Static, so connects from all client instances run one at a time.
	 */
	private static Object lock = new Object();
	private ConnectResponse connectSP_Internal(Device device, long timeout, String clientName) {
		synchronized (lock) {
			Log.d(TAG, "connectSP_Internal,device:"+device+",timeout:"+timeout+",clientName:"+clientName);
			// The previous connection's services are exited and removed before new ones are built.
			exitServices();
			ServicePoint serPoint=device.getPoint();
			ConnectResponse resp=ConnectResponse.FAILED;
			if(serPoint!=null){
				// A non-empty service list marks the device NEW and creates one service per listed
				// name, each cast to SRTDEServerService; only the one named ServerService also
				// gets this client as its alive listener.
				if(device.getServices().size()>0){
					SRTDEVersion.setDEVersion("NEW");
					Log.d(TAG, "connectSP_Internal,version new");
					SRTDEService service = null;
					List<String> servicelist=device.getServices();
					for(int i=0;i<servicelist.size();i++){
						String serName=servicelist.get(i);
						if("ServerService".equals(serName)){
							service=(SRTDEServerService)SRTDEServiceFactory.generalSRTDEService(serName);
							((SRTDEServerService)service).setSRTAliveListener(this);
							if(this.clientServiceListener!=null){
								((SRTDEServerService)service).setSRTDENewServiceListener(this.clientServiceListener);
							}
							this.addService(service);
						}else{
							service=(SRTDEServerService)SRTDEServiceFactory.generalSRTDEService(serName);
							if(this.clientServiceListener!=null){
								((SRTDEServerService)service).setSRTDENewServiceListener(this.clientServiceListener);
							}
							this.addService(service);
						}
						
					}
				}else{
					Log.d(TAG, "connectSP_Internal,version old");
					
					// Old devices get a fixed set of five services (AliveService, CommandService,
					// InfoService, SkyInput, SkySensor), and only AliveService gets the alive
					// listener.
					SRTDEVersion.setDEVersion("OLD");
					SRTDEService service = null;
					String versionName="AliveService";
					service=(SRTDEAliveService)SRTDEServiceFactory.generalSRTDEService(versionName);
					((SRTDEAliveService)service).setSRTAliveListener(this);
					
					if(this.clientServiceListener!=null){
						((SRTDEAliveService)service).setSRTDENewServiceListener(this.clientServiceListener);
					}
					
					SRTDEService commandservice=SRTDEServiceFactory.generalSRTDEService("CommandService");
					
					if(this.clientServiceListener!=null){
						commandservice.setSRTDENewServiceListener(this.clientServiceListener);
					}
					
					SRTDEService infoservice=SRTDEServiceFactory.generalSRTDEService("InfoService");
					
					if(this.clientServiceListener!=null){
						infoservice.setSRTDENewServiceListener(this.clientServiceListener);
					}
					
					SRTDEService inputservice=SRTDEServiceFactory.generalSRTDEService("SkyInput");
					
					if(this.clientServiceListener!=null){
						inputservice.setSRTDENewServiceListener(this.clientServiceListener);
					}
					
					SRTDEService sensorservice=SRTDEServiceFactory.generalSRTDEService("SkySensor");
					
					if(this.clientServiceListener!=null){
						sensorservice.setSRTDENewServiceListener(this.clientServiceListener);
					}
					this.addService(service);
					this.addService(commandservice);
					this.addService(infoservice);
					this.addService(inputservice);
					this.addService(sensorservice);
				}
					// Services are connected in the map's iteration order, not list order, and the
					// first result other than CONNECTED is returned at once. For example, with
					// three services and the second REFUSED, REFUSED is returned and the third is
					// never tried.
					Iterator<SRTDEService> iter = services.values().iterator();
					SRTDEService service = null;
					if(services!=null){
						Log.d(TAG, "services.size:"+services.size());
					}
					while(iter.hasNext()) {
						service = iter.next();
						Log.d(TAG, "connect service service name == " + service.getServiceName());
			
						resp = connectService(serPoint,service, timeout, clientName);
						if(resp!=ConnectResponse.CONNECTED){
							return resp;
						}
					}
					resp=ConnectResponse.CONNECTED;
			}else{
				// A null point leaves resp at FAILED.
				Log.d(TAG, "connectSP_Internal,point is null ,connect failed,return now.");
			}
			return resp;
		}
	}
	
	protected abstract ConnectResponse connectService(ServicePoint point, SRTDEService service, long timeout, String clientName);

	/**
	 * The listener is told only when the router flag was set, and the flag is then cleared in
	 * either case.
	 */
	public void notifyRouterDisconnect() {
		if(routerListener != null && isSelsarixRouter){
			routerListener.onDisconnect();
		}
		isSelsarixRouter = false;
	}
	
	public boolean isSelsarixRouter(){
		return isSelsarixRouter;
	}
	
	public String getRouterName(){
		return mRouterName;
	}
}
