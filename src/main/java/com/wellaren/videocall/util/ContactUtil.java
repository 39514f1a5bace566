/*
 * Display helpers for contacts. They rotate through default avatar colors, build initials from a
 * name, map registration types to Chinese labels, check for TV devices and six-way call support,
 * and keep a static flag for whether an incoming call is waiting.
 */
package com.wellaren.videocall.util;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;

import com.wellaren.videocall.data.ContactsResp;

public class ContactUtil {

    public static final String tag = "e";

    private static boolean inComingCall;

    public static int avatarIndex = 0;

    /**
     * Each call returns the next of six colors and advances the shared counter. For example,
     * avatarIndex 7 gives 7 % 6 = 1, which selects "#95A5BB", and the counter becomes 8.
     * resetAvaIndex starts the cycle again at the first color.
     */
    public static int getDefaultAvatarColor() {
        String[] avatarColors = {"#80A1FF", "#95A5BB", "#72C59C", "#A49CFE", "#ECC348", "#F9B487"};
        int index = avatarIndex % avatarColors.length;
        avatarIndex++;
        return Color.parseColor(avatarColors[index]);
    }

    public static boolean getIsInComingCall() {
        return inComingCall;
    }

    /**
     * An empty name, or one starting with a digit, gives "". A name starting with a cased letter
     * is split on single spaces, so "john smith" gives "J S" and "anna" gives "A". Any other first
     * character, such as a CJK ideograph, is returned unchanged.
     */
    public static String getNickName(String name) {
        if (TextUtils.isEmpty(name) || Character.isDigit(name.charAt(0))) {
            return "";
        }

        if (Character.isLowerCase(name.charAt(0)) || Character.isUpperCase(name.charAt(0))) {
            String[] split = name.split(" ");
            if (split.length > 1) {
                return split[0].substring(0, 1).toUpperCase() + " " + split[1].substring(0, 1).toUpperCase();
            } else {
                return split[0].substring(0, 1).toUpperCase();
            }
        } else {
            return name.substring(0, 1);
        }
    }

    /**
     * 注册类型：mobile|tv|pad
     * @param registerType 注册类型
     */
    public static String getRegisterType(String registerType) {
        if (TextUtils.isEmpty(registerType)) {
            return "";
        }
        // Any type other than the three listed takes the default branch and gives "".
        String str = "";
        switch (registerType) {
            case "mobile":
                str = "手机";
                break;
            case "pad":
                str = "平板";
                break;
            case "tv":
                str = "电视";
                break;
            default:
                break;
        }
        return str;
    }

    /**
     * 电视需channelSize为6才支持6路， 其他注册类型都支持
     */
    public static boolean isSupportSix(ContactsResp info) {
        // For a TV, only the exact string "6" counts, so a null or other channelSize gives false.
        // Every non-TV type gives true. info must not be null.
        if (isTv(info)) {
            return "6".equals(info.channelSize);
        }else {
            return true;
        }
    }

    public static boolean isTv(ContactsResp info) {
        return "tv".equals(info.yxRegisterType);
    }

    public static boolean isTv(String registerType) {
        return "tv".equals(registerType);
    }

    public static void resetAvaIndex() {
        avatarIndex = 0;
    }

    public static void setIsInComingCall(boolean callingWait) {
        Log.d(tag, "setIsInComingCall:" + callingWait);
        inComingCall = callingWait;
    }

}
