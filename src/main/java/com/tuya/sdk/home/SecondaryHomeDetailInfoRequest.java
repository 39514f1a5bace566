/*
 * Requests the secondary detail data for one home and stores it for a composing request to read
 * after waiting on the shared latch. On success the bean is saved. On failure no result is stored;
 * instead the cached product references, device business properties for this home and standard
 * product configs are loaded from local storage. Both branches call finish() in a finally block,
 * so it runs even when one of the local loads throws.
 */
package com.tuya.sdk.home;

import androidx.annotation.Nullable;
import androidx.core.util.Supplier;

import com.tuya.sdk.core.PluginManager;
import com.tuya.sdk.home.bean.TuyaSecondaryListDataBean;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.interior.api.ITuyaDevicePlugin;

public class SecondaryHomeDetailInfoRequest extends LatchRequest implements Runnable, Supplier<TuyaSecondaryListDataBean> {

    public static final String TAG = "SecondaryHomeDetailInfoRequest";
    public final long homeId;
    public DeviceListDataSource dataSource;
    /**
     * volatile so that a write from the callback thread is visible to the reader after the wait.
     * It stays null unless onSuccess stores a value.
     */
    @Nullable
    public volatile TuyaSecondaryListDataBean result;

    public SecondaryHomeDetailInfoRequest(DeviceListDataSource dataSource, long homeId) {
        this.dataSource = dataSource;
        this.homeId = homeId;
    }

    @Override
    public void run() {
        dataSource.getSecondaryHomeDetail(homeId, new RequestCallback<TuyaSecondaryListDataBean>() {
            @Override
            public void onSuccess(TuyaSecondaryListDataBean tuyaSecondaryListDataBean) {
                try {
                    L.d(TAG, "getSecondaryHomeDetail Success.");
                    result = tuyaSecondaryListDataBean;
                } catch (Throwable e) {
                    L.e(TAG, e.getMessage(), e);
                } finally {
                    finish();
                }
            }

            @Override
            public void onFailure(String errCode, String errMsg) {
                try {
                    L.e(TAG, String.format("getSecondaryHomeDetail error. errCode: %s, errMsg: %s", errCode, errMsg));
                    // The three local loads run in this order inside one try block. If one throws,
                    // the later ones are skipped, but finish() still runs.
                    loadProductRefListFromLocal();
                    loadDeviceBizPropListFromLocal();
                    loadStandardProductConfigsFromLocal();
                } catch (Throwable e) {
                    L.e(TAG, e.getMessage(), e);
                } finally {
                    finish();
                }
            }
        });
    }

    private void loadStandardProductConfigsFromLocal() {
        L.d(TAG, "loadStandardProductConfigsFromLocal");
        ITuyaDevicePlugin iTuyaDevicePlugin = PluginManager.service(ITuyaDevicePlugin.class);
        // Skipped when no device plugin service is registered.
        if (iTuyaDevicePlugin!=null){
            iTuyaDevicePlugin.getTuyaSmartDeviceInstance().getAllStandardProductConfigsFromLocal();
        }
    }

    private void loadDeviceBizPropListFromLocal(){
        L.d(TAG, "loadDeviceBizPropListFromLocal");
        // Scoped to this request's homeId, unlike the two plugin-based loads.
        DeviceBizPropCacheManager.getInstance().getDeviceBizPropBeanListFromLocal(homeId);
    }

    private void loadProductRefListFromLocal(){
        L.d(TAG, "loadProductRefListFromLocal");
        ITuyaDevicePlugin iTuyaDevicePlugin = PluginManager.service(ITuyaDevicePlugin.class);
        // Skipped when the device plugin service lookup returns null.
        if (iTuyaDevicePlugin!=null){
            iTuyaDevicePlugin.getTuyaSmartDeviceInstance().getAllProductRefListFromLocal();
        }
    }


    @Nullable
    @Override
    public TuyaSecondaryListDataBean get() {
        // Returns null after a failure even though local data was loaded, so the compose requests
        // receive a null secondary bean.
        return result;
    }
}
