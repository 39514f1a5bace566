/*
 * Abstract transport that a service uses to reach a remote endpoint. Subclasses implement connect,
 * send and disconnect, and report events through the one registered listener. SRTDEService
 * registers itself as that listener in setConnector, so received data, connects, byes and
 * disconnects flow back into the service.
 */
package com.selsarix.delib.deservice.base;

public abstract class SRTDEConnector {
	
	
	protected SRTDEConnectorListener connListener;
	
	/**
	 * Only one listener is kept, so a later call replaces the earlier one.
	 */
	public void setListener(SRTDEConnectorListener listener){
		this.connListener = listener;
	}

	/**
	 * This is a non-static inner class, so each instance needs an enclosing connector object to be
	 * created.
	 */
	public class ConnTarget {
		
		public String nick;
		public String ip;
		public int port;
		
		public ConnTarget(String nick, String ip, int port){
			this.nick = nick;
			this.ip = ip;
			this.port = port;
		}
	}
	
	public interface SRTDEConnectorListener {
		public void onReceiveData(ConnTarget connTarget, byte[] buffer, int len);
		public void onConnect(ConnTarget connTarget);
		public void onReceiveBye(ConnTarget connTarget);
		public void onDisconnect(ConnTarget connTarget);
	};
	
	public abstract void connect(String nick, String ip, int port);
	public abstract void disconnect();
	public abstract boolean isConnected();
	
	public abstract void setBufferSize(int size);
	public abstract void send(byte[] buffer, int offset, int length);
	public abstract void send(String nick, byte[] buffer, int offset, int length);
}
