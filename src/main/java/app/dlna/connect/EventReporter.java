/*
 * Uploads analytics events as request parameters through the HTTP client from
 * HttpClient.getInstance. Callers take the single lazily created instance from getInstance, then
 * call reportEvent or reportUsage. Each builds a parameter map and passes it to sendRequest with
 * its own endpoint path, and nothing comes back to the caller.
 */
package app.dlna.connect;

import android.content.Context;
import android.os.Build;

import base.common.core.util.PrefsUtil;

import dlna.http.server.HttpClient;
import dlna.http.server.Listener;

import java.util.HashMap;
import java.util.Map;

/**
 * ATP事件对象(上传)
 */
public class EventReporter {

    public static EventReporter instance;

    public static EventReporter getInstance() {
        // Created on the first call and reused on every later call.
        if (instance == null) {
            instance = new EventReporter();
        }
        return instance;
    }

    /**
     * 上报事件
     */
    public void reportEvent(Context context, String etype) {
        // Device type and version come from PrefsUtil here, unlike in reportUsage.
        Map<String, String> params = new HashMap<>();
        params.put("devid", PrefsUtil.getDeviceId(context));
        params.put("devtype", PrefsUtil.getDeviceType());
        params.put("version", PrefsUtil.getAppVersion());
        params.put("etype", etype);
        sendRequest("atpsdk/atpevent/event", params);
    }

    /**
     * 上报app的使用
     */
    public void reportUsage(Context context) {
        Map<String, String> params = new HashMap<>();
        params.put("devid", PrefsUtil.getDeviceId(context));
        // Uses the hardware model and a fixed version string, and adds the OS release.
        params.put("devtype", Build.MODEL);
        params.put("version", "v1.0.4.9");
        params.put("sysversion", Build.VERSION.RELEASE);
        params.put("systype", "Android");
        sendRequest("atpsdk/atpevent/atpuse", params);
    }

    public final void sendRequest(String method, Map<String, String> params) {
        HttpClient client = HttpClient.getInstance();
        HttpClient.HttpAsyncRequest request = client.createRequest(method, params);
        // the request reports to the listener of the client that created it; results are ignored
        client.listener = new Listener() {
            @Override
            public void onError(Exception e) {
            }

            @Override
            public void onSuccess(String message) {
            }
        };
        request.execute();
    }
}
