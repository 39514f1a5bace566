/*
 * Describes a device built from a ServicePoint. The constructor parses the point's name into name,
 * type and IP, initService appends comma-separated service names, and the getters return an empty
 * string for unset fields. It is Serializable together with its ServicePoint, and toJsonString
 * packs the point and the service list as strings.
 */
package com.selsarix.delib.deservice.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Device implements Serializable {
    public ServicePoint mPoint;
    private List<String> mService = new ArrayList<>();
    public String mName;
    public String mIp;
    public String mType;
    public String mModel;
    public String mActiveId;
    public String mChipType;

    public Device() {
    }
    public static Device createDevice(String jsonStr) {
        return BaseData.load(jsonStr, Device.class);
    }

    public Device(ServicePoint pt) {
        mPoint = pt;

        // spName must be non-null, because init calls split on it.
        String name = pt.spName;
        init(name);
    }

    // Service point name is either "ip" or "name|type|ip"
    private void init(String nm){
        System.out.println("tv name: " + nm);
        // The pipe is escaped because split takes a regex. split drops trailing empty strings, so
        // "n||" becomes ["n"] and is stored as the IP. "n||x" keeps three parts and leaves mType
        // null, and any other part count sets nothing.
        String[] split = nm.split("\\|");
        if(split.length==1){
            mIp = split[0];
        }
        if (split.length == 3) {
            if (!split[0].equals("")) {
                this.mName = split[0];
            } else {
                this.mName = "";
            }
            if (!split[1].equals("")) {
                this.mType = split[1];
            }
            if (!split[2].equals("")) {
                this.mIp = split[2];
            }
        }
    }

    public void initService(String service){
        if(service==null)	return;

        // Each call appends, so repeated calls accumulate and keep duplicates; an empty string
        // adds one empty entry.
        String[] sps = service.split(",");
        for(int i = 0; i < sps.length; i++){
            mService.add(sps[i]);
        }
    }

    public ServicePoint getPoint(){
        return mPoint;
    }
    public List<String> getServices(){
        // Returns the live list, so a caller's changes show up in this device.
        return mService;
    }
    public String getName(){
        if(mName==null){
            return "";
        }
        return mName;
    }
    public String getIp(){
        if(mIp==null){
            return "";
        }
        return mIp;
    }
    public String getType(){
        if(mType==null){
            return "";
        }
        return mType;
    }
    public String getModel(){
        if(mModel==null){
            return "";
        }
        return mModel;
    }
    public String getActiveId(){
        if(mActiveId==null){
            return "";
        }
        return mActiveId;
    }

    public void setName(String name){
        this.mName = name;
    }
    public void setIp(String ip){
        this.mIp = ip;
    }
    public void setType(String type){
        this.mType = type;
    }
    public void setModel(String model){
        this.mModel = model;
    }

    public void setActiveId(String id){
        this.mActiveId = id;
    }



    @Override
    public String toString() {
        // Reads the raw fields, so unset values print as null, unlike the getters.
        String str = "name: " + mName + "\n" +
                "ip: " + mIp + "\n" +
                "type: " + mType;
        return str;
    }


    public String toJsonString() {
        JSONObject object = new JSONObject();
        try {
            // Both values are stored as strings: the point as its own JSON text, and the services
            // in List.toString form such as [a, b], not as nested JSON.
            object.put("point", mPoint.toString());
            object.put("services", mService.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }
}
