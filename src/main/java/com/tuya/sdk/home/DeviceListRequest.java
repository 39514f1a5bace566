/*
 * Fetches one home's device list from the data source and stores either the returned bean or an
 * error, which a composing request reads after its wait. run() passes a callback whose success and
 * failure branches each record their outcome and then call finish(). finish() sits in a finally
 * block, so it runs even when logging or recording throws.
 */
package com.tuya.sdk.home;

import androidx.annotation.Nullable;
import androidx.core.util.Supplier;

import com.tuya.sdk.home.bean.TuyaListDataBean;
import com.tuya.smart.android.common.utils.L;

public class DeviceListRequest extends LatchRequest implements Runnable, Supplier<TuyaListDataBean> {

    public static final String TAG = "HomeDeviceListRequest";
    public final DeviceListDataSource dataSource;
    public final long homeId;
    @Nullable
    public volatile TuyaListDataBean result;
    @Nullable
    public volatile ErrorInfo2 error;

    public DeviceListRequest(DeviceListDataSource dataSource, long homeId) {
        this.dataSource = dataSource;
        this.homeId = homeId;
    }

    @Nullable
    public final ErrorInfo2 getError() {
        return error;
    }

    @Override
    public void run() {
        dataSource.refreshHomeDeviceList(homeId, new RequestCallback<TuyaListDataBean>() {
            @Override
            public void onSuccess(TuyaListDataBean tuyaListDataBean) {
                try {
                    L.d(TAG, "reFreshHomeDeviceList Success.");
                    result = tuyaListDataBean;
                } catch (Throwable e) {
                    L.e(TAG, e.getMessage(), e);
                } finally {
                    finish();
                }
            }

            @Override
            public void onFailure(String errCode, String errMsg) {
                try {
                    L.e(TAG, String.format("reFreshHomeDeviceList error. errCode: %s, errMsg: %s", errCode, errMsg));
                    // result stays null on this path, which the compose request treats as a
                    // failure; it then reports this code and message.
                    error = new ErrorInfo2(errCode, errMsg);
                } catch (Throwable e) {
                    L.e(TAG, e.getMessage(), e);
                } finally {
                    finish();
                }
            }
        });
    }

    @Nullable
    @Override
    public TuyaListDataBean get() {
        // Returns null before onSuccess has run and after a failure, so callers must check for
        // null.
        return result;
    }

    public static class ErrorInfo2 {
        public String errCode;
        public String errMsg;

        public ErrorInfo2(String errCode, String errMsg) {
            this.errCode = errCode;
            this.errMsg = errMsg;
        }
    }
}
