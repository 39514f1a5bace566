// Stand-in for the Tuya BizBundle service registry (not served): only the members this app calls; no network.
package com.tuya.smart.api.service;

import android.content.Context;

import com.tuya.smart.android.common.utils.TuyaStandIn;
import com.tuya.smart.camera.cloud.purchase.AbsCameraCloudPurchaseService;
import com.tuya.smart.camera.cloud.purchase.AbsCloudCallback;
import com.tuya.smart.sdk.bean.DeviceBean;

/**
 * Service registry of the BizBundle: the only installed service is the cloud-storage purchase, and a purchase
 * never gets paid (the callback answers UNPAID; the camera's cloud status stays 10001). Other lookups return null.
 */
public final class MicroServiceManager {
    public static final String UNPAID = "UNPAID";

    private static final MicroServiceManager INSTANCE = new MicroServiceManager();
    private static final AbsCameraCloudPurchaseService PURCHASE = new AbsCameraCloudPurchaseService() {
        @Override
        public void buyCloudStorage(Context context, DeviceBean deviceBean, String homeId, AbsCloudCallback callback) {
            if (callback != null) TuyaStandIn.post(() -> callback.onError(UNPAID, "云存储未支付"));
        }

        @Override
        public void destroy() {
        }
    };

    private MicroServiceManager() {
    }

    public static MicroServiceManager getInstance() {
        return INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public <T extends MicroService> T findServiceByInterface(String name) {
        if (AbsCameraCloudPurchaseService.class.getName().equals(name)) return (T) PURCHASE;
        return null;
    }
}
