package com.obbetia.deservice;

import android.util.Log;

import com.selsarix.delib.deservice.data.SRTDEData;
import com.selsarix.delib.deservice.base.SRTDEConnector;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.HashMap;

public class SRTDEUDPConnector extends SRTDEConnector implements Runnable {
	private static final String TAG="SRTDEUDPConnector";
	private DatagramSocket socket=null;
	private volatile Thread receiveThread=null;
	//max size of udp packet is less then 65536 bytes
	private int bufferSize=32768;
	private volatile boolean connectorColosed=false;
	//connect targets keyed by their address
	private HashMap<String, ConnTarget> connectorMap=null;
	public SRTDEUDPConnector(){
		try {
			socket=new DatagramSocket();
		} catch (SocketException e) {
			e.printStackTrace();
		}
		connectorMap=new HashMap<String, ConnTarget>(5);
	}
	public DatagramSocket getSocket(){
		return socket;
	}
	public void run() {
		byte[] receiveBuffer=new byte[bufferSize];
		DatagramPacket recedp=null;
		//loop to receive data from net
		receiveLoop:
		while(!isConnectorClosed()&&Thread.currentThread()==receiveThread){
			recedp=new DatagramPacket(receiveBuffer, receiveBuffer.length);
			try {
				Log.d(TAG, "run,before socket.receive");
				// Blocks until a datagram arrives; closeConnector sets the flag and then closes
				// the socket, which makes this throw, so the loop ends instead of waiting again.
				socket.receive(recedp);
				Log.d(TAG, "run,after socket.receive");
				String address=recedp.getAddress().getHostAddress();
				//receive data from our connect target
				if(connectorMap.containsKey(address)){
					// Every 4-byte datagram stops here; only "@bye" has an effect, and the rest
					// are never forwarded.
					if(recedp.getLength()==4){
						//receive "@bye"
						if(receiveBuffer[0]==64&&receiveBuffer[1]==98&&
								receiveBuffer[2]==121&&receiveBuffer[3]==101){
							ConnTarget target;
							synchronized(connectorMap){
								target=connectorMap.remove(address);
							}
							connListener.onReceiveBye(target);
						}
					}else{
						//this may be text or bye text
						if(recedp.getLength()>0){
							String recString=new String(recedp.getData(),
									0, recedp.getLength(),
									Charset.forName("utf-8"));
							// Runs once; break skips parsing for "@str:" text and still forwards
							// it, while continue receiveLoop skips forwarding after a disconnect
							// command.
							do{
								//old-style text data is just passed to onReceiveData
								if(recString.startsWith("@str:")){
									break;
								}
								SRTDEData deData=new SRTDEData(recString);
								String action=deData.getStringValue("type");
								if("connect".equals(action)){
									String cmd=deData.getStringValue("cmd");
									if(cmd!=null){
										if("DISCONNECTSP".equals(cmd)){
											ConnTarget target;
											synchronized(connectorMap){
												target=connectorMap.remove(address);
											}
											connListener.onReceiveBye(target);
											continue receiveLoop;
										}
									}
								}
							}while(false);
							connListener.onReceiveData(connectorMap.get(address),
									receiveBuffer, recedp.getLength());
						}
					}
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			}	
		}
		
	}
	/**
	 * set max buffer size,max size of udp packet is less then 65536 bytes
	 * @param bufferSize
	 */
	public void setBufferSize(int bufferSize){
		//max payload size of a udp packet is 65507 bytes
		if(bufferSize<65507&&bufferSize>0)
			this.bufferSize=bufferSize;
	}
	public void connect(String nickName,String address,int connPort) {
		Log.d(TAG, "connect,nickName:"+nickName+",address:"+address
				+",connPort:"+connPort);
		//删除旧地址
		if(connectorMap.containsKey(address)){
			connectorMap.remove(address);
		}
		connectorMap.put(address, new ConnTarget(nickName, address, connPort));
		if(this.socket==null){
			receiveThread=null;
			try {
				socket=new DatagramSocket();
			} catch (SocketException e) {
				e.printStackTrace();
			}
			connectorColosed=false;
		}
		// Only the first connect on an open socket starts the receive thread; later calls just
		// add or replace a target.
		if(this.receiveThread==null){
			receiveThread=new Thread(this,getClass().getName()+"receiveThread");
			try {
				//set sotimeout to 0 so receive blocks until data arrives
				socket.setSoTimeout(0);
				socket.setSendBufferSize(bufferSize);
			} catch (SocketException e) {
				e.printStackTrace();
			}
			Log.d(TAG, "connect,start receiveThread now");
			receiveThread.start();
		}
		connListener.onConnect(connectorMap.get(address));
	}
	public void disconnect() {
		if(connListener!=null){
			// Targets stay in the map here, so the bye below is still sent to all of them.
			synchronized(connectorMap){
			for(String key:connectorMap.keySet()){
				ConnTarget target=connectorMap.get(key);
				connListener.onDisconnect(target);
			}
			}
		}
		if(this.isConnected()){
			String byeData=null;
			if(SRTDEVersion.getDEVersion().equals("NEW")){
				SRTDEData deData=new SRTDEData();
				deData.addValue("type","connect" );
				deData.addValue("cmd", "DISCONNECTSP");
				deData.addValue("param","");
				byeData=deData.toString();
			}else{
				byeData="@bye";				
			}
			try {
				if(socket.isClosed()){
					return;
				}
				byte[] bs=byeData.getBytes();
				Log.d(TAG, "disconnect,bye:"+byeData);
				//send bye to all targets
				send(bs,0,bs.length);
				//wait for the bye to be sent
				Thread.sleep(200);
			} catch (Exception e) {
				e.printStackTrace();
			}
			closeConnector();
		}
	}
	@Override
	public boolean isConnected() {
		return this.socket!=null;
	}
	@Override
	public void send(byte[] b, int off, int len) {
		// One packet is reused and readdressed per target; a failure for one target is logged and
		// the rest are still sent.
		DatagramPacket dp=new DatagramPacket(b,off,len);
		synchronized(connectorMap){
		for(String key:connectorMap.keySet()){
			ConnTarget target=connectorMap.get(key);
			try{
				dp.setAddress(InetAddress.getByName(target.ip));
				dp.setPort(target.port);
                socket.send(dp);
			}catch(UnknownHostException e){
				e.printStackTrace();
			}catch(IOException e){
				e.printStackTrace();
			}
		}
		}
	}
	/**
	 * send to target
	 * @param target
	 * @param b
	 * @param off
	 * @param len
	 */
	public void send(String target,byte[] b, int off, int len) {
		DatagramPacket dp=new DatagramPacket(b,off,len);
		// Targets are keyed by address; a nickname from connect stands for its target's address.
		synchronized(connectorMap){
		for(ConnTarget t:connectorMap.values()){
			if(target.equals(t.nick)){
				target=t.ip;
			}
		}
		}
		if(connectorMap.containsKey(target)){
			ConnTarget t=connectorMap.get(target);
			try{
				dp.setAddress(InetAddress.getByName(t.ip));
				dp.setPort(t.port);
                socket.send(dp);
			}catch(UnknownHostException e){
				e.printStackTrace();
			}catch(IOException e){
				e.printStackTrace();
			}
		}else{
			System.out.println(this.getClass().getName()+
					"Error! can not find connect target when send to target "+target);
		}
		
	}
	private boolean isConnectorClosed(){
		return connectorColosed;
	}
	public void closeConnector() {
		if(this.receiveThread!=null){
			// The flag is set before closing so the receive loop exits.
			if(this.socket!=null&&this.receiveThread.isAlive()){
				connectorColosed=true;
			}
		}
		if(this.socket!=null){
			this.socket.close();
		}
		this.socket=null;
	}

}
