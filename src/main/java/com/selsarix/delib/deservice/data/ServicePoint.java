/*
 * Holds a service point's name, description and version; it is loaded from JSON through
 * BaseData.load and written back as a JSON object by toString.
 */
package com.selsarix.delib.deservice.data;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ServicePoint implements Serializable {
    
    public String spName;  // Identify to display on client side
    public String spDesc;
    public String version;

    public static ServicePoint createFromString(String str) {
        ServicePoint sp = new ServicePoint();
        // The instance created above is replaced by whatever load returns.
        sp = BaseData.load(str, ServicePoint.class);
        return sp;
    }

    @Override
    public String toString() {
        JSONObject obj = new JSONObject();

        try {
            // Each put has its own try, so one failure does not drop the other keys. org.json
            // removes a key whose value is null, so unset fields are left out.
            obj.put("spDesc", spDesc);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        try {
            obj.put("spName", spName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            obj.put("version", version);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return obj.toString();
    }
}
