/*
 * Holds process-wide call state in one instance that the JVM creates once through the holder
 * class. The state is the chat and home-monitor flags, the notification flag, a list of open ids
 * of calls, and the current call id. isBusy reports true while either a chat or home monitoring is
 * active.
 */
package com.wellaren.videocall.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 音视频状态管理类
 */
public class CallStateManager {

    private final String tag = "AVChatState";

    private volatile boolean avChatting = false;
    private volatile boolean homeMonitor = false;

    private boolean callNotifi=false;

    /**
     * The list allows duplicates, because addCalll appends without checking whether the id is
     * already present.
     */
    private volatile List<String> callList = new ArrayList<>();

    private String callId;

    public void addCalll(String openId) {
        callList.add(openId);
    }

    public String getCallId() { return callId;}

    public List<String> getCallList() {
        return callList;
    }

    public boolean isAVChatting() {
        return avChatting;
    }

    public boolean isBusy() {
        return avChatting || homeMonitor;
    }

    public boolean isCallNotifi(){
        return callNotifi;
    }

    public boolean isContainCall(String openId) {
        return callList.contains(openId);
    }

    public boolean isHomeMonitor() {
        return homeMonitor;
    }

    /**
     * List.remove(Object) drops only the first matching entry, so an id that was added twice is
     * still contained once afterwards.
     */
    public void removeCall(String openId) {
        if (isContainCall(openId)) {
            callList.remove(openId);
        }
    }

    public void setAVChatting(boolean avChatting) {
        this.avChatting = avChatting;
    }

    public void setCallId(String id) { callId=id;}

    public void setCallNotifi(boolean isNotifi){
        callNotifi=isNotifi;
    }

    public void setHomeMonitor(boolean homeMonitor) {
        this.homeMonitor = homeMonitor;
    }

    public static CallStateManager getInstance() {
        return CallStateManager.Holder.instance;
    }

    /**
     * The holder class is loaded on the first getInstance call, so the instance is created lazily
     * and exactly once by class initialization.
     */
    private static class Holder {
        public static final CallStateManager instance = new CallStateManager();
    }

}
