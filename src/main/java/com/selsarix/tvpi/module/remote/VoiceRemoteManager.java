package com.selsarix.tvpi.module.remote;

import android.app.Activity;
import android.content.Context;

import com.selsarix.delib.deservice.SKYDeviceController;
import com.selsarix.delib.deservice.data.AppBean;
import com.selsarix.delib.deservice.manager.SKYAppManager;
import com.selsarix.tvpi.library.base.BaseApplication;
import com.selsarix.videocall.rtm.util.PreferenceHelper;

import org.json.JSONObject;

import java.util.List;

import app.dlna.callback.DeviceCallbacks;

/**
 * The remote as the screens use it: keys, voice and TV apps over whichever TV connection there
 * is. It sits on RemoteManager (LAN TV through the DE library, else the cloud "web remote").
 */
public class VoiceRemoteManager {

    /** Recording volume while the phone records for the TV's voice assistant. */
    public interface VoiceCallback extends RemoteManager.VolumeListener {
    }

    private static VoiceRemoteManager instance;

    private String tvSourceDeviceId;

    private VoiceRemoteManager() {
    }

    public static synchronized VoiceRemoteManager getInstance() {
        if (instance == null) {
            instance = new VoiceRemoteManager();
        }
        return instance;
    }

    private static RemoteManager remote() {
        return RemoteManager.getInstance(BaseApplication.getContext());
    }

    private static Context context() {
        return BaseApplication.getContext();
    }

    /** A LAN TV or a cloud (active ID) TV is connected. */
    public boolean isConnected() {
        return remote().getConnectedDeviceInfo() != null
                || WebRemoteManager.getInstance(context()).hasConnected();
    }

    /** Voice goes through the LAN TV when it is connected and its voice app is known to be there. */
    public boolean isWifiVoiceAvailable() {
        return remote().getConnectedDeviceInfo() != null
                && PreferenceHelper.getBoolean(context(), "XIAOWEI_AI_APP_STATUS_RESULT_V1", false);
    }

    /**
     * key is an ObbetiaKey ordinal. LAN TV first, else the web remote; with neither connected the
     * connect screen opens and nothing is sent.
     */
    public void sendKeyCommand(int key) {
        remote().sendKeyCommand((Activity) null, key);
    }

    public void startRecord() {
        remote().starRecord();
    }

    public void stopRecord() {
        remote().stopRecord();
    }

    public void addVoiceCallbacks(VoiceCallback callback) {
        remote().addVoiceCallbacks(callback);
    }

    public void removeVoiceCallbacks(VoiceCallback callback) {
        remote().removeVoiceCallbacks(callback);
    }

    /**
     * Asks the LAN TV to download and install the app; false when no LAN TV is connected (the
     * command is not sent).
     */
    public boolean installApp(String pkg) {
        if (remote().getConnectedDeviceInfo() == null) {
            return false;
        }
        remote().downloadApp(pkg, "");
        return true;
    }

    public void unInstallApp(String pkg) {
        if (remote().getConnectedDeviceInfo() != null) {
            remote().uninstallApp(pkg);
        }
    }

    /**
     * The apps installed on the LAN TV, as the JSON array of the reply's "result" (objects with
     * pkgName, mainActivity, isSystemApp, ...), one call per page the TV sends. With no TV the
     * callback gets an error.
     */
    public void getAppList(final DeviceCallbacks.AppListCallback callback) {
        if (remote().getConnectedDeviceInfo() == null) {
            callback.onAppListResultError(new IllegalStateException("no TV connected"));
            return;
        }
        try {
            SKYDeviceController.sharedDevicesController().getAppManager().getInstalledApps(new SKYAppManager.GetInstalledAppsCallback() {
                @Override
                public void onInstalledAppsGot(List<AppBean.GetInstalled> installedApps, int page, int total, String json) {
                    try {
                        Object result = new JSONObject(json).opt("result");
                        callback.onAppListResult(result == null ? null : result.toString());
                    } catch (Exception e) {
                        callback.onAppListResultError(e);
                    }
                }
            });
        } catch (Exception e) {
            callback.onAppListResultError(e);
        }
    }

    /**
     * After a DLNA connect: remembers the TV's id and asks the LAN TV (if connected) for its
     * system settings, which carry the signal source.
     */
    public void getTVSourceInfo(String deviceId) {
        tvSourceDeviceId = deviceId;
        if (remote().getConnectedDeviceInfo() != null) {
            remote().querySystemSettingInfo();
        }
    }

    public String getTVSourceDeviceId() {
        return tvSourceDeviceId;
    }
}
