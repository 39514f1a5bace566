// Stand-in for the Tuya smart-camera / home SDK (not served): only the members this app calls; answers come from a local stand-in cloud (TuyaStandInCloud), no network.
package com.tuya.smart.sdk.api;

import com.tuya.smart.home.sdk.bean.DeviceBizPropBean;

import java.util.List;

public interface ITuyaDeviceBizPropBeanListManager {
    DeviceBizPropBean getDeviceBizPropBean(String devId);

    List<DeviceBizPropBean> getDeviceBizPropBeanListFromLocal();

    void putDeviceBizPropList(List<DeviceBizPropBean> beans);

    void update(String devId, DeviceBizPropBean bean);

    void remove(String devId);

    void remove(List<String> devIds);

    void clearByDevId(String devId);

    void clear();
}
