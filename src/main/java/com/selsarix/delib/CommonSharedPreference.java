/*
 * Stores app settings and details of the last connected device in one private SharedPreferences
 * file. Every setter opens the file through getSharedPreference and writes one key with commit(),
 * which writes synchronously on the calling thread. Every getter supplies its own default for a
 * missing key. The last device is kept as three separate string keys: saveDeviceInfoToHistory
 * writes them and getDeviceInfoFromHistory rebuilds a Device from them. Three private helpers fold
 * a new entry into a string set under a five-entry or one-entry limit.
 */
package com.selsarix.delib;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.selsarix.delib.deservice.data.Device;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 记录sp的工具类
 */
public class CommonSharedPreference {

    private static final String TAG = "CommonSharedPreference";

    /**
     * 用来判断是否进入引导页面
     */
    public static final String KEY_HIGHLIGHT_SHOWN = "highlight_shown";
    /**
     * 定位当前城市
     */
    public static final String KEY_CURRENT_LOCATION = "current_location";

    /**
     * 上一次点击静音模式
     */
    public static final String KEY_VIBRATE_SETTING = "vibrate_setting";

    /**
     * 上一次连接设备的名称
     */
    public static final String KEY_HISTORY_DEVICE_NAME = "history_device_name";

    /**
     * 上一次连接设备的ip
     */
    public static final String KEY_HISTORY_DEVICE_IP = "history_device_ip";

    /**
     * 上一次连接设备的type
     */
    public static final String KEY_HISTORY_DEVICE_TYPE = "history_device_type";

    /**
     * 手机当前版本号
     */
    public static final String KEY_CURRENT_VERSION_CODE = "current_version_code";

    /**
     * 服务端最新版本号
     */
    public static final String KEY_LATEST_VERSION_CODE = "lastest_version_code";

    /**
     * 上次检查升级的日期
     */
    public static final String KEY_LAST_CHECK_DATE = "last_check_date";
    /**
     * 上一次连接设备的识别符
     */
    public static final String KEY_HISTORY_DEVICE_STRING = "history_device_string";

    public static final String KEY_DEVICES = "connected_devices";
    /**
     * Holds the connected device's unique name, written by setConnectDevice and read by
     * getConnectDevice.
     */
    public static final String KEY_CONN_DEVICE = "now_connect_device";

    /**
     * File name passed to getSharedPreferences; renaming it opens a fresh, empty file and leaves
     * earlier values behind in the old one.
     */
    public static final String PREFERENCE_NAME = "common_preference";

    /**
     * MODE_PRIVATE limits the file to this app.
     */
    public static SharedPreferences getSharedPreference(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(
                PREFERENCE_NAME, Context.MODE_PRIVATE);
        return preferences;
    }

    public static void setHighlightShown(Context context, boolean isShown) {
        // The boolean that commit() returns is not checked here or in the other setters.
        getSharedPreference(context).edit().putBoolean(KEY_HIGHLIGHT_SHOWN, isShown).commit();
    }

    public static boolean isHighlightShown(Context context) {
        // Defaults to false, so on a fresh install the highlight counts as not yet shown.
        return getSharedPreference(context).getBoolean(KEY_HIGHLIGHT_SHOWN, false);
    }

    public static void setLocation(Context context, String location) {
        getSharedPreference(context).edit().putString(KEY_CURRENT_LOCATION, location).commit();
    }

    public static String getLocation(Context context) {
        // Returns an empty string rather than null when nothing has been stored.
        return getSharedPreference(context).getString(KEY_CURRENT_LOCATION, "");
    }

    public static void setVibrateSetting(Context context, boolean vibrateMode) {
        getSharedPreference(context).edit().putBoolean(KEY_VIBRATE_SETTING, vibrateMode).commit();
    }

    public static boolean getVibrateSetting(Context context) {
        return getSharedPreference(context).getBoolean(KEY_VIBRATE_SETTING, false);
    }

    /**
     * Writes name, ip and type as three separate commits. A null device writes null to all three,
     * and putString with null removes a key, so the history is cleared and
     * getDeviceInfoFromHistory then returns null.
     */
    public static void saveDeviceInfoToHistory(Context context, Device device) {
        if (device != null) {
            addDeviceNameToHistory(context, device.getName());
            addDeviceIpToHistory(context, device.getIp());
            addDeviceTypeToHistory(context, device.getType());
        } else {
            addDeviceNameToHistory(context, null);
            addDeviceIpToHistory(context, null);
            addDeviceTypeToHistory(context, null);
        }
    }

    public static void saveDeviceStrToHistory(Context context, String devStr) {
        SharedPreferences sharedPreferences = getSharedPreference(context);
        Log.d(TAG, "saveDeviceStrToHistory:" + devStr);
        // Stored apart from the name, ip and type keys; clearing one group leaves the other
        // untouched.
        sharedPreferences.edit().putString(KEY_HISTORY_DEVICE_STRING, devStr).commit();
    }

    public static String getDeviceStrFromHistory(Context context) {
        return getSharedPreference(context).getString(KEY_HISTORY_DEVICE_STRING, null);
    }

    private static void addDeviceNameToHistory(Context context, String name) {
        getSharedPreference(context).edit().putString(KEY_HISTORY_DEVICE_NAME, name).commit();
    }

    private static String getDeviceNameFromHistory(Context context) {
        return getSharedPreference(context).getString(KEY_HISTORY_DEVICE_NAME, null);
    }

    private static void addDeviceIpToHistory(Context context, String ip) {
        getSharedPreference(context).edit().putString(KEY_HISTORY_DEVICE_IP, ip).commit();
    }

    private static String getDeviceIpFromHistory(Context context) {
        return getSharedPreference(context).getString(KEY_HISTORY_DEVICE_IP, null);
    }

    private static void addDeviceTypeToHistory(Context context, String type) {
        getSharedPreference(context).edit().putString(KEY_HISTORY_DEVICE_TYPE, type).commit();
    }

    private static String getDeviceTypeFromHistory(Context context) {
        return getSharedPreference(context).getString(KEY_HISTORY_DEVICE_TYPE, null);
    }

    /**
     * The ip alone decides whether a Device is built. A stored ip with no stored name gives a
     * Device whose name is null, and a missing or empty ip gives null.
     */
    public static Device getDeviceInfoFromHistory(Context context) {
        Device device = null;
        String deviceIp = getDeviceIpFromHistory(context);
        String deviceName = getDeviceNameFromHistory(context);
        String deviceType = getDeviceTypeFromHistory(context);
        if (!TextUtils.isEmpty(deviceIp)) {
            device = new Device();
            device.setIp(deviceIp);
            device.setName(deviceName);
            device.setType(deviceType);
        }
        return device;
    }

    public static void setCurrentVersionCode(Context context, int code) {
        getSharedPreference(context).edit().putInt(KEY_CURRENT_VERSION_CODE, code).commit();
    }

    public static int getCurrentVersionCode(Context context) {
        // Both version getters default to 0, so on a fresh install they compare equal.
        return getSharedPreference(context).getInt(KEY_CURRENT_VERSION_CODE, 0);
    }

    public static void setLatestVersionCode(Context context, int code) {
        getSharedPreference(context).edit().putInt(KEY_LATEST_VERSION_CODE, code).commit();
    }

    public static int getLatestVersionCode(Context context) {
        return getSharedPreference(context).getInt(KEY_LATEST_VERSION_CODE, 0);
    }

    public static void setLastCheckDate(Context context, long date) {
        getSharedPreference(context).edit().putLong(KEY_LAST_CHECK_DATE, date).commit();
    }

    public static long getLastCheckDate(Context context) {
        // Returns 0 when no check has been recorded; the unit is whatever the caller passed to
        // setLastCheckDate.
        return getSharedPreference(context).getLong(KEY_LAST_CHECK_DATE, 0);
    }

    /**
     * 处理sharedPreference中用来存放设备列表的set
     * 限定存最近5条记录
     */
    private static Set<String> handleData(Set<String> hashSet, String toAdd) {
        // Mutates and returns the caller's set. Below five entries the value is added directly,
        // and a duplicate leaves the set unchanged because Set.add ignores it.
        if (hashSet.size() < 5) {//如果当前set中元素不足5条，直接加入到set中
            hashSet.add(toAdd);
        } else {//当前set中元素已经为5条，就要进行排序组织
            if (hashSet.contains(toAdd)) {//如果所要添加的元素已经存在于set中，就不用进行其他操作
                Log.d(TAG, "sharedPreference data ok: " + hashSet + ", toAdd: " + toAdd);
                return hashSet;
            } else {//如果不包含所要添加的元素，把新元素放到最后一位，其余元素前移一位
                // The array follows the HashSet's iteration order, so temp[0], the entry the shift
                // drops, is whichever element that order puts first. Example: five entries plus a
                // new one keep temp[1] to temp[4] and the new value, five in all.
                String[] temp = hashSet.toArray(new String[5]);
                hashSet.clear();
                for (int i = 0; i < temp.length; i++) {
                    if (i == temp.length - 1) {//如果到了最后一个元素，就直接写入要添加的新元素
                        temp[i] = toAdd;
                    } else {//否则每个元素向上移一位
                        temp[i] = temp[i + 1];
                    }
                    hashSet.add(temp[i]);
                }
            }
        }
        Log.d(TAG, "sharedPreference data = " + hashSet);
        return hashSet;
    }

    /**
     * 将存在sharedPreference中的set对象进行排序，
     * 将刚刚连接的设备放在列表首位，即最新的设备放在列表首位
     *
     * @param hashSet 从sp中得到的set
     * @param toAdd   这次新连接的设备名称
     * @return 排序过后的set
     */
    private static Set<String> handleDataNewestFirst(Set<String> hashSet, String toAdd) {
        // Removing toAdd before inserting it at index 0 keeps it from appearing twice and ensures
        // it survives truncation.
        List<String> list = new ArrayList<>(hashSet);
        if (list.contains(toAdd)) {
            list.remove(toAdd);
        }
        list.add(0, toAdd);
        List<String> tempList;
        // Example: five stored entries plus one new entry make six, and subList(0, 5) drops the
        // last one in the list.
        if (list.size() > 5) {//只保存5条记录
            tempList = list.subList(0, 5);
        } else {
            tempList = list;
        }
        // Built from a copy, so the caller's set is never modified.
        HashSet<String> result = new HashSet<>(tempList);
        Log.d(TAG, "handleDataNewestFirst result = " + result);
        return result;
    }

    /**
     * 清空set，只保存一个元素
     */
    private static Set<String> handleDataNewestOnly(Set<String> hashSet, String toAdd) {
        // A null set comes back null and toAdd is not stored; otherwise the caller's set is
        // emptied in place and then holds only toAdd.
        if (hashSet != null) {
            hashSet.clear();
            hashSet.add(toAdd);
        }
        return hashSet;
    }

    public static void setConnectDevice(Context context, String deviceUniqueName) {
        getSharedPreference(context).edit().putString(KEY_CONN_DEVICE, deviceUniqueName).commit();
    }

    public static String getConnectDevice(Context context) {
        // Falls back to an empty, non-null string, so callers need no null check.
        return getSharedPreference(context).getString(KEY_CONN_DEVICE, new String());
    }


    public static final String KEY_RINGTONE_SETTING="ringtone_setting";

    public static void setringtoneSetting(Context context, boolean isRingtone) {
        getSharedPreference(context).edit().putBoolean(KEY_RINGTONE_SETTING, isRingtone).commit();
    }

    public static boolean getringtoneSetting(Context context) {
        // Unlike the vibrate and highlight flags, this flag defaults to true when nothing is
        // stored.
        return getSharedPreference(context).getBoolean(KEY_RINGTONE_SETTING, true);
    }

}
