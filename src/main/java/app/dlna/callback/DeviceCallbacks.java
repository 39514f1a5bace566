package app.dlna.callback;

import com.pelvalix.mirror.dlna.bean.DeviceInfo;

/**
 * Result callbacks of the DLNA controller's device and TV-query calls. Each pair is (result,
 * error); results arrive on the controller's handler thread.
 */
public interface DeviceCallbacks {

    interface ConnectCallback {
        void onConnectSuccess(DeviceInfo deviceInfo);

        void onConnectError(Exception e);
    }

    interface AppListCallback {
        void onAppListResult(String result);

        void onAppListResultError(Exception e);
    }

    interface SourceInfoCallback {
        void onSourceInfo(String info);

        void onSourceInfoError(Exception e);
    }

    interface SessionDataCallback {
        void onSessionData(String data);

        void onSessionDataError(Exception e);
    }

    interface TVFunctionCallback {
        void onFunction(String data);

        void onFunctionError(Exception e);
    }

    interface MediaSourceCallback {
        void onMediaSource(String source);

        void onMediaSourceError(Exception e);
    }

    interface RemoteControlCallback {
        void remoteControl(String message);

        void remoteControlError(Exception e);
    }

    interface TvInfoCallback {
        void onGetTvInfo(String message);

        void onGetTvInfoError(Exception e);
    }
}
