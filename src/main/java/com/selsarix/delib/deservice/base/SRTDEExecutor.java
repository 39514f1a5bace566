/*
 * Singleton that serialises outgoing commands to the connected device. The add methods put
 * commands on a shared concurrent queue, and they drop a command when no device is connected. A
 * thread started in the constructor polls that queue and passes each entry to executeNewCommand.
 * That method looks up the "ServerService" service and tags the command with a type, chosen by
 * which command enum its name parses into. It then sends the serialised data. skyExit stops the
 * polling loop.
 */
package com.selsarix.delib.deservice.base;

import android.os.Handler;
import android.util.Log;

import com.selsarix.delib.deservice.SKYDeviceController;
import com.selsarix.delib.deservice.SRTDEServerService;
import com.selsarix.delib.deservice.data.SRTDEData;
import com.selsarix.delib.deservice.def.SRTDEServicesCmdDef.SkyDESensorEnum;
import com.selsarix.delib.deservice.def.SRTDEServicesCmdDef.SkyDEServiceChannelEnum;
import com.selsarix.delib.deservice.def.SRTDEServicesCmdDef.SkyDEServiceCommandEnum;
import com.selsarix.delib.deservice.def.SRTDEServicesCmdDef.SkyDEServiceInfoEnum;
import com.selsarix.delib.deservice.def.SRTDEServicesCmdDef.SkyDEServiceInputEnum;
import com.selsarix.delib.deservice.def.SRTDEServicesCmdDef.SkyLaserTVCmdEnum;
import com.selsarix.delib.deservice.utils.StringToEnumUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class SRTDEExecutor {
	private static final String TAG = "SRTDEExecutor";

	private SRTDEServiceClient serviceClient = null;
	private SKYDeviceController.ControllerClient mControllerClient = null;
	private SKYDeviceController mDeviceController;
	private ExcuteCmdThread mExeThread;
	/**
	 * This is volatile so that the false written by skyExit is seen by the polling thread, which
	 * ends its loop after its current pass.
	 */
	private volatile boolean isRunning = false;

	/**
	 * A concurrent queue is used because callers add from their own threads while ExcuteCmdThread
	 * polls. addSuperCommand clears it so that its command jumps ahead.
	 */
	private Queue<CmdData> mCmdQueue = new ConcurrentLinkedQueue<SRTDEExecutor.CmdData>();
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the executor, so the
	 * first sharedDEExecutor call must come from a thread that has one.
	 */
	private Handler mHandler = new Handler();

	/**
	 * The two-argument constructor leaves sessionname and mode null, which executeNewCommand
	 * treats as no session.
	 */
	private class CmdData {
		public String cmd;
		public String params;
		public String sessionname;
		public String mode;

		CmdData(String cmd, String params) {
			this.cmd = cmd;
			this.params = params;
		}

		CmdData(String sessionname, String mode, String cmd, String params) {
			this.sessionname = sessionname;
			this.cmd = cmd;
			this.params = params;
			this.mode = mode;
		}
	}

	private class ExcuteCmdThread extends Thread {

		@Override
		public void run() {
			while (isRunning) {
				// At most one command is taken per pass, so the 10 ms sleep below spaces commands
				// at least 10 ms apart.
				if (mCmdQueue.size() > 0) {
					CmdData cmdData = mCmdQueue.poll();
					executeNewCommand(cmdData.sessionname, cmdData.mode,
							cmdData.cmd, cmdData.params);
				}
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
			}

		}
	}

	private static SRTDEExecutor sharedDEExecutor = null;

	/**
	 * 
	 * 执行http get 命令
	 * 
	 * 
	 * 
	 * @param address
	 * 
	 *            命令字符串
	 * 
	 * @return 返回结果
	 */

	private String executeHttpGet(String address) {

		// Response lines are joined without their line breaks. On any exception, including the
		// 3000 ms connect or read timeout, the stack trace is printed and the text read so far is
		// returned.
		String result = "";
		URL url = null;
		URLConnection connection = null;

		try {

			url = new URL(address);

			connection = url.openConnection();
			connection.setUseCaches(false);// 不进行缓存
			connection.setConnectTimeout(3000);// 设置连接超时
			connection.setReadTimeout(3000);// 设置处理本次问题的超时时间

			connection.connect();// 建立连接

			BufferedReader reader = new BufferedReader(new InputStreamReader(
					connection.getInputStream()));

			String inputLine = null;

			while (((inputLine = reader.readLine()) != null)) {

				result += inputLine;

			}

			reader.close();

			return result;

		} catch (Exception e) {

			e.printStackTrace();

		}

		return result;

	}

	/**
	 * Runs on the executor thread. The command name is tried against each enum in a fixed order
	 * and the first match wins. For example, a name defined in both SkyDEServiceInputEnum and
	 * SkyDESensorEnum is sent with type input.
	 */
	private void executeNewCommand(String session, String mode,
			String cmd, String param) {
		SRTDEServerService mDeService = (SRTDEServerService) serviceClient
				.getServiceByName("ServerService");

		// If no ServerService is registered, the controller is told to disconnect and the command
		// is dropped.
		if (mDeService == null) {
			mDeviceController.disconnect();
			return;
		}

		SRTDEData desCmdStruct = new SRTDEData();

		// Session and mode are added only when the four-argument addCommand supplied a non-empty
		// session.
		if (session != null && session.length() > 0) {
			desCmdStruct.addValue("session", session);
			desCmdStruct.addValue("mode", mode);
		}

		// Command, sensor, channel and laser-TV names all use type command; only input and info
		// names get a type of their own.
		SkyDEServiceCommandEnum valueCMD = StringToEnumUtil
				.valueOf(SkyDEServiceCommandEnum.class, cmd);
		if (valueCMD != null) {

			desCmdStruct.addValue("type", "command");
			desCmdStruct.addValue("cmd", cmd);
			desCmdStruct.addValue("param", param);
			mDeService.sendData(desCmdStruct.toByteArray());
			return;
		}

		SkyDEServiceInputEnum valueInput = StringToEnumUtil
				.valueOf(SkyDEServiceInputEnum.class, cmd);
		if (valueInput != null) {

			desCmdStruct.addValue("type", "input");
			desCmdStruct.addValue("cmd", cmd);
			desCmdStruct.addValue("param", param);
			mDeService.sendData(desCmdStruct.toByteArray());
			return;
		}

		SkyDEServiceInfoEnum valueInfo = StringToEnumUtil
				.valueOf(SkyDEServiceInfoEnum.class, cmd);
		if (valueInfo != null) {

			desCmdStruct.addValue("type", "info");
			desCmdStruct.addValue("cmd", cmd);
			desCmdStruct.addValue("param", param);
			mDeService.sendData(desCmdStruct.toByteArray());
			return;
		}

		SkyDESensorEnum valueSensor = StringToEnumUtil
				.valueOf(SkyDESensorEnum.class, cmd);
		if (valueSensor != null) {

			desCmdStruct.addValue("type", "command");
			desCmdStruct.addValue("cmd", cmd);
			desCmdStruct.addValue("param", param);

			mDeService.sendData(desCmdStruct.toByteArray());
			return;
		}

		SkyDEServiceChannelEnum valueChannel = StringToEnumUtil
				.valueOf(SkyDEServiceChannelEnum.class, cmd);
		if (valueChannel != null) {

			desCmdStruct.addValue("type", "command");
			desCmdStruct.addValue("cmd", cmd);
			desCmdStruct.addValue("param", param);
			mDeService.sendData(desCmdStruct.toByteArray());
			return;
		}

		SkyLaserTVCmdEnum valueTVCmd = StringToEnumUtil
				.valueOf(SkyLaserTVCmdEnum.class, cmd);
		if (valueTVCmd != null) {

			desCmdStruct.addValue("type", "command");
			desCmdStruct.addValue("cmd", cmd);
			desCmdStruct.addValue("param", param);

			mDeService.sendData(desCmdStruct.toByteArray());

			return;
		}

		// A name that matches no enum is only printed, and nothing is sent.
		System.out.println("Api to new device ! " + cmd
				+ " No found in SRTDEServiceCmdDef,Not support!");
	}

	/**
	 * Creates the single instance on the first call. Later calls return that instance and ignore
	 * their deviceController argument.
	 */
	public static SRTDEExecutor sharedDEExecutor(
			SKYDeviceController deviceController) {

		if (null == sharedDEExecutor) {

			sharedDEExecutor = new SRTDEExecutor(deviceController);
		}

		return sharedDEExecutor;
	}

	/**
	 * Builds a ControllerClient inner instance on the controller to obtain the service client,
	 * then starts the polling thread, which runs until skyExit.
	 */
	private SRTDEExecutor(SKYDeviceController sDeviceController) {
		mDeviceController = sDeviceController;
		mControllerClient = sDeviceController.new ControllerClient();
		serviceClient = mControllerClient.getDEClient();
		isRunning = true;
		mExeThread = new ExcuteCmdThread();
		mExeThread.start();
	}

	//普通顺序执行消息指令
	public void addCommand(String cmd, String params) {
		// Commands are dropped, not queued, while no device is connected.
		if (!mDeviceController.isDeviceConnected()) {
			Log.d(TAG, "addCommand,No connected device found." + "command:"
					+ cmd + ",params:" + params);
			return;
		}
		mCmdQueue.add(new CmdData(cmd, params));
	}
	
	//普通顺序执行查询指令
	public void addQueryCommand(String cmd) {
		addCommand(cmd, "");
	}
	
	//清空之前指令，执行最高优先级指令
	public void addSuperCommand(String cmd, String params) {
		if (!mDeviceController.isDeviceConnected()) {
			Log.d(TAG, "addSuperCommand,No connected device found." + "command:"
					+ cmd + ",params:" + params);
			return;
		}
		// Clearing first discards every pending command, so this one is taken next; a command
		// already executing still finishes.
		this.mCmdQueue.clear();
		this.mCmdQueue.add(new CmdData(cmd, params));
	}

	public void skyExit() {
		// Only ends the loop after its current pass. The queue is left as it is, and
		// sharedDEExecutor keeps returning this stopped instance.
		isRunning = false;
	}
	
	
	public void addCommand(String session, String mode, String cmd, String params) {
		if (!mDeviceController.isDeviceConnected()) {
			Log.d(TAG, "addCommand,No connected device found."
					+ "session:" + session + ",mode:" + mode + ",command:"
					+ cmd + ",params:" + params);
			return;
		}
		mCmdQueue.add(new CmdData(session, mode, cmd, params));
	}

}
