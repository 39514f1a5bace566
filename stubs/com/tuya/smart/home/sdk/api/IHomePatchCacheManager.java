// Stand-in for the Tuya smart-camera / home SDK (not served): only the members this app calls; answers come from a local stand-in cloud (TuyaStandInCloud), no network.
package com.tuya.smart.home.sdk.api;

import com.tuya.smart.home.sdk.bean.DeviceBizPropBean;

import java.util.List;

public interface IHomePatchCacheManager {
    List<DeviceBizPropBean> getDeviceBizPropBeanList(Long homeId);

    List<DeviceBizPropBean> getDeviceBizPropBeanListFromLocal(Long homeId);

    DeviceBizPropBean getDeviceBizPropBean(Long homeId, String devId);

    DeviceBizPropBean getDeviceBizPropBean(String devId);

    void update(String devId, int otaStatus);

    void clear(Long homeId);

    void clear();

    void putDeviceBizPropList(Long homeId, List<DeviceBizPropBean> beans);

    void remove(Long homeId, String devId);

    void removeDevBizPropBeanInHome(Long homeId);
}
