/*
 * Finds service points over UDP and connects to a service on a chosen device. A search sends a
 * search command several times from one socket while a background thread reads the replies and
 * turns each device reply into a Device for the search listener. A connect starts a helper thread
 * that re-sends the connect request while the calling thread blocks for the reply. If no reply
 * arrives in time, the helper sends a failure reply to the connector socket's own local address so
 * that the wait can end.
 */
package com.selsarix.delib.deservice;

import android.text.TextUtils;
import android.util.Log;

import com.selsarix.delib.deservice.base.ConnectResponse;
import com.selsarix.delib.deservice.base.SRTDEConnector;
import com.selsarix.delib.deservice.base.SRTDEService;
import com.selsarix.delib.deservice.base.SRTDEServiceClient;
import com.selsarix.delib.deservice.data.Device;
import com.selsarix.delib.deservice.data.SRTDEData;
import com.selsarix.delib.deservice.data.ServicePoint;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

public class SRTDEUDPServiceClient extends SRTDEServiceClient {
	private static final String TAG  = SRTDEUDPServiceClient.class.getSimpleName();
	
	// 搜索指令的重发次数
	private static final int TIMES_OF_SENDING_SEARCH_CMD = 3;
	/**
	 * Pause in milliseconds between the first and second send of a connect request.
	 */
	private static final int RESEND_TIME = 2000;  

	/**
	 * 收到后发出连接请求的线程
	 */
	public class NewSendConnectToSp implements Runnable {
		private DatagramSocket toSendSocket;
		private DatagramPacket senddp;
		private long timeout;
		/**
		 * Volatile because endThread is called from the connecting thread while run reads the flag
		 * on the sender thread.
		 */
		private volatile boolean isend = false;

		private Thread currentThread;

		public NewSendConnectToSp(DatagramSocket toSendSocket, DatagramPacket senddp, long timeout){
			this.toSendSocket = toSendSocket;
			this.senddp = senddp;
			this.timeout = timeout;
			// Building the object starts the thread, so the first request goes out right away.
			currentThread = new Thread(this);
			currentThread.start();
		}

		public void endThread() {
			isend = true;
		}

		@Override
		public void run() {
			Log.d(TAG,"begain running.");
			// The flag is read only between steps and never interrupts a sleep. With a timeout of
			// 5000, the sends happen at about 0 and 2000 ms, and the failure reply at about 7000
			// ms, unless endThread was called before then.
			if (!isend){
				try {
					Log.d(TAG,"send1");
					toSendSocket.send(senddp);
					Thread.sleep(RESEND_TIME);
				} catch (IOException e) {
					e.printStackTrace();
					// Closing the shared socket makes the blocked receive in connectService throw,
					// so the connect returns FAILED.
					toSendSocket.close();
					return;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			if (!isend) {
				try {
					Log.d(TAG,"send2");
					toSendSocket.send(senddp);
					Thread.sleep(timeout);
				} catch (IOException e) {
					e.printStackTrace();
					toSendSocket.close();
					return;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			// 认定超时了, 发送一条消息给toSendSocket接收坏最后反馈
			if (!isend){
				DatagramSocket sendForFailedSocket = null;
				try {
					SRTDEData data = new SRTDEData();
					data.addValue("type", "connect");
					data.addValue("cmd", "CONNECTSP");

					SRTDEData p = new SRTDEData();
					// The value "fialed" has to match the string that connectService compares the
					// response with.
					p.addValue("response", "fialed");
					data.addValue("param", p.toString());

					byte[] temp = data.toByteArray();
					sendForFailedSocket = new DatagramSocket();
					DatagramPacket dp = new DatagramPacket(temp, temp.length,
							toSendSocket.getLocalSocketAddress());
					Log.d(TAG,"send3");
					sendForFailedSocket.send(dp);
					sendForFailedSocket.send(dp);
				} catch (SocketException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (sendForFailedSocket!=null){
						Log.d(TAG, "close socket now.");
						sendForFailedSocket.close();
					}
				}
			}
		}
	}

	public class NewFindSPRunnable implements Runnable {
		private DatagramSocket mSocket;
		private boolean isStop = false;

		private Thread mThread;

		public NewFindSPRunnable(DatagramSocket s){
			mSocket = s;
			mThread = new Thread(this, "新设备搜索线程");
			mThread.start();
		}

		/**
		 * Only sets flags and notifies the listener. A receive already waiting stays blocked until
		 * findSPs closes the socket.
		 */
		public void finish() {
			isStop = true;
			SearchEndFlag.setNewSearchEnd();
			if (SearchEndFlag.isSearchEnd() && null != mOnSearchListener){
				System.out.println("search End!");
				mOnSearchListener.end();
			}
		}

		@Override
		public void run(){
			while(!isStop){
				// Replies are read into 512 bytes; a longer datagram is cut to the buffer size.
				final byte[] buf = new byte[512];
				DatagramPacket recv = new DatagramPacket(buf, buf.length);
				try {
					mSocket.receive(recv);
					final Device device = handleNewFindSpPackage(recv);
					if (null != mOnSearchListener && null != device){
						Log.i(TAG, "found device:" + device.getIp() + " " + device.toString());
						mOnSearchListener.DeviceSearched(device);
					}					
				} catch (Exception e){
					System.out.println("new de cxhannel received " + e.toString());
					isStop = true;
				}
			}
		}
	}

	/**
	 * A static flag shared by every client instance: findSPs resets it at the start, and finish
	 * sets it.
	 */
	public static class SearchEndFlag {
		private static boolean isSearchFinished = false;

		public static boolean isSearchEnd(){
			return isSearchFinished;
		}

		public static void reset(){
			isSearchFinished = false;
		}

		public static void setNewSearchEnd(){
			isSearchFinished = true;
		}
	}

	NewFindSPRunnable newFindSpRunnable;

	public SRTDEUDPServiceClient(OnSearchListener listener,
						  long searchTime) {
		findSps(searchTime, listener); 
	} 	

	private Device handleNewFindSpPackage(DatagramPacket recv){
		
		final SRTDEData recvData = new SRTDEData(recv.getData(),
				recv.getLength());
		
		final String type = recvData.getStringValue("type");
		final String cmd = recvData.getStringValue("cmd");
		
		if ("search".equals(type) && "FINDSP".equals(cmd)){
			
			final String param = recvData.getStringValue("param");
			if (!"fialed".equals(param)){
				final ServicePoint sp = new ServicePoint();
				sp.spDesc = recv.getAddress().getHostAddress();
				final SRTDEData paramData = new SRTDEData(param);
				
				// A param with exactly 4 fields is a device. A param with 5 fields is checked only
				// for a router, and isSelsarixRouter makes the router be reported once.
				if (paramData.getObject().length() == 4) {
					final String deviceName = paramData.getStringValue("name");
					final String servicesName = paramData.getStringValue("servicesName");
					final String version = paramData.getStringValue("version");
					sp.spName = deviceName + "|" + paramData.getStringValue("deviceType") + "|" + sp.spDesc;
					sp.version = version;
					final Device device = new Device(sp);
					device.initService(servicesName);
					return device;
				} else if (paramData.getObject().length() == 5 && !isSelsarixRouter) {
					String deviceType = paramData.getStringValue("deviceType");
					if (null != deviceType && deviceType.equals("router")){
						String routerName = paramData.getStringValue("name");
						if (null != routerName){
							Log.i(TAG, "!!! found router " + param);
							mRouterName = routerName;
							if (null != routerListener){
								routerListener.onFoundSelsarixRouter(mRouterName);
							}
							isSelsarixRouter = true;
						}
					}
				}				
			}
		}
		return null;
	}

	private void sendNewFindCmd(DatagramSocket s, String dst, int dport) {
		SRTDEData cmd = new SRTDEData();
		cmd.addValue("type", "search");
		cmd.addValue("cmd", "FINDSP");
		// The search command carries an empty param.
		cmd.addValue("param", "");

		DatagramPacket send = null;
		String tmp = cmd.toString();
		Log.i(TAG, "sendNewFindCmd" + tmp);
		try {
			InetAddress neighborIp = InetAddress.getByName(dst);
			send = new DatagramPacket(tmp.getBytes(), tmp.length(),
					neighborIp, dport);

			// Send errors are printed and swallowed so that the rest of the search attempts still
			// run.
			s.send(send);
		} catch (SocketException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Sends a connect request for the service, hands the connector's socket to the sender thread
	 * and blocks for a single reply. Only "accepted", "fialed" and "refused" responses give a
	 * direct result; any other reply or any exception ends as FAILED.
	 */
	@Override
	protected ConnectResponse connectService(Device device,
			SRTDEService service, long timeout, String clientName) {
		final ServicePoint sp = device.getPoint();
		SRTDEData connectCmd = new SRTDEData();
		connectCmd.addValue("type", "connect");
		connectCmd.addValue("cmd", "CONNECTSP");

		SRTDEData param = new SRTDEData();
		param.addValue("clientName", clientName);
		param.addValue("servicesName", service.getServiceName());
		param.addValue("version", sp.version);
		connectCmd.addValue("param", param.toString());
		String cmd = connectCmd.toString();

		SRTDEUDPConnector connector = new SRTDEUDPConnector();
		service.setConnector(connector);
		DatagramSocket tconnSocket = connector.getSocket();
		NewSendConnectToSp thread = null;
		try {
			// A timeout of 0 means receive waits with no time limit, so it returns only on a
			// reply, including the sender thread's own failure reply, or on a socket error.
			tconnSocket.setSoTimeout(0);

			byte[] temp = cmd.getBytes();
			DatagramPacket dp = new DatagramPacket(temp, temp.length,
					InetAddress.getByName(sp.spDesc), DESettings.dePort());

			// 发送连接请求线程，定时重发
			Log.d(TAG,"connectService,before NewSendConnectToSp");
			thread = new NewSendConnectToSp(tconnSocket, dp,
					timeout);

			// 接收SP回复
			byte[] buf = new byte[512];
			DatagramPacket recv = new DatagramPacket(buf, buf.length);
			Log.d(TAG,"connectService,before receive");
			tconnSocket.receive(recv);
			Log.d(TAG, "connectService,after receive");
			SRTDEData recvData = new SRTDEData(recv.getData(), recv.getLength());

			String type = recvData.getStringValue("type");
			String type_cmd = recvData.getStringValue("cmd");
			if ("connect".equals(type) && "CONNECTSP".equals(type_cmd)) {
				String result = recvData.getStringValue("param");
				SRTDEData resData = new SRTDEData(result);
				String response = resData.getStringValue("response");
				if ("accepted".equals(response)) {
					thread.endThread();

					// 成功连接，启动连接维护关闭
					connector.connect(sp.spName, recv.getAddress()
							.getHostAddress(), recv.getPort());

					String name = resData.getStringValue("name");
					// A non-empty name from the reply replaces the device name.
					if (!TextUtils.isEmpty(name)) {
						device.setName(name);
					}
					return ConnectResponse.CONNECTED;
				} else if ("fialed".equals(response)) {
					thread.endThread();
					return ConnectResponse.FAILED;
				} else if ("refused".equals(response)) {
					thread.endThread();

					return ConnectResponse.REFUSED;
				}
			}

		} catch (SocketException e) {
			e.printStackTrace();
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Stops any further resends after an unknown reply or an exception.
		if (null != thread) {
			thread.endThread();
		}

		return ConnectResponse.FAILED;
	}

	/**
	 * Creates a fresh socket for each search and starts the receiver thread on it. The receiver
	 * thread sends to mOnSearchListener, not to the listener argument.
	 */
	@Override
	protected boolean findSPs(OnSearchListener listener) { 
		SearchEndFlag.reset();
		DatagramSocket tsearchSocket = null;
		try {
			tsearchSocket = new DatagramSocket();

			newFindSpRunnable = new NewFindSPRunnable(tsearchSocket);
			// A short pause before the first send, so the receiver thread has time to start.
			Thread.sleep(100);
			int i=0;
			while(i < TIMES_OF_SENDING_SEARCH_CMD) {
				sendNewFindCmd(tsearchSocket, DESettings.searchAddress(), DESettings.dePort());
				// With mSearchTime 4000, the three sends are 1000 ms apart, and the search ends
				// about 3100 ms after the socket opens.
				Thread.sleep(mSearchTime / 4);
				i++;
			}
		} catch (SocketException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} finally {
			if (null != newFindSpRunnable){
				// finish runs before close; closing the socket then ends the receiver's blocked
				// receive.
				newFindSpRunnable.finish();
			}
			if (null != tsearchSocket) {
				tsearchSocket.close();
			}
		}
		// Returns true even after an error, since errors are only printed.
		return true;
	}
	
	@Override
	public void onAlive(SRTDEService service, SRTDEConnector.ConnTarget spTarget) {
		// The event is passed on only when clientServiceListener is set; otherwise it is dropped.
		if (null != clientServiceListener) {
			clientServiceListener.onAlive(service, spTarget);
		}
	}

	@Override
	public void onDeAlive(SRTDEService service, SRTDEConnector.ConnTarget spTarget) {
		if (null != clientServiceListener) {
			clientServiceListener.onDeAlive(service, spTarget);
		}
	}
}
