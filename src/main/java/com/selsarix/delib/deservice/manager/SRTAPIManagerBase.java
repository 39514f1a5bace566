package com.selsarix.delib.deservice.manager;

import com.selsarix.delib.deservice.SKYDeviceController;
import com.selsarix.delib.deservice.base.SRTDEExecutor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Base of the SKY*Manager classes: sends through the shared SRTDEExecutor queue and receives the
 * TV's notifications by registering itself, under its manager name, as an info listener of the
 * SKYDeviceController (session, cmd, param).
 */
public abstract class SRTAPIManagerBase {

    public enum RESULTTYPE {
        API_CALL_SUCCESS,
        API_CALL_FAILED
    }

    public static class APICallResult {
        public RESULTTYPE resultType;
        public String result;

        public APICallResult(RESULTTYPE resultType, String result) {
            this.resultType = resultType;
            this.result = result;
        }
    }

    public interface OnQueryListener {
        void onReceive(String cmd, String value);
    }

    /** Mode of the app-store channel requests (readSyncChannelData). */
    private static final String CHANNEL_MODE = "sync";

    protected SKYDeviceController mDeviceController;
    public boolean isDestory = false;
    protected Map<String, OnQueryListener> mQueryListenerMap = new ConcurrentHashMap<>();

    private final String mManagerName;

    private final SKYDeviceController.SKYInfoListener infoListener = new SKYDeviceController.SKYInfoListener() {
        @Override
        public void onReceiveNotifyInfo(String session, String cmd, String info) {
            if (!isDestory) {
                SRTAPIManagerBase.this.onReceiveNotifyInfo(session, cmd, info);
            }
        }
    };

    public SRTAPIManagerBase() {
        this(null);
    }

    public SRTAPIManagerBase(String managerName) {
        mManagerName = managerName != null ? managerName : getClass().getName();
        mDeviceController = SKYDeviceController.sharedDevicesController();
        mDeviceController.addInfoListener(mManagerName, infoListener);
    }

    /** The controller hands out a fresh manager once this one is destroyed. */
    public void destory() {
        isDestory = true;
        mQueryListenerMap.clear();
        if (mDeviceController != null) {
            mDeviceController.removeInfoListener(mManagerName);
        }
    }

    private SRTDEExecutor executor() {
        return SRTDEExecutor.sharedDEExecutor(mDeviceController);
    }

    protected void executeCommand(String cmd, String param) {
        executor().addCommand(cmd, param);
    }

    protected void executeCommand(String session, String mode, String cmd, String param) {
        executor().addCommand(session, mode, cmd, param);
    }

    /** Drops the queued commands and sends this one next (keys). */
    protected void executeSuperCommand(String cmd, String param) {
        executor().addSuperCommand(cmd, param);
    }

    protected void executeQueryCommand(String cmd) {
        executor().addQueryCommand(cmd);
    }

    /** The reply (a notification whose cmd is this query's name) goes to listener, if not null. */
    protected void executeQueryCommand(String cmd, OnQueryListener listener) {
        if (listener != null) {
            mQueryListenerMap.put(cmd, listener);
        }
        executor().addQueryCommand(cmd);
    }

    protected void readSyncChannelData(String session, String cmd, String params) {
        executor().addCommand(session, CHANNEL_MODE, cmd, params);
    }

    /** A notification from the TV: session ("" if none), command name, param text. */
    public abstract void onReceiveNotifyInfo(String session, String cmd, String value);
}
