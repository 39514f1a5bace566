package com.sf.ipcamera.utils;

import com.sf.ipcamera.manager.IpcManager;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

/** Usage events of the camera module, handed to the app's analytics (Umeng). */
public class AnalyticsUtils {
    public static void submit(String event) {
        MobclickAgent.onEvent(IpcManager.getContext(), event);
    }

    public static void submit(String event, Map<String, String> params) {
        MobclickAgent.onEvent(IpcManager.getContext(), event, params);
    }
}
