/*
 * Finds service points on the local network over UDP in two packet formats, the flat SRTDEBCData
 * form and the keyed SRTDEData form, and opens a connection to one service. findSPs starts two
 * receiver threads, one per format, each on its own socket. It then sends search commands in
 * rounds to a multicast and a broadcast address, and finishes both receivers. The listener's end()
 * fires only after both receivers have marked themselves done in the static SearchEndFlag.
 * findDongle and connectService block on a receive with no timeout; a helper thread resends the
 * request and, if no reply came, sends a "fialed" packet to that same socket, so the receive
 * always returns.
 */
package com.obbetia.deservice;

import android.util.Log;

import com.selsarix.delib.deservice.data.SRTDEData;
import com.obbetia.deservice.util.SKYLog;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

public class SRTDEUDPServiceClient extends SRTDEServiceClient {

	private final static String TAG = "SRTDEUDPServiceClient";
	/**
	 * Each field holds the receiver from the latest findSPs call, so finish() can be called on it
	 * in the finally block.
	 */
	NewFindSPRunnable newFindSpRunnable;
	OldFindSpRunnable oldFindSpRunnable;

	/**
	 * Wait in milliseconds between the first and second send of a dongle or connect request; the
	 * second send is followed by the caller's own timeout.
	 */
	private final static int RESEND_TIME = 2000;
	/**
	 * Number of search rounds in findSPs; each round ends with a sleep of a quarter of
	 * mSearchTime.
	 */
	private final static int TIMES_OF_SENDING_SEARCH_CMD = 3;

	public SRTDEUDPServiceClient(OnSearchListener onSearchListener,
			long serachtime) {
		super();
		findSps(serachtime, onSearchListener);
	}

	@Override
	public void onAlive(SRTDEService service, SRTDEConnector.ConnTarget connTarget) {
		// With no clientServiceListener set, the alive event is dropped.
		if (clientServiceListener != null) {
			clientServiceListener.onAlive(service, connTarget);
		}
	}

	@Override
	public void onDeAlive(SRTDEService service, SRTDEConnector.ConnTarget connTarget) {
		if (clientServiceListener != null) {
			clientServiceListener.onDeAlive(service, connTarget);
		}
	}

	/**
	 * Returns null for any command other than "SF" or "BROADCAST", and for a BROADCAST that lacks
	 * a wanted service.
	 */
	private Device handleOldFindSpPackage(DatagramPacket dp) {
		ServicePoint servicePoint;
		Device d = null;

		SRTDEBCData inData = new SRTDEBCData(dp.getData(), dp.getLength());
		String command = inData.getStringValue("command");
		if (command.equals("SF")) {
			servicePoint = new ServicePoint();
			servicePoint.spName = inData.getStringValue("name");
			servicePoint.version = inData.getStringValue("version");
			// The sender's IP address becomes spDesc, which connectService later resolves as the
			// target host.
			servicePoint.spDesc = dp.getAddress().getHostAddress();
			if (servicePoint.spName != null) {
				String[] values = servicePoint.spName.split("\\|");

				if (servicePoint.spName.contains("Android")
						|| values.length != 3) {
					StringBuffer sb = new StringBuffer();
					sb.append("default").append("|").append("default")
							.append("|").append(servicePoint.spDesc);
					servicePoint.spName = sb.toString();
				}
			}
			d = new Device(servicePoint);
		} else if (command.equals("BROADCAST")) {
			String bcservices = inData.getStringValue("services");

			// 包含所有Service才返回
			// 也就是说，供搜索的service个数要是收到的个数的子集中
			String inServices[] = new String[services.size()];
			services.keySet().toArray(inServices);
			// Uses substring matching against the whole services string, so a wanted key passes
			// whenever its text appears anywhere in bcservices.
			for (int i = 0; i < inServices.length; i++) {
				if (!bcservices.contains(inServices[i]))
					return d;
			}

			String spname = inData.getStringValue("spname");
			String spVersion = inData.getStringValue("spversion");

			servicePoint = new ServicePoint();
			servicePoint.spName = spname;
			servicePoint.version = spVersion;
			servicePoint.spDesc = dp.getAddress().getHostAddress();

			d = new Device(servicePoint);
		}
		return d;
	}

	/**
	 * Builds a Device only from a search/FINDSP reply whose param holds exactly four entries.
	 * Every other packet, including the "fialed" wake-up packet and router announcements, yields
	 * null.
	 */
	private Device handleNewFindSpPackage(DatagramPacket dp) {

		SRTDEData spData = new SRTDEData(dp.getData(), dp.getLength());
		String type = spData.getStringValue("type");
		if ("search".equals(type)) {
			String cmd = spData.getStringValue("cmd");
			if ("FINDSP".equals(cmd)) {
				String param = spData.getStringValue("param");
				// "fialed" is the param written by FindDongleThread when no answer arrived, so it
				// must not be parsed as a device.
				if (!"fialed".equals(param)) {
					ServicePoint servicePoint = new ServicePoint();
					servicePoint.spDesc = dp.getAddress().getHostAddress();
					SRTDEData spParam = new SRTDEData(param);
					if (spParam.getObject().length() == 4) {

						String nameParam = spParam.getStringValue("name");
						String versionParam = spParam
								.getStringValue("version");
						String servicesnameParam = spParam
								.getStringValue("servicesName");
						String typeParam = spParam.getStringValue("deviceType");
						String compositeSpname = nameParam + "|" + typeParam
								+ "|" + servicePoint.spDesc;
						servicePoint.spName = compositeSpname;
						servicePoint.version = versionParam;

						Device device = new Device(servicePoint);
						device.initService(servicesnameParam);

						return device;
					} else if (spParam.getObject().length() == 5) {
						// Once the router flag is set, later router replies are ignored, so the
						// listener hears about only the first router found.
						if (!isSelsarixRouter) {
							String typeParam = spParam
									.getStringValue("deviceType");
							if (typeParam != null && typeParam.equals("router")) {
								String nameParam = spParam
										.getStringValue("name");
								if (nameParam != null) {
									SKYLog.i("!!! found router " + param);
									mRouterName = nameParam;
									if (routerListener != null)
										routerListener
												.onFoundSelsarixRouter(mRouterName);
									isSelsarixRouter = true;
								}
							}
						}

					}
				}
			}
		}
		return null;
	}

	@Override
	protected boolean findSPs(OnSearchListener onSearchListener) {
		// The end flags are static and shared, so they must be cleared before new receivers can
		// report completion.
		SearchEndFlag.reset();
		DatagramSocket sendToMcastPortSocket = null;
		DatagramSocket sendToBcastPortSocket = null;
		try {
			// Each runnable starts its receiving thread in its constructor, so replies can be
			// caught as soon as the first command goes out.
			sendToMcastPortSocket = new DatagramSocket();
			oldFindSpRunnable = new OldFindSpRunnable(sendToMcastPortSocket);

			sendToBcastPortSocket = new DatagramSocket();
			newFindSpRunnable = new NewFindSPRunnable(sendToBcastPortSocket);

			// Short pause so both receiver threads can reach their blocking receive before any
			// search command is sent.
			Thread.sleep(100);

			// Each round sends five packets. With mSearchTime 4000 a round sleeps 1000 ms, so the
			// three rounds take about 3000 ms before the receivers are finished.
			for (int i = 0; i < TIMES_OF_SENDING_SEARCH_CMD; i++) {
				sendNewFindCmd(sendToBcastPortSocket, "239.253.0.1", 1980);
				sendNewFindCmd(sendToBcastPortSocket, "255.255.255.255", 1980);

				sendOldFindCmd(sendToMcastPortSocket, "239.253.0.1", 1980);
				sendOldFindCmd(sendToMcastPortSocket, "255.255.255.255", 1980);

				// Only the new format is sent to port 1979; connectService also uses 1979 for
				// names containing "|TVPiTV|".
				sendNewFindCmd(sendToBcastPortSocket, "239.253.0.1", 1979);
				Thread.sleep(mSearchTime / 4);
			}
		} catch (SocketException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} finally {
			// finish() records each side as done, and the second call fires end(). Closing the
			// sockets afterwards makes the blocked receive throw, which stops each receiver loop.
			if (oldFindSpRunnable != null)
				oldFindSpRunnable.finish();
			if (newFindSpRunnable != null)
				newFindSpRunnable.finish();
			if (sendToMcastPortSocket != null)
				sendToMcastPortSocket.close();
			if (sendToBcastPortSocket != null)
				sendToBcastPortSocket.close();
		}

		// Returns true even when a socket could not be created or the sleep was interrupted.
		return true;
	}

	private void sendOldFindCmd(DatagramSocket dataSocket, String destAddress,
			int port) {
		// The old-format query lists the wanted services as one slash-separated string.
		String servicesString = "AliveService/CommandService/InfoService/SkyInput/SkySensor/";
		SRTDEBCData data = new SRTDEBCData();
		data.addValue("command", "SQ");
		data.addValue("services", servicesString);
		String str = data.toString();
		SKYLog.i("sendOldFindCmd:" + str);
		// Send errors are only printed, so one failed destination does not stop the remaining
		// sends in the round.
		try {
			DatagramPacket dp = new DatagramPacket(str.getBytes(), str.length(),
					InetAddress.getByName(destAddress), port);
			dataSocket.send(dp);

		} catch (SocketException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void sendNewFindCmd(DatagramSocket dataSocket, String destAddress,
			int port) {
		// new
		SRTDEData newdata = new SRTDEData();
		newdata.addValue("type", "search");
		newdata.addValue("cmd", "FINDSP");
		// An empty param asks for all service points; replies carry their details in param.
		newdata.addValue("param", "");
		String newstr = newdata.toString();
		SKYLog.i("sendNewFindCmd" + newstr);
		try {
			DatagramPacket newdp = new DatagramPacket(newstr.getBytes(),
					newstr.length(), InetAddress.getByName(destAddress), port);
			dataSocket.send(newdp);
		} catch (SocketException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public Device findDongle() {
		// Clears previously found service points before a new dongle search.
		clearSps();

		FindDongleThread findDongleThread = null;
		DatagramSocket client = null;
		Device result = null;
		try {
			// new
			SRTDEData data = new SRTDEData();
			data.addValue("type", "search");
			data.addValue("cmd", "FINDSP");
			data.addValue("param", "");
			String str = data.toString();

			client = new DatagramSocket();
			// A zero timeout makes receive block indefinitely. It returns on a real reply or on
			// the failure packet from FindDongleThread, after about 2000 + 3000 ms.
			client.setSoTimeout(0);
			DatagramPacket dp = new DatagramPacket(str.getBytes(),
					str.length(), InetAddress.getByName("239.253.0.1"), 1980);

			findDongleThread = new FindDongleThread(client, dp, 3000);
			findDongleThread.start();

			byte[] buf = new byte[512];
			DatagramPacket recedp = new DatagramPacket(buf, 512);

			try {
				// Only the first datagram is examined. If it is a router announcement or anything
				// unrecognised, the result is null rather than waiting for another reply.
				client.receive(recedp);

				result = handleNewFindSpPackage(recedp);

				if (findDongleThread != null)
					findDongleThread.stopThread();

			} catch (Exception e) {
				System.out.println(e.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (client != null)
				client.close();
			if (findDongleThread != null)
				findDongleThread.stopThread();
		}

		return result;
	}

	@Override
	protected ConnectResponse connectService(ServicePoint servicePoint,
			SRTDEService service, long connTimeout, String clientName) {
		Log.d(TAG, "connectService,point:" + servicePoint);
		NewSendConnectToSp newSendConnectToSp = null;
		// The global DE version string selects the keyed SRTDEData protocol for "NEW" and the flat
		// CONREQ protocol otherwise.
		if (SRTDEVersion.getDEVersion().equals("NEW")) {
			SRTDEData data = new SRTDEData();
			data.addValue("type", "connect");
			data.addValue("cmd", "CONNECTSP");

			SRTDEData param = new SRTDEData();
			param.addValue("clientName", clientName);
			param.addValue("servicesName", service.getServiceName());
			param.addValue("version", servicePoint.version);
			data.addValue("param", param.toString());
			String str = data.toString();

			SRTDEUDPConnector conn = new SRTDEUDPConnector();
			// The connector is attached to the service before the handshake, and its socket is
			// used for both request and reply, so the later conn.connect reuses it.
			service.setConnector(conn);
			DatagramSocket udpsocket;
			udpsocket = conn.getSocket();
			try {
				// Zero timeout: the receive is woken by a reply, by NewSendConnectToSp's failure
				// packet after 2000 ms plus connTimeout, or by that thread closing the socket when
				// a send fails.
				udpsocket.setSoTimeout(0);
				byte[] sendByte = str.getBytes();
				int portConnect = 1980;
				if (servicePoint.spName.contains("|TVPiTV|"))
					portConnect = 1979;
				DatagramPacket dp = new DatagramPacket(sendByte,
						sendByte.length,
						InetAddress.getByName(servicePoint.spDesc),
						portConnect);
				Log.d(TAG, "connectService,before NewSendConnectToSp");
				newSendConnectToSp = new NewSendConnectToSp(udpsocket, dp,
						connTimeout);

				byte[] buf = new byte[512];
				DatagramPacket recedp = new DatagramPacket(buf, 512);
				Log.d(TAG, "connectService,before receive");

				udpsocket.receive(recedp);
				Log.d(TAG, "connectService,after receive");
				SRTDEData inData = new SRTDEData(recedp.getData(),
						recedp.getLength());
				String type = inData.getStringValue("type");
				// Only the first received datagram is checked. Any type, cmd or response other
				// than those handled falls through to FAILED.
				if ("connect".equals(type)) {

					String cmd = inData.getStringValue("cmd");
					if ("CONNECTSP".equals(cmd)) {
						String inParam = inData.getStringValue("param");

						SRTDEData paramData = new SRTDEData(inParam);
						String response = paramData.getStringValue("response");
						if ("accepted".equals(response)) {
							newSendConnectToSp.endThread();

							// Connects to the address and port the reply came from, which need not
							// be the port the request was sent to.
							conn.connect(servicePoint.spName,
									recedp.getAddress().getHostAddress(),
									recedp.getPort());

							return ConnectResponse.CONNECTED;
						}

						else if ("fialed".equals(response)) {
							newSendConnectToSp.endThread();
							return ConnectResponse.FAILED;
						}

						else if ("refused".equals(response)) {
							newSendConnectToSp.endThread();
							return ConnectResponse.REFUSED;
						}

					}

				}

			} catch (SocketException e) {
				e.printStackTrace();
			} catch (UnknownHostException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			if (newSendConnectToSp != null) {
				newSendConnectToSp.endThread();
			}

			return ConnectResponse.FAILED;
		} else {
			// The old protocol always targets port 1980 and reads response directly from the
			// top-level packet.
			SRTDEBCData data = new SRTDEBCData();
			data.addValue("command", "CONREQ");
			data.addValue("client", clientName);
			data.addValue("service", service.getServiceName());
			String str = data.toString();
			SRTDEUDPConnector conn = new SRTDEUDPConnector();
			OldSendConnectToSp oldSendConnectToSp = null;
			service.setConnector(conn);
			DatagramSocket udpsocket;
			udpsocket = conn.getSocket();
			try {
				udpsocket.setSoTimeout(0);
				byte[] sendByte = str.getBytes();
				DatagramPacket dp = new DatagramPacket(sendByte,
						sendByte.length,
						InetAddress.getByName(servicePoint.spDesc), 1980);

				oldSendConnectToSp = new OldSendConnectToSp(udpsocket, dp,
						connTimeout);

				byte[] buf = new byte[512];
				DatagramPacket recedp = new DatagramPacket(buf, 512);
				udpsocket.receive(recedp);
				SRTDEBCData inData = new SRTDEBCData(recedp.getData(),
						recedp.getLength());
				String response = inData.getStringValue("response");

				SKYLog.i("connect SRTDEService name : " + service.getServiceName() + " result : " +  response);

				if ("accepted".equals(response)) {
					oldSendConnectToSp.endThread();
					// As in the new branch, the reply's source address and port become the
					// connection target.
					conn.connect(servicePoint.spName, recedp.getAddress()
							.getHostAddress(), recedp.getPort());

					return ConnectResponse.CONNECTED;
				}

				else if ("fialed".equals(response)) {
					oldSendConnectToSp.endThread();
					return ConnectResponse.FAILED;
				}

				else if ("refused".equals(response)) {
					oldSendConnectToSp.endThread();
					return ConnectResponse.REFUSED;
				}

			} catch (SocketException e) {
				e.printStackTrace();
			} catch (UnknownHostException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (oldSendConnectToSp != null) {
				oldSendConnectToSp.endThread();

			}

			return ConnectResponse.FAILED;
		}

	}

	/**
	 * Sends the dongle search packet, waits RESEND_TIME, sends it again and waits mTime. Unless
	 * stopThread was called meanwhile, it then posts a "fialed" search packet to the waiting
	 * socket.
	 */
	private class FindDongleThread extends Thread {

		private final DatagramSocket mSocket;
		private final DatagramPacket mDp;
		private final long mTime;

		/**
		 * Checked only between steps, so stopThread cannot cut short a sleep that has already
		 * started.
		 */
		private boolean isRunning = true;

		public FindDongleThread(DatagramSocket socket, DatagramPacket dp,
				long time) {
			mSocket = socket;
			mDp = dp;
			mTime = time;
		}

		@Override
		public void run() {
			try {
				mSocket.send(mDp);
				Thread.sleep(RESEND_TIME);
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (isRunning) {
				try {
					mSocket.send(mDp);
					Thread.sleep(mTime);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (isRunning) {
				// no answer: wake up the blocked receive with a failure packet
				DatagramSocket sender = null;
				SRTDEData data = new SRTDEData();
				data.addValue("type", "search");
				data.addValue("cmd", "FINDSP");
				data.addValue("param", "fialed");

				try {
					sender = new DatagramSocket();
					byte[] failed = data.toByteArray();
					// Addressed to the listening socket's own local address, so the packet arrives
					// at the receive blocked in findDongle.
					DatagramPacket dp = new DatagramPacket(failed,
							failed.length, mSocket.getLocalSocketAddress());
					// Sent three times, so one lost datagram does not leave findDongle waiting.
					sender.send(dp);
					sender.send(dp);
					sender.send(dp);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (sender != null)
						sender.close();
				}
			}

		}

		public void stopThread() {
			isRunning = false;
		}

	}

	public class OldFindSpRunnable implements Runnable {

		private boolean isStop = false;
		private DatagramSocket mSocket;
		private Thread mThread;

		public OldFindSpRunnable(DatagramSocket datasocket) {
			mSocket = datasocket;
			mThread = new Thread(this, "老设备搜索线程");
			mThread.start();
		}

		@Override
		public void run() {

			// Each loop allocates a fresh 512-byte buffer; longer datagrams are truncated. Any
			// exception, including the one raised when findSPs closes the socket, ends the loop.
			while (!isStop) {
				byte[] buf = new byte[512];
				DatagramPacket recedp = new DatagramPacket(buf, 512);
				try {
					mSocket.receive(recedp);

					Device oldDevice = handleOldFindSpPackage(recedp);
					if (oldDevice != null) {
						SKYLog.i("found device:" + oldDevice.getIp() + " "
								+ oldDevice.toString());
						if (mOnSearchListener != null)
							mOnSearchListener.DeviceSearched(oldDevice);
					}
				} catch (Exception e) {
					System.out.println("old de channel received "
							+ e.toString());
					isStop = true;
				}
			}
		}

		/**
		 * Marks the old-format side done. end() is called only if the new-format side has already
		 * finished too.
		 */
		public void finish() {
			isStop = true;
			SearchEndFlag.setOldSearchEnd();
			if (SearchEndFlag.isSearchEnd() && mOnSearchListener != null) {
				System.out.println("search End!");
				mOnSearchListener.end();
			}
		}

	}

	public class NewFindSPRunnable implements Runnable {

		private boolean isStop = false;

		private DatagramSocket mSocket;
		private Thread mThread;

		public NewFindSPRunnable(DatagramSocket datasocket) {
			mSocket = datasocket;
			mThread = new Thread(this, "新设备搜索线程");
			mThread.start();
		}

		@Override
		public void run() {
			// Same loop as the old-format receiver, but packets are parsed with
			// handleNewFindSpPackage.
			while (!isStop) {

				byte[] buf = new byte[512];
				DatagramPacket recedp = new DatagramPacket(buf, 512);
				try {
					mSocket.receive(recedp);
					Device newDevice = handleNewFindSpPackage(recedp);
					if (mOnSearchListener != null && newDevice != null) {
						SKYLog.i("found device:" + newDevice.getIp() + " "
								+ newDevice.toString());
						mOnSearchListener.DeviceSearched(newDevice);
					}
				} catch (Exception e) {
					System.out.println("new de cxhannel received "
							+ e.toString());
					isStop = true;
				}
			}
		}

		public void finish() {
			isStop = true;
			// Marks the new-format side done; whichever of the two finish calls comes second
			// triggers end().
			SearchEndFlag.setNewSearchEnd();
			if (SearchEndFlag.isSearchEnd() && mOnSearchListener != null) {
				System.out.println("search End!");
				mOnSearchListener.end();
			}
		}
	}

	public static class SearchEndFlag {

		/**
		 * Static, so the flags are shared by every client in the process. Index 0 is the
		 * old-format search and index 1 the new one; a 1 means that side has finished.
		 */
		private static int flag[] = new int[2];

		public static void reset() {
			flag[0] = 0;
			flag[1] = 0;
		}

		public static void setOldSearchEnd() {
			flag[0] = 1;
		}

		public static void setNewSearchEnd() {
			flag[1] = 1;
		}

		public static boolean isSearchEnd() {
			if (flag[0] == 1 && flag[1] == 1)
				return true;
			return false;
		}
	}

	/**
	 * Resends the new-format connect request on the connection socket. If no answer arrived, it
	 * posts a CONNECTSP packet with response "fialed" to that socket, so connectService returns
	 * FAILED.
	 */
	public class NewSendConnectToSp implements Runnable {
		private DatagramSocket toSendSocket;
		private DatagramPacket senddp;
		private long timeout;
		/**
		 * Volatile so endThread from the receiving thread is seen by this thread at its next
		 * check.
		 */
		private volatile boolean isend = false;
		private Thread currentThread;

		public NewSendConnectToSp(DatagramSocket socket, DatagramPacket dp,
				long time) {
			toSendSocket = socket;
			senddp = dp;
			timeout = time;
			currentThread = new Thread(this);
			currentThread.start();
		}

		@Override
		public void run() {
			Log.d(TAG, "begain running.");
			if (!isend) {
				try {
					Log.d(TAG, "send1");
					toSendSocket.send(senddp);

					Thread.sleep(RESEND_TIME);
				} catch (IOException e) {
					e.printStackTrace();
					// Closing the socket makes the blocked receive in connectService throw, and
					// that path returns FAILED.
					toSendSocket.close();
					return;
				} catch (InterruptedException e) {
					// An interrupted sleep does not abort; the thread moves on to the next step.
					e.printStackTrace();
				}

			}

			if (!isend) {
				try {
					Log.d(TAG, "send2");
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

			if (!isend) {
				SRTDEData data = new SRTDEData();
				data.addValue("type", "connect");
				data.addValue("cmd", "CONNECTSP");

				SRTDEData param = new SRTDEData();
				// The failure reply is nested inside param in the same shape a real service answer
				// uses, so connectService parses it through its normal path.
				param.addValue("response", "fialed");

				data.addValue("param", param.toString());
				DatagramSocket sender = null;
				try {
					sender = new DatagramSocket();
					byte[] failed = data.toByteArray();

					DatagramPacket dp = new DatagramPacket(failed,
							failed.length, toSendSocket.getLocalSocketAddress());
					Log.d(TAG, "send3");
					sender.send(dp);
					// Sent twice, so one dropped datagram does not leave connectService blocked.
					sender.send(dp);
				} catch (SocketException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (sender != null)
						sender.close();
				}

			}

		}

		public void endThread() {
			isend = true;
		}

	}

	/**
	 * Old-format counterpart of NewSendConnectToSp. Its failure packet is a flat SRTDEBCData with
	 * response "fialed", matching what the old branch of connectService reads.
	 */
	public class OldSendConnectToSp implements Runnable {
		private DatagramSocket toSendSocket;
		private DatagramPacket senddp;
		private long timeout;
		private volatile boolean isend = false;
		private Thread currentThread;

		public OldSendConnectToSp(DatagramSocket socket, DatagramPacket dp,
				long time) {
			toSendSocket = socket;
			senddp = dp;
			timeout = time;
			currentThread = new Thread(this);
			currentThread.start();
		}

		@Override
		public void run() {

			// One try covers every step, so an IOException at any send closes the socket and ends
			// the thread.
			try {
				if (!isend) {
					toSendSocket.send(senddp);
					Thread.sleep(RESEND_TIME);
				}

				if (!isend) {
					toSendSocket.send(senddp);
					Thread.sleep(timeout);
				}
				if (!isend) {
					SRTDEBCData data = new SRTDEBCData();
					data.addValue("response", "fialed");
					DatagramSocket sender = null;
					try {
						sender = new DatagramSocket();
						byte[] failed = data.toByteArray();

						DatagramPacket dp = new DatagramPacket(failed,
								failed.length,
								toSendSocket.getLocalSocketAddress());
						// Both copies go to the connection socket's own local address to release
						// its blocked receive.
						sender.send(dp);
						sender.send(dp);
					} catch (SocketException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						if (sender != null)
							sender.close();
					}

				}

			} catch (IOException e) {
				e.printStackTrace();
				toSendSocket.close();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}

		public void endThread() {
			isend = true;
		}

	}

}
