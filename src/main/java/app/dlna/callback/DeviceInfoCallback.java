package app.dlna.callback;

import com.pelvalix.mirror.dlna.bean.DeviceInfo;

/** Search results: one call per renderer added to the list, or a search error. */
public interface DeviceInfoCallback {
    void onDeviceConnectResult(DeviceInfo deviceInfo);

    void onSearchDeviceError();
}
