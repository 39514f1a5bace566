/*
 * Runs device search and connection for a set of named services. findSps records a listener and
 * search time, then starts the loop thread and a single-thread executor once. run checks every 100
 * ms for requests set by other calls. stop exits all services, findSp cancels any earlier search
 * and submits a new findSPs task, and connectSP queues one device. A queued device is connected on
 * the executor by connectSP_Internal under a static lock. run waits for that result with a
 * timeout, then notifies the connected-device listener.
 */
package com.selsarix.delib.deservice.base;

import android.util.Log;

import com.selsarix.delib.deservice.SRTDEServerService;
import com.selsarix.delib.deservice.base.SRTDEService.SRTDEAliveListener;
import com.selsarix.delib.deservice.base.SRTDEService.SRTDENewServiceListener;
import com.selsarix.delib.deservice.data.Device;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public  abstract  class SRTDEServiceClient implements SRTDEAliveListener, Runnable {

	private class DeviceConnectorInfo {
		public Device device;
		public long timeout;
		public String clientName;

		public DeviceConnectorInfo(Device device, long timeout, String clientName) {
			this.device = device;
			this.timeout = timeout;
			this.clientName = clientName;
		}
	}

	private static final String TAG = SRTDEServiceClient.class.getSimpleName();

	/**
	 * Static, so every instance shares it: connect work and the stop path's exitServices exclude
	 * each other across all clients.
	 */
	private static Object lock = new Object();
	public interface SelsarixRouterListener {
		public void onFoundSelsarixRouter(String name);
		public void onDisconnect();
	}
	
	public class ConnectTask implements Callable<ConnectResponse> {
		
		DeviceConnectorInfo connectinfo;
		
		public ConnectTask(DeviceConnectorInfo info) {
			connectinfo = info;
		}
		@Override
		public ConnectResponse call() throws Exception {
			return connectSP_Internal(connectinfo.device, connectinfo.timeout, connectinfo.clientName);
		}
		
	}
	
	public class FindSPTask implements Runnable {

		@Override
		public void run() {
			findSPs(mOnSearchListener);
		}
		
		/**
		 * Set by run right after submit; until then, interrupt does nothing.
		 */
		Future<?> future;

		/**
		 * Cancels this search on the executor, interrupting the executor thread only while this
		 * search is running there.
		 */
		public void interrupt(){
			if (future != null) {
				future.cancel(true);
			}
		}
	}
	
	
	public interface OnDeviceConnectedListener {

		public void onDeviceSuccess(Device device);
		public void onDeviceFailed(Device device);
		public void onDeviceRefused(Device device);

	}
	
	public interface OnSearchListener {

		public void end();
		
		public void DeviceSearched(Device device);

	}

	private ExecutorService excutor;
	
	private Thread searchAPThread = null;

	private boolean flagFindSp = false;
	private boolean flagConnectSp = false;
	/**
	 * When set, a queued device is connected even if flagConnectSp has been cleared.
	 */
	private boolean manualConnectFlag = false;
	
	protected boolean isSelsarixRouter = false;
	protected String mRouterName = "";
	
	private boolean flagToStop = false;

	protected List<String> spNames = new ArrayList<String>();
	protected HashMap<String, SRTDEService> services = new HashMap<String, SRTDEService>();

	protected OnDeviceConnectedListener onConnectedDeviceListener;
	protected OnSearchListener mOnSearchListener;
	
	protected SRTDENewServiceListener clientServiceListener;

	/**
	 * Guarded by this object's monitor through the synchronized accessors. It holds at most one
	 * entry, because connectSP queues only while flagConnectSp is false.
	 */
	private LinkedList<DeviceConnectorInfo> deviceQueue = new LinkedList<DeviceConnectorInfo>();
	
	protected SelsarixRouterListener routerListener = null;
	
	protected long mSearchTime;
	
	FindSPTask task;
	
	private synchronized void addDeviceInfo(DeviceConnectorInfo info) {
		deviceQueue.addLast(info);
	}

	/**
	 * Existing services are exited and cleared first, so a device without a point fails with none
	 * registered.
	 */
	private ConnectResponse connectSP_Internal(final Device device, long timeout, String clientName) {

		synchronized (lock) {
			Log.d(TAG, "connectSP_Internal,device:" + device + ",timeout:"
					+ timeout + ",clientName:" + clientName);
			exitServices();

			// 连接
			if (device.getPoint() == null) {
				Log.d(TAG,
						"connectSP_Internal,point is null ,connect failed,return now.");
				return ConnectResponse.FAILED;
			}

			// One SRTDEServerService is built per listed name. Each gets this client as its alive
			// listener and, if one is set, the client's new-service listener.
			if (device.getServices().size() > 0) {
				Log.d(TAG, "connectSP_Internal,version new");
				List<String> deservices = device.getServices();
				for (int i = 0; i < deservices.size(); i++) {
					String serviceName = deservices.get(i);
					SRTDEServerService service = new SRTDEServerService();
					service.setSRTAliveListener(this);
					if (clientServiceListener != null) {
						service.setSRTDENewServiceListener(clientServiceListener);
					}
					addService(service);
				}
			}

			Iterator<SRTDEService> sit = services.values().iterator();
			if (services != null) {
				Log.d(TAG, "services.size:"+services.size());
			}
			// Services are connected in map iteration order, and the first non-CONNECTED response
			// is returned at once. For example, FAILED on the first of two services leaves the
			// second untried.
			while (sit.hasNext()) {
				SRTDEService service = sit.next();
				Log.d(TAG, "connect service service name == " + service.getServiceName());
				ConnectResponse response = connectService(device, service,timeout, clientName);

				if (response != ConnectResponse.CONNECTED) {
					//such as failed or refused
					return response;
					
				}
			}
			return ConnectResponse.CONNECTED;
		}
	}
	
	protected abstract ConnectResponse connectService(Device device, SRTDEService service,
			long timeout, String clientName);

	/**
	 * The map is keyed by name, so a second service with the same name replaces the first, while
	 * spNames keeps that name once.
	 */
	public void addService(SRTDEService service) {
		this.services.put(service.getServiceName(), service);
		if (!spNames.contains(service.getServiceName())) {
			spNames.add(service.getServiceName());
		}
	}

	protected void clearSps() {
		spNames.clear();
		services.clear();
	}

	public void closeManualConnect() {
		manualConnectFlag = false;
	}

	/**
	 * Only one request is accepted until run clears flagConnectSp after handling it; a second call
	 * before then is printed and discarded. The request is only queued, so nothing happens until
	 * findSps has started the loop.
	 */
	public void connectSP(OnDeviceConnectedListener onConnectedDeviceListener,
			Device device, long timeout, String clientName) {
		synchronized (this) {
			if (!flagConnectSp) {
				flagConnectSp = true;
				this.onConnectedDeviceListener = onConnectedDeviceListener;
				addDeviceInfo(new DeviceConnectorInfo(device, timeout, clientName));
				Log.d(TAG, "connectSP");
			} else {
				System.out.println("Is Connecting...");
			}
		}
	}

	public void exitServices() {
		Set<String> keySet = services.keySet();
		for (String key : keySet) {
			services.get(key).exit();
		}
		clearSps();
	}

	/**find sps*/
	public void findSp(){
		// Only sets a flag. The search starts on the loop's next pass, which needs findSps to have
		// started the loop.
		flagFindSp = true;
		
	}
	
	/**find sps*/
	protected void findSps(long searchTime, OnSearchListener onSearchListener){
		setSearchPramas(onSearchListener,searchTime);
		start();
	}

	private void setSearchPramas(OnSearchListener onSearchListener,long searchTime) {
		this.mOnSearchListener = onSearchListener;
		// A negative search time falls back to 3000, while zero is kept as given.
		if (searchTime<0) {
			mSearchTime = 3000;
		}else {
			mSearchTime = searchTime;
		}
	}
	protected abstract boolean findSPs(OnSearchListener onSearchListener);


	public boolean getManualConnectFlag() {
		return manualConnectFlag;
	}

	public String getRouterName() {
		return mRouterName;
	}

	public List<String> getSPNames() {
		return spNames;
	}

	public SRTDEService getServiceByName(String sname) {
		if (services.containsKey(sname)) {
			return services.get(sname);
		} else {
			return null;
		}
	}


	public boolean isSelsarixRouter() {
		return isSelsarixRouter;
	}

	public void notifyRouterDisconnect() {
		// The listener hears onDisconnect only when the client is marked as a router, and the mark
		// is cleared either way.
		if (routerListener!=null && isSelsarixRouter) {
			routerListener.onDisconnect();
		}
		isSelsarixRouter = false;
	}
	public void openManualConnect() {
		manualConnectFlag = true;
	}

	private synchronized DeviceConnectorInfo getDeviceConnectorInfo() {
		if (deviceQueue.size() > 0) {
			return deviceQueue.poll();
		}
		return null;
	}
	
	@Override
	public void run() {
		ConnectResponse response = ConnectResponse.FAILED;
		while (true) {
			if (flagToStop) {
				// The request is consumed once. Services are exited under the shared lock, so no
				// connect attempt can be building them at the same time, and the loop keeps
				// running.
				flagToStop = false;
				synchronized (lock) {
					exitServices();
				}
			}
			//find sp
			if (flagFindSp) {
				flagFindSp = false;
				// An earlier search is cancelled with interruption before the new one is
				// submitted. On the single-thread executor, the new search starts once the old one
				// returns.
				if (task!=null) {
					task.interrupt();
				}
				task = new FindSPTask();
				task.future = excutor.submit(task);
			}
			//connect sp
			DeviceConnectorInfo device = getDeviceConnectorInfo();
			if (device != null && device.device != null && (flagConnectSp || manualConnectFlag)) {
				Log.d(TAG, "run, submit connect task,device:"+device.device);
				Future<ConnectResponse> future = excutor.submit(new ConnectTask(device));
				response = ConnectResponse.FAILED;
				try {
					//design for unknow version
					boolean isVersionUnknown = device.device.getServices().size()>0?false:true;
					long waitTime = isVersionUnknown ? device.timeout * 2 : device.timeout;
					Log.d(TAG, "before future.get()");
					// On timeout, interruption or a task exception, response stays FAILED and
					// onDeviceFailed is called. The timed-out task is not cancelled.
					response = future.get(waitTime, TimeUnit.MILLISECONDS);
					Log.d(TAG, "response:"+response);
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (ExecutionException e) {
					e.printStackTrace();
				} catch (TimeoutException e) {
					e.printStackTrace();
				}
				
				if (response == ConnectResponse.CONNECTED && onConnectedDeviceListener != null) {
					onConnectedDeviceListener.onDeviceSuccess(device.device);
				}else if (response == ConnectResponse.REFUSED && onConnectedDeviceListener != null) {
					onConnectedDeviceListener.onDeviceRefused(device.device);
				}else if (response == ConnectResponse.FAILED && onConnectedDeviceListener != null) {
					onConnectedDeviceListener.onDeviceFailed(device.device);
				}

				// Cleared after every handled request so that connectSP accepts the next one.
				flagConnectSp = false;
			} else {
				// An entry polled but not connected, such as one with a null device, is dropped.
				// Once the queue is empty, the flag is reset.
				synchronized (this) {
					if (deviceQueue.isEmpty()) {
						flagConnectSp = false;
					}
				}
				response = ConnectResponse.FAILED;
			}
			
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}
		
	}

	

	public void setRouterListener(SelsarixRouterListener routerListener) {
		this.routerListener = routerListener;
	}
	
	public void setSRTDENewServiceListener(
			SRTDENewServiceListener newlistener) {
		this.clientServiceListener = newlistener;
	}
	
	private void start(){
		// Only the first call creates the executor and loop thread. The loop has no exit, so stop
		// only exits services.
		if (searchAPThread == null) {
			excutor = Executors.newSingleThreadExecutor();
			searchAPThread = new Thread(this);
			searchAPThread.start();
		}
	}
	
	public void stop(){
		// Asks the loop to exit services on its next pass; the loop thread and executor keep
		// running.
		flagToStop = true;
		
	}
}
