// Stand-in for the Tuya smart-camera / home SDK (not served): only the members this app calls; answers come from a local stand-in cloud (TuyaStandInCloud), no network.
package com.tuya.sdk.home.cache;

import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.List;

/** Home/device relation cache: there are no homes, so every home has an empty device list. */
public final class TuyaHomeRelationCacheManager {
    private static final TuyaHomeRelationCacheManager INSTANCE = new TuyaHomeRelationCacheManager();

    private TuyaHomeRelationCacheManager() {
    }

    public static TuyaHomeRelationCacheManager getInstance() {
        return INSTANCE;
    }

    public List<DeviceBean> getDevList(long homeId) {
        return new ArrayList<>();
    }
}
