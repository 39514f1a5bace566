/*
 * Tracks the phone's call state from TelephonyManager state strings and rejects the current room
 * call whenever the phone is not idle. One instance exists, created through the nested holder
 * class. onCallStateChanged updates rawCallState and callState, then calls handleLocalCall, which
 * reads callState. Listeners registered through observeAutoHangUpForLocalPhone are kept in a list.
 */
package com.wellaren.videocall.observer;

import android.telephony.TelephonyManager;
import android.util.Log;

import com.selsarix.videocall.roomcontrol.RoomManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PhoneCallStateObserver {

    private final String TAG = "PhoneCallStateObserver";

    public enum PhoneCallStateEnum {
        IDLE, INCOMING_CALL, DIALING_OUT, DIALING_IN
    }

    private PhoneCallStateEnum callState = PhoneCallStateEnum.IDLE;

    private List<EventListener2<Integer>> observers;

    private <T> void notifyObservers(List<EventListener2<T>> observers, T event) {
        if (observers != null && !observers.isEmpty()) {
            // Iterating over a copy lets a listener register or unregister during onEvent without
            // disturbing the loop.
            List<EventListener2<T>> copy = new ArrayList(observers.size());
            copy.addAll(observers);
            Iterator iterator = copy.iterator();

            while(iterator.hasNext()) {
                EventListener2<T> listener = (EventListener2)iterator.next();
                listener.onEvent(event);
            }
        }

    }

    public void onCallStateChanged(String state) {
        Log.i(TAG, "onCallStateChanged, now state =" + state);

        // Resetting first means a state string that matches none of the three constants leaves the
        // phone reported as idle.
        callState = PhoneCallStateEnum.IDLE;
        // 电话挂断
        if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
            rawCallState = TelephonyManager.CALL_STATE_IDLE;
            callState = PhoneCallStateEnum.IDLE;

        } else if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {

            // 来电话
            rawCallState = TelephonyManager.CALL_STATE_RINGING;
            callState = PhoneCallStateEnum.INCOMING_CALL;

        } else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {

            // 根据摘机前的状态区分去电和来电
            int lastCallState = rawCallState;
            rawCallState = TelephonyManager.CALL_STATE_OFFHOOK;
            // The previous raw state gives the direction: IDLE then OFFHOOK gives DIALING_OUT, and
            // RINGING then OFFHOOK gives DIALING_IN.
            if (lastCallState == TelephonyManager.CALL_STATE_IDLE) {
                callState = PhoneCallStateEnum.DIALING_OUT;
            } else if (lastCallState == TelephonyManager.CALL_STATE_RINGING) {
                callState = PhoneCallStateEnum.DIALING_IN;
            }
        }

        handleLocalCall();
    }


    public static PhoneCallStateObserver getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public PhoneCallStateEnum getPhoneCallState() {
        return callState;
    }

    private PhoneCallStateObserver() {
        // 初始化
        observers = new ArrayList<>(1);
    }

    private static class SingletonHolder {
        public static final PhoneCallStateObserver INSTANCE = new PhoneCallStateObserver();
    }

    /**
     * 处理本地来电
     * <p/>
     * 本地电话不处于空闲状态时，拒绝当前视频通话
     */
    public void handleLocalCall() {
        Log.i(TAG, "notify phone state changed, state=" + callState.name());
        // Any non-idle state, whether ringing, outgoing or answered, rejects the call through
        // RoomManager.
        if (callState != PhoneCallStateEnum.IDLE) {
            RoomManager.instance().rejectCall();
        }
    }

    public void observeAutoHangUpForLocalPhone(EventListener2<Integer> observer, boolean register) {
        Log.i(TAG, "observeAutoHangUpForLocalPhone->" + observer + "#" + register);
        this.registerObserver(observers, observer, register);
    }

    private <T> void registerObserver(List<EventListener2<T>> observers, EventListener2<T> observer, boolean register) {
        // A null observer is ignored. Registering the same observer twice adds it twice, and each
        // unregister removes one entry.
        if (observers != null && observer != null) {
            if (register) {
                observers.add(observer);
            } else {
                observers.remove(observer);
            }
        }

    }

    /**
     * Holds the last TelephonyManager CALL_STATE constant seen and starts idle, so the first
     * OFFHOOK counts as outgoing.
     */
    private int rawCallState = TelephonyManager.CALL_STATE_IDLE;
}
