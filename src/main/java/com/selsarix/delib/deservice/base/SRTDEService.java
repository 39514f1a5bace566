/*
 * Base class for a named service bound to one connector. It registers itself as the connector's
 * listener, tracks whether the link is active, and forwards connect and disconnect events to an
 * optional SRTDEServiceListener. Incoming data goes to the subclass's onProcessData and is then
 * logged. Outgoing data goes through the sendData overloads, which log and drop it when no
 * connector is set. exit, onReceiveBye and onDisconnect each release the connector.
 */
package com.selsarix.delib.deservice.base;

import android.util.Log;

import com.selsarix.delib.deservice.base.SRTDEConnector.ConnTarget;
import com.selsarix.delib.deservice.base.SRTDEConnector.SRTDEConnectorListener;

public abstract class SRTDEService implements SRTDEConnectorListener {

	private static final String TAG = SRTDEService.class.getSimpleName();
	public SRTDEConnector connector = null;

	private String serviceName;
	protected boolean serviceIsActive = false;
	/**
	 * Set on each connect and kept after a disconnect.
	 */
	protected ConnTarget connectTarget;

	protected SRTDEServiceListener deserviceListener = null;

	protected SRTDENewServiceListener newListener = null;

	public SRTDEService(String serviceName) {
		this.serviceName = serviceName;
	}

	public void exit() {
		if (connector != null) {
			connector.disconnect();
			connector = null;
		}
	}

	public String getServiceName() {
		return serviceName;
	}

	public abstract void onProcessData(ConnTarget connTarget, byte[] buffer,
			int len);

	@Override
	public void onConnect(ConnTarget connTarget) {

		System.out.println(getClass().getName() + " onConnect(" + connTarget.ip
				+ ")");

		// connectTarget and serviceIsActive are set before listeners run, so a thread a listener
		// starts sees the service active.
		this.connectTarget = connTarget;
		serviceIsActive = true;

		if (deserviceListener != null) {
			deserviceListener.onServiceActived(this, connTarget);
		}
	}

	@Override
	public void onDisconnect(ConnTarget connTarget) {

		System.out.println(getClass().getName() + " onDisconnect("
				+ connTarget.ip + ")");

		// The connector reference is cleared without calling disconnect on it, because this runs
		// in response to the connector's own disconnect event.
		serviceIsActive = false;

		if (deserviceListener != null) {
			deserviceListener.onServiceDeactived(this, connTarget);
		}

		connector = null;
	}

	public void onReceiveBye(ConnTarget connTarget) {
		exit();
	}
	 
	/**
	 * The subclass processes the data before it is logged, and the log decodes the bytes with the
	 * platform default charset.
	 */
	public void onReceiveData(ConnTarget connTarget, byte[] buffer, int len) {
		onProcessData(connTarget, buffer, len);
		String output = new String(buffer, 0, len);
		Log.i(TAG, "DEService <<< receiveData:"+output+"\n");
	}

	protected void sendData(byte[] buffer) {
		// A null buffer throws NullPointerException here, before the connector is checked.
		sendData(buffer, 0, buffer.length);
	}

	public void setConnector(SRTDEConnector connector) {
		// Any previous connector is disconnected before it is replaced, so only one connector is
		// bound at a time.
		if (this.connector != null) {
			this.connector.disconnect();
			this.connector = null;
		}
		this.connector = connector;
		this.connector.setListener(this);
	}

	public void setDEListener(SRTDEServiceListener listener) {
		deserviceListener = listener;
	}

	public void setSRTDENewServiceListener(SRTDENewServiceListener listener) {
		newListener = listener;
	}

	protected void sendData(String nick, byte[] buffer) {
		sendData(nick, buffer, 0, buffer.length);
	}

	protected void sendData(byte[] buffer, int offset, int len) {
		if (connector != null) {
			connector.send(buffer, offset, len);
			// The log decodes the whole buffer, not just the range from offset to offset plus len.
			String output = new String(buffer);
			Log.i(TAG, " DEService >>> sendData:"+output+"\n\n");
		} else {
			Log.i(TAG, getServiceName() + " send Data Error! Not Connected yet!");
		}
	}

	protected void sendData(String nick, byte[] buffer, int offset, int len) {
		if (connector != null) {
			connector.send(nick, buffer, offset, len);
			String output = new String(buffer);
			Log.i(TAG, " DEService >>> sendData:"+output+"\n\n");
		} else {
			Log.i(TAG, getServiceName() + " send Data Error! Not Connected yet!");
		}
	}

	public interface SRTDEServiceListener {
		public void onServiceActived(SRTDEService service, ConnTarget connTarget);

		public void onServiceDeactived(SRTDEService service,
				ConnTarget connTarget);
	}

	public interface SRTDEAliveListener {

		public void onAlive(SRTDEService service, ConnTarget connTarget);

		public void onDeAlive(SRTDEService service, ConnTarget connTarget);
	}

	public interface SRTDENewServiceListener extends SRTDEServiceListener,
			SRTDEAliveListener {
		public void onDEServiceReceived(SRTDEService service,
				ConnTarget connTarget, byte[] buffer, int len);
	}
}
