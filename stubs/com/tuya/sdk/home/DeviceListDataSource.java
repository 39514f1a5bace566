// Stand-in for the Tuya home SDK (not served): support types of the com.tuya.sdk.home request classes in the tree; no cloud.
package com.tuya.sdk.home;

import com.tuya.sdk.home.bean.TuyaListDataBean;
import com.tuya.sdk.home.bean.TuyaSecondaryListDataBean;

/** Source of home data; the stand-in has no cloud, so both requests fail. */
public class DeviceListDataSource {
    public void refreshHomeDeviceList(long homeId, RequestCallback<TuyaListDataBean> callback) {
        if (callback != null) callback.onFailure("SDK_UNAVAILABLE", "Tuya cloud is not available in this build");
    }

    public void getSecondaryHomeDetail(long homeId, RequestCallback<TuyaSecondaryListDataBean> callback) {
        if (callback != null) callback.onFailure("SDK_UNAVAILABLE", "Tuya cloud is not available in this build");
    }
}
