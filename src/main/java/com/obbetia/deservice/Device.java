/*
 * Device describes one discovered device: its service point, the name, type and ip parsed from the
 * point's spName, and a list of service names. createDevice reads a JSON object with "point" and
 * "services" keys, and toString writes the same two keys back, so a Device can be stored as text
 * and rebuilt. The getters replace a missing name, type or ip with "unknown" and keep that value
 * afterwards.
 */
package com.obbetia.deservice;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Device implements Serializable{
	private String mIp;
	private String mType;
	private String mName;
	private SRTDEServiceClient.ServicePoint mPoint;
	//版本 For TV,Service列表
	private List<String> mService=new ArrayList<String>();
	public Device(){
		
	}
	public Device(SRTDEServiceClient.ServicePoint point){
		mPoint=point;
		init(point.spName);
	}
	
	/**
	 * Each comma-separated piece is appended unchanged, without trimming, and duplicates are kept;
	 * calling this twice adds to the existing list rather than replacing it.
	 */
	public void initService(String serviceJson){
		if(serviceJson!=null){
			String [] serviceList=serviceJson.split(",");
			for(int i=0;i<serviceList.length;i++){
				mService.add(serviceList[i]);
			}
		}
	}
	public List<String> getServices(){
		return mService;
	}
	
	// spName is either "ip" or "name|type|ip"
	private void init(String text){
		System.out.println("tv name: " + text);
		// The bar is escaped because split takes a regex. One piece sets only the ip, and "A|B|C"
		// gives name A, type B and ip C; any other count, such as two pieces, leaves all three
		// fields null.
		String[] ss=text.split("\\|");
		if(ss.length==1){
			this.mIp=ss[0];
		}
		if(ss.length==3){
			if(!ss[0].equals("")){
				this.mName=ss[0];
			}else{
				this.mName="unknown";
			}
			if(!ss[1].equals("")){
				this.mType=ss[1];
			}
			if(!ss[2].equals("")){
				this.mIp=ss[2];
			}
		}
	}
	
	public SRTDEServiceClient.ServicePoint getPoint(){
		return this.mPoint;
	}
	
	public String getType(){
		if(this.mType==null){
			this.mType="unknown";
		}
		return this.mType;
	}
	
	public String getName(){
		if(this.mName==null){
			this.mName="unknown";
		}
		return this.mName;
	}
	
	public String getIp(){
		if(this.mIp==null){
			this.mIp="unknown";
		}
		return this.mIp;
	}
	/**
	 * Returns null when the text is not valid JSON or has no "point" key, so callers must check
	 * the result.
	 */
	public static Device createDevice(String clientDeviceJson){
		Device device=null;
		JSONObject deviceObj=null;
		String point=null;
		String service="";
		try{
			deviceObj= JSONObject.parseObject(clientDeviceJson);
		}catch (JSONException e) {
			e.printStackTrace();
		}
		if(deviceObj!=null){
			try {
				point=deviceObj.getString("point");
				service=deviceObj.getString("services");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			if(point!=null){
			device=new Device(SRTDEServiceClient.ServicePoint.createFromString(point));
			}
			if(service!=null && device!=null){
				// The services text is stored as list text such as "[a, b]", so the brackets and the
				// space after each comma are removed before the comma split.
				service=service.replace("[", "").replace("]", "").replace(", ", ",");
				if(service.length()>0){
					device.initService(service);
				}
			}
		}
		return device;
	}
	
	@Override
	public String toString(){
		JSONObject deviceobj=new JSONObject();
		try {
			// mPoint must already be set, as the point constructor does, because its toString is
			// called here.
			deviceobj.put("point", mPoint.toString());
			deviceobj.put("services", mService.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return deviceobj.toString();
	}

}
