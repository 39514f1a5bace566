/*
 * Wraps one org.json JSONObject as a key/value record that can be built empty, from JSON text,
 * from UTF-8 bytes or from an existing object, and turned back into text or bytes. Typed getters
 * return a fallback value (null, Integer.MIN_VALUE, false, NaN) when the key is missing, cannot be
 * converted, or the wrapped object is null. The addValue overloads write into that same object.
 * Static helpers convert between a JSON array string and a list of these wrappers.
 */
package com.obbetia.deservice.newdata;

import android.text.TextUtils;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * json格式数据
 */
public class SRTDEData {
    /**
     * The wrapped object is null when the string or byte constructor fails to parse. Every
     * accessor checks for this, so after a failed parse the getters return their fallbacks and add
     * calls do nothing.
     */
    private JSONObject spString;

    public SRTDEData()
    {
        spString  = new JSONObject();
    }

    /**
     * 构造 SpString
     * @param strData json字符串
     */
    public SRTDEData(String strData) {
        try {
            // Null or empty input gives an empty object instead of a parse error.
            if(TextUtils.isEmpty(strData)) {
                spString = new JSONObject();
            } else {
                spString = new JSONObject(strData);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the live wrapped object, so changes made through it show up in this instance's
     * getters and output.
     */
    public JSONObject getObject() {
        return spString;
    }

    public SRTDEData(JSONObject strData)
    {
        // The given object is kept as is, not copied, and may be null.
        spString = strData;
    }

    /**
     * Parses a JSON array string into one wrapper per object element. It returns null when the
     * text is not a valid array and skips elements that are not objects, so [{"a":1},5] gives a
     * list of one.
     */
    public static List<SRTDEData> createList(String strData)
    {
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(strData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        List<SRTDEData> nljcodeList = null;
        if(jsonArray != null)
        {
            nljcodeList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = jsonArray.getJSONObject(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if(jsonObject != null) {
                    SRTDEData data = new SRTDEData(jsonObject);
                    nljcodeList.add(data);
                }
            }
        }
        return nljcodeList;
    }

    /**
     * Rebuilds a JSON array string from the wrappers' live objects in list order.
     */
    public static String createListString(List<SRTDEData> nljcodeList)
    {
        JSONArray jsonArray = new JSONArray();
        for(int i = 0; i < nljcodeList.size(); i++)
        {
            jsonArray.put(nljcodeList.get(i).getObject());
        }
        return jsonArray.toString();
    }

    /**
     * 构造 SpString
     * @param bytes json格式byte[]
     * @param count 数据长度
     */
    public SRTDEData(byte[] bytes, int count) {
        // Only the first count bytes are decoded as UTF-8, so count must lie between 0 and
        // bytes.length. A parse failure leaves the wrapped object null.
        String strData = new String(bytes, 0, count, Charset.forName("utf-8"));
        try {
            spString = new JSONObject(strData);
        } catch (Exception e) {
            e.printStackTrace();
            spString = null;
        }
    }

    /**
     * 根据key获取字符串数据
     * @param key 键
     * @return 值
     */
    public String getStringValue(String key){
        String ret = null;
        if (spString != null){
            try {
                // optString turns non-string values into text, so a key stored as int 1 reads back
                // as "1", as main shows. A missing key gives null.
                ret = spString.optString(key, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * 判断是否有对应的key
     * @param key 键
     * @return 是否有值
     */
    public boolean hasValue(String key)
    {
        return spString == null ? false : spString.has(key);
    }

    /**
     * 移除键
     * @param key 键
     */
    public void removeValue(String key)
    {
        if (spString != null) {
            spString.remove(key);
        }
    }

    /**
     * 根据key获取int数据
     * @param key 键
     * @return int值
     */
    public int getIntValue(String key){
        // Integer.MIN_VALUE marks a missing or non-numeric key, so callers cannot tell it apart
        // from a stored MIN_VALUE.
        int ret = Integer.MIN_VALUE;
        if (spString != null){
            try {
                ret = spString.optInt(key, Integer.MIN_VALUE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * 根据key获取Boolean的值
     * @param key 键
     * @return 布尔值
     */
    public boolean getBooleanValue(String key){
        boolean ret = false;
        if (spString != null){
            try {
                ret = spString.optBoolean(key, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * 根据key获取属性值
     * @param key 键
     * @return 值
     */
    public double getDoubleValue(String key){
        // NaN marks a missing or non-numeric value; test for it with Double.isNaN, since NaN never
        // equals itself.
        double ret = Double.NaN;
        if (spString != null){
            try {
                ret = spString.optDouble(key, Double.NaN);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * 添加属性值
     * @param key 键
     * @param value 值
     */
    public void addValue(String key, String value){
        if (spString != null){
            try {
                spString.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 添加属性值
     * @param key 键
     * @param value 值
     */
    public void addValue(String key, long value){
        if (spString != null){
            try {
                spString.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 添加属性值
     * @param key 键
     * @param value 值
     */
    public void addValue(String key, int value){
        if (spString != null){
            try {
                spString.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 添加属性值
     * @param key 键
     * @param value 值
     */
    public <T> void addValue(String key, List<T> value){
        // Each element is put at its own index, so the array keeps the list order. A null list
        // stores an empty string under the key rather than removing it.
        if(value != null) {
            JSONArray jsonArray = new JSONArray();
            for( int i = 0; i < value.size(); i++ ) {
                try {
                    jsonArray.put(i, value.get(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            addValue(key, jsonArray);
        } else {
            addValue(key, "");
        }
    }

    /**
     * 添加属性值
     * @param key 键
     * @param value 值
     */
    public void addValue(String key, JSONObject value){
        if (spString != null){
            try {
                spString.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 添加属性值
     * @param key 键
     * @param value 值
     */
    public void addValue(String key, JSONArray value){
        if (spString != null){
            try {
                spString.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 添加属性值
     * @param key 键
     * @param value 值
     */
    public void addValue(String key, boolean value){
        if (spString != null){
            try {
                spString.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 添加属性值
     * @param key 键
     * @param value 值
     */
    public void addValue(String key, float value){
        // The float is widened to double before storing, so 0.01f is stored as about
        // 0.009999999776.
        if (spString != null){
            try {
                spString.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 添加属性值
     * @param key 键
     * @param value 值
     */
    public void addValue(String key, double value){
        if (spString != null){
            try {
                // JSONObject rejects NaN and infinite doubles with a JSONException, which is
                // caught here, so the key is left unchanged.
                spString.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 输出JSON字符串
     * @return JSON字符串
     */
    @Override
    public String toString(){
        String str = "";
        if (spString != null){
            try {
                // Gives the compact JSON text, or an empty string when the wrapped object is null.
                str = new String(spString.toString().getBytes(), Charset.forName("utf-8"));
            } catch (Exception e) {
            }
        }
        return str;
    }

    /**
     * 将json数据转为byte[]
     * @return json数据byte[]
     */
    public byte[] toByteArray(){
        // Encodes with the platform default charset through String.getBytes().
        return toString().getBytes();
    }

    public static void main(String[] argv)
    {
        // Builds {"key1":1,"key2":false,"key3":0.01}, prints it, parses the printed text again,
        // and reads key1 back as the string "1".
        SRTDEData sRTDEData = new SRTDEData();
        sRTDEData.addValue("key1", 1);
        sRTDEData.addValue("key2", false);
        sRTDEData.addValue("key3", 0.01);
        System.out.println("data.toString()" + sRTDEData.toString());
        SRTDEData rtdeDataRe = new SRTDEData(sRTDEData.toString());
        System.out.println(rtdeDataRe.getStringValue("key1"));
    }


}
