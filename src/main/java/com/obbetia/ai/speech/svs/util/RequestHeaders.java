/*
 * Builds HTTP header maps for two signing schemes. getHeaders signs the URI with the
 * datetime-based Authorization from AuthUtils and adds a JSON content type. getPushHeaders signs
 * subscription plus a Unix-seconds timestamp with HMAC-SHA256 and sends key, timestamp and
 * signature as separate headers. Both return null when signing throws.
 */
package com.obbetia.ai.speech.svs.util;

import java.util.HashMap;

public class RequestHeaders {

    public static HashMap<String,String> getHeaders(String uri, String credentialKey, String credentialsecrect) {
        String authorization = "";
        try {
            authorization = AuthUtils.getAuthorization(credentialKey, credentialsecrect, uri);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        HashMap<String,String> map = new HashMap<>();
        map.put("Authorization", authorization);
        map.put("Content-Type", "application/json;charset=utf-8");
        return map;
    }

    public static HashMap<String,String> getPushHeaders(String subscription, String key, String secret) {
        try {
            // Dividing milliseconds by 1000 gives whole seconds, so two calls within the same
            // second sign identical text.
            String timestamp = String.valueOf((int) (System.currentTimeMillis()/1000));
            String signature = HmacUtils.HMACSHA256(subscription+timestamp, secret);
            HashMap<String, String> map = new HashMap<>();
            map.put("Appkey", key);
            map.put("Timestamp", timestamp);
            map.put("Signature", signature);
            return map;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
