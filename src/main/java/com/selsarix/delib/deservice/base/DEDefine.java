/*
 * Shared constants for the device link: network endpoints and ports, named service identifiers,
 * and two enums of command and connection-status names.
 */
package com.selsarix.delib.deservice.base;

public class DEDefine {
	
	public static final String TAG = "DESDK";
	
	public static final String PROVIDER_ADDRESS = "239.253.0.1";
	public static final int PROVIDER_PORT = 1980;
	
	public static final int PROVIDER_PORT_FOR_TVP = 1979;
	
	public static final int CLIENT_PORT = 1983;
	
	public static final int PACKAGE_SIZE = 512;
	
	/**Fixed AP address of the dongle*/
	public static final String DONGLE_AP_ADDR = "192.168.49.1";
	
	public static final String BROADCAST_ADDRESS = "255.255.255.255";
	
	public static final String SESSION_TVPiTV = "tvpie_tv";
	
	/**
	 * Matches the literal name that SRTDEExecutor passes to getServiceByName when it looks up the
	 * service that carries commands.
	 */
	public static final String DESERVERSERVICE = "ServerService";
	public static final String DESENSORSERVICE = "SkySensor";
	public static final String DEINFOSERVICE = "InfoService";
	public static final String DECOMMANDSERVICE = "CommandService";
	public static final String DEINPUTSERVICE = "SkyInput";
	public static final String DEALIVESERVICE = "AliveService";
	
	public enum CmdEnum{
		CMD_KEY_INPUT,
		CMD_MEDIA_DATA,
		CMD_SHOW_MINI_TOAST,
		CMD_REGISTER_DECHANNEL_SESSION,
		CMD_UNREGISTER_DECHANNEL_SESSION,
		CMD_READ_BY_DECHANNEL,
		CMD_WRITE_BY_DECHANNEL,
		CMD_READ_DECHANNEL,
		CMD_WRITE_DECHANNEL,
		CMD_DESERVICE_BOOTCOMPLATE;
	}

	public enum ConnectStatus{
		onConnected,
		onDisconnected,
		onInterrunpted,
		onRecovered;
	}
	
}
