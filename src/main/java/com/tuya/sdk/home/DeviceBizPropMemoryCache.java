/*
 * Keeps device business-property beans in memory per home, in two parallel forms: an ordered list
 * and a map keyed by device id. put replaces both for a home at once. Lookups and OTA updates that
 * have no home scan the lists of every home and act on the first home with a match. Removal and
 * OTA updates change the list entry and then the matching map entry, so both forms stay aligned.
 * removeHome and clear drop both forms.
 */
package com.tuya.sdk.home;

import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.home.sdk.bean.DeviceBizPropBean;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

@Deprecated
public class DeviceBizPropMemoryCache {
    public static volatile DeviceBizPropMemoryCache instance;
    public static final String TAG = "TuyaDeviceBizPropMemoryCache";
    /**
     * Map view per home, holding only beans with a non-empty device id, last one wins for a
     * repeated id.
     */
    public final ConcurrentHashMap<Long, Map<String, DeviceBizPropBean>> beanMapsByHome;
    /**
     * List view per home, holding every element passed to put, nulls and id-less beans included.
     */
    public final ConcurrentHashMap<Long, List<DeviceBizPropBean>> beanListsByHome;

    public DeviceBizPropMemoryCache() {
        beanMapsByHome = new ConcurrentHashMap<>();
        beanListsByHome = new ConcurrentHashMap<>();
    }

    /**
     * Double-checked locking on the class, relying on the volatile instance field.
     */
    public static DeviceBizPropMemoryCache getInstance() {
        if (instance == null) {
            synchronized (DeviceBizPropMemoryCache.class) {
                if (instance == null) {
                    instance = new DeviceBizPropMemoryCache();
                }
            }
        }
        return instance;
    }

    /**
     * A null homeId or a null or empty list is rejected, so put cannot empty a home; removeHome
     * does that. Given beans A and B that share devId d1, the map keeps d1 to B while list lookups
     * find A first.
     */
    public void put(Long homeId, List<DeviceBizPropBean> beans) {
        if (homeId == null || beans == null || beans.isEmpty()) {
            L.d(TAG, String.format(Locale.ENGLISH, "illegalParams, homeId: %d, beans == null || beans.isEmpty(): %b", homeId, beans == null || beans.isEmpty()));
            return;
        }

        Map<String, DeviceBizPropBean> beanMap = new ConcurrentHashMap<>();
        // Both branches filter the same way; in the lambda, return only skips the current bean.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            beans.forEach(bean -> {
                if (bean == null || TextUtils.isEmpty(bean.getDevId())) {
                    L.e(TAG, "illegal deviceBizPropBean.");
                    return;
                }
                beanMap.put(bean.getDevId(), bean);
            });
        } else {
            for (DeviceBizPropBean bean : beans) {
                if (bean == null || TextUtils.isEmpty(bean.getDevId())) {
                    L.e(TAG, "illegal deviceBizPropBean.");
                    continue;
                }
                beanMap.put(bean.getDevId(), bean);
            }
        }

        // Copy-on-write list so iteration in the home-less scans is not disturbed by concurrent
        // removals.
        beanListsByHome.put(homeId, new CopyOnWriteArrayList<>(beans));
        Map<String, DeviceBizPropBean> replacedMap = beanMapsByHome.put(homeId, beanMap);

        if (replacedMap != null) {
            L.i(TAG, "put -> UPDATE.");
        } else {
            L.i(TAG, "put -> NEW.");
        }
    }

    @Nullable
    public List<DeviceBizPropBean> getBeanList(Long homeId) {
        if (homeId == null) {
            return null;
        }
        return beanListsByHome.get(homeId);
    }

    @Nullable
    public Map<String, DeviceBizPropBean> getBeanMap(Long homeId) {
        if (homeId == null) {
            return null;
        }
        return beanMapsByHome.get(homeId);
    }

    /**
     * With a homeId, only that home's list is searched. Without one, homes are scanned and only
     * the first match in the first matching home is removed.
     */
    public void remove(Long homeId, String devId) {
        if (devId == null) {
            L.w(TAG, "illegal params devId.");
            return;
        }
        if (homeId == null) {
            // 不知道从哪个home对应的cache删除devId的bean，需要全部遍历一遍找到，再删除
            for (Map.Entry<Long, List<DeviceBizPropBean>> entry : beanListsByHome.entrySet()) {
                List<DeviceBizPropBean> beans = entry.getValue();
                DeviceBizPropBean bean = findBeanInList(devId, beans);
                if (bean != null) {
                    L.d(TAG, String.format(Locale.ENGLISH, "found deviceBizPropBean{devId=%s} in homeId: %d)", bean.getDevId(), entry.getKey()));
                    beans.remove(bean);
                    Map<String, DeviceBizPropBean> beanMap = beanMapsByHome.get(entry.getKey());
                    if (beanMap != null) {
                        beanMap.remove(bean.getDevId());
                    }
                    return;
                }
            }
            return;
        }

        List<DeviceBizPropBean> beans = beanListsByHome.get(homeId);
        if (beans == null) {
            return;
        }

        DeviceBizPropBean bean = findBeanInList(devId, beans);
        if (bean != null) {
            L.d(TAG, String.format(Locale.ENGLISH, "found deviceBizPropBean{devId=%s} in homeId: %d)", bean.getDevId(), homeId));
            beans.remove(bean);
            Map<String, DeviceBizPropBean> beanMap = beanMapsByHome.get(homeId);
            if (beanMap != null) {
                beanMap.remove(bean.getDevId());
            }
        }
    }

    @Nullable
    public DeviceBizPropBean getBean(Long homeId, String devId) {
        Map<String, DeviceBizPropBean> beanMap = getBeanMap(homeId);
        // Reads only the map, so a bean that is in the list but not in the map, such as one
        // without an id, is not found here.
        if (beanMap == null || TextUtils.isEmpty(devId)) {
            return null;
        }
        return beanMap.get(devId);
    }

    @Nullable
    public DeviceBizPropBean findBean(String devId) {
        if (devId == null) {
            L.w(TAG, "illegal params devId.");
            return null;
        }
        // 不知道从哪个home对应的beans找devId的bean，需要全部遍历一遍找到
        DeviceBizPropBean result = null;
        for (Map.Entry<Long, List<DeviceBizPropBean>> entry : beanListsByHome.entrySet()) {
            List<DeviceBizPropBean> beans = entry.getValue();
            DeviceBizPropBean bean = findBeanInList(devId, beans);
            if (bean != null) {
                L.d(TAG, String.format(Locale.ENGLISH, "found deviceBizPropBean{devId=%s} in homeId: %d)", bean.getDevId(), entry.getKey()));
                result = bean;
                break;
            }
        }
        return result;
    }

    /**
     * Stops after the first home in which updateBeanInList reports a match; the same device in a
     * later home keeps its old status.
     */
    public void updateOtaStatus(String devId, int otaStatus) {
        if (devId == null) {
            L.w(TAG, "illegal params devId.");
            return;
        }
        for (Map.Entry<Long, List<DeviceBizPropBean>> entry : beanListsByHome.entrySet()) {
            List<DeviceBizPropBean> beans = entry.getValue();
            if (updateBeanInList(devId, otaStatus, entry.getKey(), beans)) {
                break;
            }
        }
    }

    private DeviceBizPropBean findBeanInList(String devId, List<DeviceBizPropBean> deviceBizPropBeans) {
        if (devId == null || deviceBizPropBeans == null) {
            L.w(TAG, "illegal params devId or deviceBizPropBeans.");
            return null;
        }
        for (DeviceBizPropBean bean : deviceBizPropBeans) {
            // Null elements kept in the list are skipped here.
            if (bean != null && devId.equals(bean.getDevId())) {
                L.i(TAG, "find devId: " + devId + ", with bean: " + bean);
                return bean;
            }
        }
        return null;
    }

    /**
     * Unlike findBeanInList, updates every matching bean in the list, not just the first, and
     * returns true if any was found.
     */
    private boolean updateBeanInList(String devId,
                                     int newOtaStatus,
                                     Long homeId,
                                     List<DeviceBizPropBean> deviceBizPropBeans) {
        if (devId == null || homeId == null || deviceBizPropBeans == null) {
            L.w(TAG, "illegal params devId or homeId or deviceBizPropBeans.");
            return false;
        }
        boolean hasFoundDevId = false;
        L.d(TAG, "findBeanAndUpdate, traverse homeId: " + homeId);
        for (DeviceBizPropBean bean : deviceBizPropBeans) {
            if (bean != null && devId.equals(bean.getDevId())) {
                L.i(TAG, "find devId: " + devId + ", with bean: " + bean);
                bean.setOtaUpgradeStatus(newOtaStatus);
                // 同步更新map中item
                Map<String, DeviceBizPropBean> beanMap = beanMapsByHome.get(homeId);
                if (beanMap != null) {
                    DeviceBizPropBean deviceBizPropBean = beanMap.get(devId);
                    if (deviceBizPropBean != null) {
                        deviceBizPropBean.setOtaUpgradeStatus(newOtaStatus);
                    }
                }
                hasFoundDevId = true;
                L.d(TAG, "updated devId: " + devId + " with new ota status: " + newOtaStatus + " successfully");
            }
        }
        return hasFoundDevId;
    }

    /**
     * A null homeId does nothing.
     */
    public void removeHome(Long homeId) {
        if (homeId != null) {
            beanListsByHome.remove(homeId);
            beanMapsByHome.remove(homeId);
        }
    }

    public void clear() {
        beanListsByHome.clear();
        beanMapsByHome.clear();
    }

}
