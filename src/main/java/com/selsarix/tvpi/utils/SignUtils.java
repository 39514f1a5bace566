package com.selsarix.tvpi.utils;

import com.selsarix.tvpi.library.network.okhttp.media.SignedUrlBuilder;

import java.util.HashMap;
import java.util.Map;

/**
 * Signed request parameters for the account server, the same scheme as SignedUrlBuilder.
 */
public class SignUtils {

    private SignUtils() {
    }

    /**
     * A new, writable map holding clientId and time (seconds).
     */
    public static Map<String, String> getCommonMap() {
        Map<String, String> map = new HashMap<>();
        map.put("clientId", SignedUrlBuilder.getClientId());
        map.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        return map;
    }

    public static String getSign(Map<String, String> params) {
        return SignedUrlBuilder.getSignByQueryAndBodyParams(params);
    }
}
