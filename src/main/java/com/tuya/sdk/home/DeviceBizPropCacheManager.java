/*
 * Serves device business-property beans by delegating every call to a device bean-list manager
 * taken from the device plugin when the singleton is built. Home-scoped calls first ask the home
 * relation cache for the home's devices, then act on each device id. Calls whose homeId is marked
 * deprecated ignore it and work on the whole cache. If the plugin or its device list manager is
 * unavailable at construction, the manager stays null and every method returns an empty list,
 * null, or does nothing.
 */
package com.tuya.sdk.home;

import androidx.annotation.Nullable;

import com.tuya.sdk.core.PluginManager;
import com.tuya.sdk.home.cache.TuyaHomeRelationCacheManager;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.home.sdk.api.IHomePatchCacheManager;
import com.tuya.smart.home.sdk.bean.DeviceBizPropBean;
import com.tuya.smart.interior.api.ITuyaDevicePlugin;
import com.tuya.smart.sdk.api.ITuyaDeviceBizPropBeanListManager;
import com.tuya.smart.sdk.api.ITuyaDeviceListManager;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DeviceBizPropCacheManager implements IHomePatchCacheManager {
    public static final String TAG = "TuyaHomePatchCacheManager";
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    public static volatile DeviceBizPropCacheManager instance;
    @Nullable
    public ITuyaDeviceBizPropBeanListManager beanListManager;

    /**
     * Walks plugin, then device list manager, then bean-list manager, stopping at the first null.
     */
    public DeviceBizPropCacheManager() {
        ITuyaDevicePlugin devicePlugin = PluginManager.service(ITuyaDevicePlugin.class);
        if (devicePlugin != null) {
            ITuyaDeviceListManager devListManager = devicePlugin.getTuyaSmartDeviceInstance();
            if (devListManager != null) {
                beanListManager = devListManager.getTuyaDeviceBizPropBeanListManager();
            }
        }
    }

    public static IHomePatchCacheManager getInstance() {
        if (instance == null) {
            synchronized (DeviceBizPropCacheManager.class) {
                if (instance == null) {
                    instance = new DeviceBizPropCacheManager();
                }
            }
        }
        return instance;
    }

    @Override
    public List<DeviceBizPropBean> getDeviceBizPropBeanList(Long homeId) {
        List<DeviceBean> deviceBeanList = TuyaHomeRelationCacheManager.getInstance().getDevList(homeId);
        L.d(TAG, String.format(Locale.ENGLISH, "getDeviceBizPropBeanList, dev list：%d in home %d: ", deviceBeanList != null ? deviceBeanList.size() : 0, homeId));
        if (deviceBeanList == null || beanListManager == null) {
            return new ArrayList<>();
        }
        List<DeviceBizPropBean> patchBeanList = new ArrayList<>();
        for (DeviceBean dev : deviceBeanList) {
            DeviceBizPropBean patchBean = beanListManager.getDeviceBizPropBean(dev.getDevId());
            if (patchBean != null) {
                patchBeanList.add(patchBean);
            }
        }
        return patchBeanList;
    }

    @Override
    public List<DeviceBizPropBean> getDeviceBizPropBeanListFromLocal(@Deprecated Long homeId) {
        if (beanListManager != null) {
            return beanListManager.getDeviceBizPropBeanListFromLocal();
        }
        return new ArrayList<>();
    }

    @Nullable
    @Override
    public DeviceBizPropBean getDeviceBizPropBean(@Deprecated Long homeId, String devId) {
        return getDeviceBizPropBean(devId);
    }

    @Nullable
    @Override
    public DeviceBizPropBean getDeviceBizPropBean(String devId) {
        // A null devId yields null without calling the manager.
        return beanListManager != null && devId != null ? beanListManager.getDeviceBizPropBean(devId) : null;
    }

    @Override
    public void update(String devId, int otaStatus) {
        if (beanListManager != null && devId != null) {
            DeviceBizPropBean bean = beanListManager.getDeviceBizPropBean(devId);
            if (bean != null) {
                bean.setOtaUpgradeStatus(otaStatus);
                beanListManager.update(bean.getDevId(), bean);
            }
        }
    }

    @Override
    public void clear(Long homeId) {
        List<DeviceBean> deviceBeanList = TuyaHomeRelationCacheManager.getInstance().getDevList(homeId);
        L.d(TAG, String.format(Locale.ENGLISH, "clear, dev list：%d in home %d: ", deviceBeanList != null ? deviceBeanList.size() : 0, homeId));
        if (deviceBeanList != null && beanListManager != null) {
            for (DeviceBean dev : deviceBeanList) {
                beanListManager.clearByDevId(dev.getDevId());
            }
        }
    }

    @Override
    public void clear() {
        if (beanListManager != null) {
            beanListManager.clear();
        }
    }

    @Override
    public void putDeviceBizPropList(@Deprecated Long homeId, List<DeviceBizPropBean> beans) {
        if (beanListManager != null) {
            beanListManager.putDeviceBizPropList(beans);
        }
    }

    @Override
    public void remove(@Deprecated final Long homeId, String devId) {
        if (beanListManager != null) {
            beanListManager.remove(devId);
        }
    }

    @Override
    public void removeDevBizPropBeanInHome(Long homeId) {
        List<DeviceBean> deviceBeanList = TuyaHomeRelationCacheManager.getInstance().getDevList(homeId);
        L.d(TAG, String.format(Locale.ENGLISH, "removeDevBizPropBeanInHome, dev list：%d in home %d: ", deviceBeanList != null ? deviceBeanList.size() : 0, homeId));
        if (deviceBeanList == null || beanListManager == null) {
            return;
        }
        List<String> devIds = new ArrayList<>();
        for (DeviceBean dev : deviceBeanList) {
            devIds.add(dev.getDevId());
        }
        beanListManager.remove(devIds);
    }
}
