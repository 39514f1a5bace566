package com.sf.ipcamera.push;

import java.util.ArrayList;
import java.util.List;

/**
 * Push state of the camera module, filled by the app's push receiver (Umeng): the device token
 * used as push alias, and the tickers/contents of camera pushes not read yet.
 */
public class PushManager2 {
    public static String deviceToken;
    public static final List<String> pushedTickers = new ArrayList<>();
    public static final List<String> pushDeviceContentList = new ArrayList<>();
}
