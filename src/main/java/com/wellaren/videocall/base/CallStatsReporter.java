/*
 * Sends video call statistics by putting string parameters into a map and handing it to
 * EventReporter.submit under a fixed event name. Most events carry this device's register code
 * from UserInfoCenter; the call start and end events also carry the channel and the contacts
 * joined by joinContacts. callStartTime is the only shared state: submitVideoCallStart sets it and
 * submitVideoCallEnd reads and clears it, so a start should come before its end.
 */
package com.wellaren.videocall.base;

import com.selsarix.tvpi.library.utils.EventReporter;
import com.selsarix.tvpi.library.data.user.UserInfoCenter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CallStatsReporter {

    /**
     * Start of the current call in whole seconds since the epoch; it is 0 until a start is
     * recorded and again after a reported end.
     */
    private static long callStartTime;


    /**
     * Adds a pipe only once the builder is non-empty, so ["a","b","c"] gives "a|b|c" and an empty
     * list gives an empty string; a leading empty ID drops the next separator, so ["","b"] gives
     * "b".
     */
    private static String joinContacts(List<String> contactsOpenId){
        StringBuilder stringBuilder = new StringBuilder();
        for (String openId : contactsOpenId) {
            if (stringBuilder.length()!= 0) {
                stringBuilder.append("|");
            }
            stringBuilder.append(openId);
        }
        return stringBuilder.toString();
    }

    /**
     * Sends the result event first, counting it a success only when callResult equals "receive"
     * exactly, then sends the receive event with the raw result.
     */
    public static void submitCallReceive(final String callResult,final String sourceYXDeviceType,final String sourceYXDeviceID) {
        try {
            CallStatsReporter.submitCallResult("receive".equals(callResult),callResult,sourceYXDeviceID);
            Map<String, String> params = new HashMap<>();
            params.put("sourceDeviceType",sourceYXDeviceType);
            params.put("sourceDeviceID",sourceYXDeviceID);
            params.put("result",callResult);
            EventReporter.submit("mobile_vc_receive", params);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * The reason passes through unchanged, while success becomes "success" or "failed"; if the
     * user info lookup throws, the event is dropped and the trace printed.
     */
    public static void submitCallResult(boolean success,final String reason,String targetYXDeviceID) {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("result", success?"success":"failed");
            params.put("reason",reason);
            params.put("deviceID", UserInfoCenter.getInstance().getAgoraUserInfo().yxRegisterCode);
            params.put("targetDeviceID", targetYXDeviceID);
            EventReporter.submit("mobile_vc_call_result", params);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Unlike the other public methods there is no try block, so any exception here reaches the
     * caller.
     */
    public static void submitCallSend(String targetYXDeviceID) {
        Map<String, String> params = new HashMap<>();
        params.put("deviceID", UserInfoCenter.getInstance().getAgoraUserInfo().yxRegisterCode);
        params.put("targetDeviceID", targetYXDeviceID);
        EventReporter.submit("mobile_vc_send", params);
    }


    /**
     * Does not touch callStartTime, so a later submitVideoCallEnd still measures from the recorded
     * start.
     */
    public static void submitVCUnexpectedEnd(final String channelID, final String callResult, List<String> contactsYXOpenId) {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("deviceID", UserInfoCenter.getInstance().getAgoraUserInfo().yxRegisterCode);
            params.put("curTime", String.valueOf(System.currentTimeMillis() / 1000));
            params.put("channelID", channelID);
            params.put("contactsList", joinContacts(contactsYXOpenId));
            params.put("contactsCount", String.valueOf(contactsYXOpenId.size()));
            params.put("reason", callResult);
            EventReporter.submit("mobile_vc_unexpected_end", params);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void submitVideoCallEnd(String channelID, List<String> contactsYXOpenId) {
        try {
            long curTime = System.currentTimeMillis() / 1000;
            Map<String, String> params = new HashMap<>();
            params.put("deviceID", UserInfoCenter.getInstance().getAgoraUserInfo().yxRegisterCode);
            params.put("curTime", String.valueOf(curTime));
            // A start at 1000 and an end at 1090 give talkTime "90"; with no recorded start,
            // talkTime equals curTime.
            params.put("talkTime", String.valueOf(curTime - callStartTime));
            params.put("channelID", channelID);
            params.put("contactsList", joinContacts(contactsYXOpenId));
            params.put("contactsCount", String.valueOf(contactsYXOpenId.size()));
            EventReporter.submit("mobile_vc_end", params);
            // Reached only if every step above succeeded; after an exception callStartTime keeps
            // its value.
            callStartTime = 0;
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    public static void submitVideoCallStart(String channelID, List<String> contactsYXOpenId) {
        try {
            // Stored before the map is built, so the start time is kept even if a later step
            // throws and no event is sent.
            callStartTime = System.currentTimeMillis() / 1000;
            Map<String, String> params = new HashMap<>();
            params.put("deviceID", UserInfoCenter.getInstance().getAgoraUserInfo().yxRegisterCode);
            params.put("curTime", String.valueOf(callStartTime));
            params.put("channelID", channelID);
            params.put("contactsList", joinContacts(contactsYXOpenId));
            params.put("contactsCount", String.valueOf(contactsYXOpenId.size()));
            EventReporter.submit("mobile_vc_start", params);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
