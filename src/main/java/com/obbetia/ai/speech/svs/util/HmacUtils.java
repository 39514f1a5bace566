/*
 * Computes an HMAC-SHA256 of UTF-8 data under a UTF-8 key and returns it as lowercase hex, with
 * two characters per byte.
 */
package com.obbetia.ai.speech.svs.util;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HmacUtils {



    /**
     * 进行Hmac-Sha256加密
     * @param data
     * @param key
     * @throws Exception
     */
    public static String HMACSHA256(String data, String key) throws Exception{
        Mac sha256_HMAC = Mac.getInstance("HmacSHA256");
        SecretKeySpec secret_key = new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA256");
        sha256_HMAC.init(secret_key);

        byte[] array = sha256_HMAC.doFinal(data.getBytes("UTF-8"));
        StringBuilder sb = new StringBuilder();
        for (byte item : array) {
            // OR-ing in 0x100 forces three hex digits, so substring(1, 3) keeps the leading zero:
            // byte 0x0A gives "10a", then "0a".
            sb.append(Integer.toHexString((item & 0xFF) | 0x100).substring(1, 3));
        }
        return sb.toString().toLowerCase();

    }
}
