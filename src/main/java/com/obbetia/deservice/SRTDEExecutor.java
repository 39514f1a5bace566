/*
 * Queues commands for the connected device and sends them from one background thread, in the order
 * they were queued. Commands are accepted only while the controller reports a connected device,
 * and otherwise are logged and dropped. For each command the worker picks a path from
 * SRTDEVersion: TVPiTV devices get the new-style message with a fixed session, new-version devices
 * get a typed SRTDEData message sent through ServerService, and old devices get a call on the
 * matching old service looked up by name. skyExit only stops the worker loop, and the shared
 * instance is kept.
 */
package com.obbetia.deservice;

import android.os.Handler;
import android.util.Log;

import com.obbetia.deservice.api.SKYDeviceController;
import com.selsarix.delib.deservice.def.SRTDEServicesCmdDef;
import com.obbetia.deservice.api.utils.StringToEnumUtil;
import com.selsarix.delib.deservice.data.SRTDEData;
import com.obbetia.deservice.newservices.SRTDEServerService;
import com.obbetia.deservice.oldservices.SRTDECommandService;
import com.obbetia.deservice.oldservices.SRTDEInfoService;
import com.obbetia.deservice.oldservices.SRTDEInputService;
import com.obbetia.deservice.oldservices.SRTDESensorService;
import com.obbetia.deservice.util.SKYLog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class SRTDEExecutor{
	
	private static final String TAG = "SRTDEExecutor";
	
	/**
	 * Created on the first sharedDEExecutor call; later calls ignore their controller argument and
	 * return this first instance.
	 */
	private static SRTDEExecutor sharedDEExecutor = null;
	
	private SRTDEServiceClient serviceClient = null;
	private SKYDeviceController.ControllerClient mControllerClient = null;
	private ExcuteCmdThread mExeThread = null;
	/**
	 * Volatile so that the worker thread sees the false written by skyExit and leaves its loop.
	 */
	private volatile boolean isRunning = false;
	/**
	 * Callers add from their own threads while the worker polls, so a concurrent queue is used.
	 */
	private Queue<CmdData> mCmdQueue = new ConcurrentLinkedQueue<CmdData>();

	private Handler mHandler = new Handler();

	private SKYDeviceController mDeviceController;

	/**
	 * The worker thread starts here, so commands can be queued as soon as the instance exists.
	 */
	private SRTDEExecutor(SKYDeviceController controller) {
		this.mDeviceController = controller;
		mControllerClient = controller.new ControllerClient();
		serviceClient = mControllerClient.getDEClient();
		isRunning = true;
		mExeThread = new ExcuteCmdThread();
		mExeThread.start();
	}
	
	public static SRTDEExecutor sharedDEExecutor(SKYDeviceController controller){
		if (sharedDEExecutor == null) {
			sharedDEExecutor = new SRTDEExecutor(controller);
		}
		return sharedDEExecutor;
	}
	
	/**
	 * The two-argument constructor leaves sessionname and mode null, and the new-style path then
	 * omits the session fields.
	 */
	private class CmdData{
		public String cmd;
		public String params;
		public String sessionname;
		public String mode;
		
		CmdData(String cmd,String params){
			this.cmd = cmd;
			this.params = params;
		}
		
		CmdData(String sessionname,String mode,String cmd,String params){
			this.sessionname = sessionname;
			this.cmd = cmd;
			this.params = params;
			this.mode = mode;
		}
	}
	
	public void addCommand(String cmd,String params){
		if(!mDeviceController.isDeviceConnected()){
			Log.d(TAG, "addCommand,No connected device found."+"command:"+cmd+",params:"+params);
			
			return;
		}
		mCmdQueue.add(new CmdData(cmd, params));
	}

	/**
	 * 超强的指令，将以前的指令清除，保证优先的指令直接发送大电视端。
	 * @param cmd
	 * @param params
	 */
	public void addSuperCommand(String cmd,String params){
		if(!mDeviceController.isDeviceConnected()){
			Log.d(TAG, "addSuperCommand,No connected device found."+"command:"+cmd+",params:"+params);
			return;
		}
		// Discards every pending command before queuing this one, so it is the next one sent
		// unless another thread adds a command in between.
		mCmdQueue.clear();
		mCmdQueue.add(new CmdData(cmd, params));
	}
	
	public void addCommand(String sessionname,String mode,String cmd,String params){
		if(!mDeviceController.isDeviceConnected()){
			Log.d(TAG, "addCommand,No connected device found."+"session:"+sessionname+",mode:"+mode+
					",command:"+cmd+",params:"+params);
			return;
		}
		mCmdQueue.add(new CmdData(sessionname, mode, cmd, params));
	}
	
	/**
	 * add a query command
	 * @param cmd
	 */
	public void addQueryCommand(String cmd){
		addCommand(cmd, "");
	}
	
	public void skyExit(){
		isRunning = false;
	}

	private class ExcuteCmdThread extends Thread{

		@Override
		public void run() {
			// The loop sleeps 10 ms after every pass, even after sending a command, so it sends at
			// most about 100 commands per second.
			while (isRunning) {
				CmdData cmddata = mCmdQueue.poll();
				if (cmddata != null) {
					// The TVPiTV check comes first and replaces any session and mode with
					// "tvpie_tv" and "sync".
					if(SRTDEVersion.isTVPiTV()){
						executeNewCommand("tvpie_tv", "sync", cmddata.cmd,cmddata.params);
					} else if(SRTDEVersion.isNewVersion()){
						executeNewCommand(cmddata.sessionname, cmddata.mode, cmddata.cmd,cmddata.params);
					}else{
						executeOldCommand(cmddata.sessionname,cmddata.mode, cmddata.cmd,cmddata.params);
					}
				}
				try {
					sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		
	}
	
	private void executeNewCommand(String sessionname,String mode,String cmd,String params){
		SRTDEServerService service = (SRTDEServerService)serviceClient.getServiceByName("ServerService");
		// Without ServerService the device is disconnected and this command is dropped.
		if(service == null){
			mDeviceController.disconnect();
			return;
		}
		SRTDEData data = new SRTDEData();
		// Session and mode are added only for a non-empty session name, so plain commands carry
		// just type, cmd and param.
		if(sessionname != null && sessionname.length() > 0){
			data.addValue("session", sessionname);
			data.addValue("mode", mode);
		}
		
		// The command name is looked up in all five enums, and the first match in the order
		// command, input, info, sensor, channel decides the message; sensor and channel commands
		// are sent with type "command" as well.
		SRTDEServicesCmdDef.SkyDEServiceCommandEnum cmdEnum = StringToEnumUtil.valueOf(SRTDEServicesCmdDef.SkyDEServiceCommandEnum.class, cmd);
		SRTDEServicesCmdDef.SkyDEServiceInputEnum inputEnum = StringToEnumUtil.valueOf(SRTDEServicesCmdDef.SkyDEServiceInputEnum.class, cmd);
		SRTDEServicesCmdDef.SkyDEServiceInfoEnum infoEnum = StringToEnumUtil.valueOf(SRTDEServicesCmdDef.SkyDEServiceInfoEnum.class, cmd);
		SRTDEServicesCmdDef.SkyDESensorEnum sensorEnum = StringToEnumUtil.valueOf(SRTDEServicesCmdDef.SkyDESensorEnum.class, cmd);
		SRTDEServicesCmdDef.SkyDEServiceChannelEnum channelEnum = StringToEnumUtil.valueOf(SRTDEServicesCmdDef.SkyDEServiceChannelEnum.class, cmd);
		if(cmdEnum != null){
			data.addValue("type", "command");
			data.addValue("cmd", cmd);
			data.addValue("param", params);
			service.sendData(data.toByteArray());
		}else if(inputEnum != null){
			data.addValue("type", "input");
			data.addValue("cmd", cmd);
			data.addValue("param", params);
			service.sendData(data.toByteArray());
		}else if(infoEnum != null){
			data.addValue("type", "info");
			data.addValue("cmd", cmd);
			data.addValue("param", params);
			service.sendData(data.toByteArray());
		}else if(sensorEnum != null){
			data.addValue("type", "command");
			data.addValue("cmd", cmd);
			data.addValue("param", params);
			service.sendData(data.toByteArray());
		}else if(channelEnum != null){
			data.addValue("type", "command");
			data.addValue("cmd", cmd);
			data.addValue("param", params);
			service.sendData(data.toByteArray());
		}else{
			// A name found in none of the enums is only printed and never sent.
			System.out.println("Api to new device ! "+cmd+" No found in SRTDEServiceCmdDef,Not support!");
		}
	}
	
	/**
	 * Each enum match goes to its own old service by name, and a service that is not registered
	 * makes the command a silent no-op.
	 */
	private void executeOldCommand(String sessionname,String mode,String cmd,String params){

		SRTDEServicesCmdDef.SkyDEServiceCommandEnum cmdEnum = StringToEnumUtil.valueOf(SRTDEServicesCmdDef.SkyDEServiceCommandEnum.class, cmd);
		SRTDEServicesCmdDef.SkyDEServiceInputEnum inputEnum = StringToEnumUtil.valueOf(SRTDEServicesCmdDef.SkyDEServiceInputEnum.class, cmd);
		SRTDEServicesCmdDef.SkyDEServiceInfoEnum infoEnum = StringToEnumUtil.valueOf(SRTDEServicesCmdDef.SkyDEServiceInfoEnum.class, cmd);
		SRTDEServicesCmdDef.SkyDESensorEnum sensorEnum = StringToEnumUtil.valueOf(SRTDEServicesCmdDef.SkyDESensorEnum.class, cmd);
		SRTDEServicesCmdDef.SkyDEServiceChannelEnum channelEnum = StringToEnumUtil.valueOf(SRTDEServicesCmdDef.SkyDEServiceChannelEnum.class, cmd);
		if(cmdEnum != null){
			SRTDECommandService service = (SRTDECommandService)serviceClient.getServiceByName("CommandService");
			if(service != null){
				service.execCmd(cmd, params);
			}
		}else if(inputEnum != null){
			SRTDEInputService service = (SRTDEInputService) serviceClient.getServiceByName("SkyInput");
			if(service != null){
				service.input(cmd, params);
			}
		}else if(infoEnum != null){
			SRTDEInfoService service = (SRTDEInfoService)serviceClient.getServiceByName("InfoService");
			if(service != null){
				// The info service receives only the command name; params are not passed on this
				// path.
				service.queryInfo(cmd);
			}
		}else if(sensorEnum != null){
			SRTDESensorService service = (SRTDESensorService) serviceClient.getServiceByName("SkySensor");
			if(service != null){
				service.controlSensor(cmd, params);
			}
		}else if(channelEnum != null){
			SRTDEInfoService service = (SRTDEInfoService)serviceClient.getServiceByName("InfoService");
			// Channel commands need a non-empty session name and, through checkChannelServer, a
			// channel server on the device.
			if(service != null && sessionname != null && !sessionname.equals("")){
				if(checkChannelServer()){
					service.sendSession(sessionname, mode, cmd, params);
				}
			}
		}else{
			System.out.println("Api to old device ! "+cmd+" No found in SRTDEServiceCmdDef,Not support!");
		}
	
	}
	
	/**
	 * Waits on the worker thread for channel setup: up to 30 checks 10 ms apart, about 300 ms.
	 * After the wait it returns hasChannelServer whether or not setup finished.
	 */
	private boolean checkChannelServer() {
		int count = 0;
		while(!SRTDEVersion.hasInitChannel && count < 30){// wait max:30*10=300ms
			count++;
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				SKYLog.e("checkChannelServer, sleep exception...");
				e.printStackTrace();
			}
		}
		if(count > 0){
			SKYLog.i("checkChannelServer, sleep " + count*10);
		}
		SKYLog.i(">> checkChannelServer = " + SRTDEVersion.hasChannelServer);
		return SRTDEVersion.hasChannelServer;
	}
	
	/**
	 * Lines of the response are joined without line breaks, and both timeouts are 3 seconds. On
	 * any exception the text read so far is returned, which is "" when nothing was read.
	 */
	private String executeHttpGet(final String url) {
		String result = "";
		try {
			URL realUrl = new URL(url);
			URLConnection conn = realUrl.openConnection();

			conn.setUseCaches(false);

			conn.setConnectTimeout(3000);
			conn.setReadTimeout(3000);

			conn.connect();

			//读取服务器端返回的内容
			String line;
			BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			while((line =in.readLine()) !=null) {
				result += line;
			}
			in.close();
			return result;
		}catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}
}
