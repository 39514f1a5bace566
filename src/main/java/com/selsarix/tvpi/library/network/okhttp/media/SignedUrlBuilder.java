package com.selsarix.tvpi.library.network.okhttp.media;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Builds account-server URLs carrying the client id, the time and a signature. The sign is the MD5
 * of the parameters sorted by name as "k1=v1&k2=v2..." followed by "&key=" and the client secret;
 * it never covers itself.
 */
public class SignedUrlBuilder {

    private static final String CLIENT_ID = "YOUR_CLIENT_ID";
    private static final String CLIENT_SECRET = "YOUR_CLIENT_SECRET";
    private static final String LOGOUT_URL = "https://passport.tvservice.example/api/user/logout";

    private final String url;
    private final Map<String, String> params = new LinkedHashMap<>();

    public SignedUrlBuilder(String url) {
        this.url = url == null ? "" : url;
    }

    public SignedUrlBuilder addUrlParam(String key, String value) {
        params.put(key, value);
        return this;
    }

    /**
     * The url with its parameters, clientId, time (seconds) and sign as the query.
     */
    public String getFullRequestUrl() {
        Map<String, String> all = new LinkedHashMap<>(params);
        all.put("clientId", CLIENT_ID);
        all.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        all.put("sign", getSignByQueryAndBodyParams(all));
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> e : all.entrySet()) {
            builder.appendQueryParameter(e.getKey(), e.getValue() == null ? "" : e.getValue());
        }
        return builder.build().toString();
    }

    public static String getFullSelsarixApiUrl(String url, Map<String, String> params) {
        SignedUrlBuilder builder = new SignedUrlBuilder(url);
        if (params != null) {
            builder.params.putAll(params);
        }
        return builder.getFullRequestUrl();
    }

    public static String getFullSelsarixLogoutUrl(String accessToken) {
        return new SignedUrlBuilder(LOGOUT_URL).addUrlParam("access_token", accessToken).getFullRequestUrl();
    }

    /**
     * The sign of the given parameters; an entry named "sign" is left out, null values count as "".
     */
    public static String getSignByQueryAndBodyParams(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
                if ("sign".equals(e.getKey())) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(e.getKey()).append('=').append(e.getValue() == null ? "" : e.getValue());
            }
        }
        sb.append("&key=").append(CLIENT_SECRET);
        return Md5Util.getMD5String(sb.toString());
    }

    /**
     * The client id every signed request carries.
     */
    public static String getClientId() {
        return CLIENT_ID;
    }
}
