// Stand-in for the Tuya smart-camera / home SDK (not served): only the members this app calls; answers come from a local stand-in cloud (TuyaStandInCloud), no network.
package com.tuya.smart.camera.cloud.purchase;

import android.content.Context;

import com.tuya.smart.api.service.MicroService;
import com.tuya.smart.sdk.bean.DeviceBean;

public abstract class AbsCameraCloudPurchaseService extends MicroService {
    public abstract void buyCloudStorage(Context context, DeviceBean deviceBean, String homeId, AbsCloudCallback callback);

    public abstract void destroy();
}
