/*
 * Wraps one org.json JSONObject as a key-value message. It can be built from text, UTF-8 bytes or
 * an existing object, filled with typed addValue calls, read through typed getters that return
 * sentinels for missing keys, and turned back into text or bytes. If a constructor's parse fails,
 * the wrapped object stays null; setters then do nothing and getters return their defaults.
 * createList and createListString convert between a JSON array of objects and a list of wrappers.
 */
package com.selsarix.delib.deservice.data;

import android.text.TextUtils;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 所有数据都通过json格式传递
 *
 */
public class SRTDEData {

    /**
     * Null after a failed parse in a constructor, or when null is passed to the JSONObject
     * constructor.
     */
    private JSONObject spString;

    public SRTDEData() {
        spString = new JSONObject();
    }

    public SRTDEData(String spStr) {

        try {
            // Null or empty text gives an empty object instead of a parse error.
            if (TextUtils.isEmpty(spStr))
                spString = new JSONObject();
            else
                spString = new JSONObject(spStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public SRTDEData(JSONObject obj) {
        this.spString = obj;
    }

    public SRTDEData(byte[] buf, int length) {
        // Only the first length bytes are decoded as UTF-8. Length 0 gives empty text, which fails
        // to parse and leaves the object null.
        String spStr = new String(buf, 0, length,Charset.forName("utf-8"));

        try{
            spString = new JSONObject(spStr);
        } catch(Exception e){
            e.printStackTrace();
        }

    }

    public void addValue(String key, int value) {
        if (spString != null) {
            try {
                spString.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void addValue(String key, long value) {
        if (spString != null) {
            try {
                spString.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void addValue(String key, String value) {
        if (spString != null) {
            try {
                spString.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void addValue(String key, JSONObject value) {
        if (spString != null) {
            try {
                spString.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void addValue(String key, JSONArray value) {
        if (spString != null) {
            try {
                spString.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void addValue(String key, boolean value) {
        if (spString != null) {
            try {
                spString.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void addValue(String key, float value) {
        if (spString != null) {
            try {
                spString.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void addValue(String key, double value) {
        if (spString != null) {
            try {
                spString.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies the elements by index into a new JSONArray. A null list is stored as an empty string
     * rather than omitted, so hasValue still reports the key.
     */
    public <T> void addValue(String key, List<T> value) {
        if(value!=null){
            JSONArray arr = new JSONArray();
            for(int i = 0; i < value.size(); i++){
                try{
                    arr.put(i, value.get(i));
                } catch(JSONException e){
                    e.printStackTrace();
                }
            }
            addValue(key, arr);
        } else{
            addValue(key, "");
        }
    }

    public int getIntValue(String key) {
        if (spString == null)
            return Integer.MIN_VALUE;

        int value = Integer.MIN_VALUE;
        try {
            // Integer.MIN_VALUE is the sentinel for a missing or non-numeric value, so a stored
            // MIN_VALUE looks the same as absence.
            value = spString.optInt(key, Integer.MIN_VALUE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    }

    public String getStringValue(String key) {
        if (spString == null)
            return null;

        String value = null;
        try {
            // Non-string values come back as text, so an int 1 reads as "1"; a missing key gives
            // null, not an empty string.
            value = spString.optString(key, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    }

    public boolean getBooleanValue(String key, boolean defaultValue) {
        return spString == null ? defaultValue : spString.optBoolean(key, defaultValue);
    }

    public boolean getBooleanValue(String key) {
        if (spString == null)
            return false;

        boolean result = false;
        try {
            result = spString.optBoolean(key, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public double getDoubleValue(String key) {
        if (spString == null)
            return Double.NaN;

        double result = Double.NaN;
        try {
            // NaN marks a missing value; test for it with Double.isNaN, because NaN never equals
            // itself.
            result = spString.optDouble(key, Double.NaN);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public boolean hasValue(String key) {
        if (spString == null)
            return false;
        return spString.has(key);
    }

    public byte[] toByteArray() {

        // getBytes here uses the platform default charset.
        return toString().getBytes();
    }

    @Override
    public String toString() {
        String result = "";
        if (spString != null) {
            try {
                // Any failure is swallowed and gives an empty string, as does a null object.
                result = new String(spString.toString().getBytes(),Charset.forName("utf-8"));

            } catch (Exception e) {
            }
        }
        return result;
    }

    public JSONObject getObject(){
        // Returns the wrapped object itself, so edits made through it change this instance.
        return spString;
    }

    /**
     * Returns null if str is not a JSON array. Array elements that are not objects are skipped,
     * and each object is wrapped without copying.
     */
    public static List<SRTDEData> createList(String str){
        List<SRTDEData> list = null;
        JSONArray arr = null;
        try{
            arr = new JSONArray(str);
        } catch(JSONException e){
            e.printStackTrace();
        }

        if(arr!=null){
            list = new ArrayList<SRTDEData>();
            for(int i = 0; i < arr.length(); i++){
                JSONObject obj = null;
                try{
                    obj = arr.getJSONObject(i);
                } catch(JSONException e){
                    e.printStackTrace();
                }
                if(obj!=null){
                    SRTDEData data = new SRTDEData(obj);
                    list.add(data);
                }
            }
        }
        return list;
    }

    /**
     * list must be non-null; each element adds its wrapped object as it is.
     */
    public static String createListString(List<SRTDEData> list){
        JSONArray arr = new JSONArray();
        for(int i = 0; i < list.size(); i++){
                arr.put(list.get(i).getObject());
        }
        return arr.toString();
    }

    public void removeValue(String key) {
        spString.remove(key);
    }

    /**
     * Demo round trip: stores three values, prints the text, reparses it and reads key1 as a
     * string, which prints 1.
     */
    public static void main(String[] args) {
        SRTDEData data = new SRTDEData();
        data.addValue("key1", 1);
        data.addValue("key2", false);
        data.addValue("key3", 0.01);
        System.out.println("data.toString()" + data.toString());
        SRTDEData backData = new SRTDEData( data.toString());
        System.out.println(backData.getStringValue("key1"));

    }
}
