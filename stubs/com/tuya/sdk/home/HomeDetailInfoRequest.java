// Stand-in for the Tuya home SDK (not served): support types of the com.tuya.sdk.home request classes in the tree; no cloud.
package com.tuya.sdk.home;

import androidx.core.util.Supplier;

import com.tuya.sdk.home.bean.TuyaListDataBean;

/** Fetches a home's detail; keeps the result or the error. get() is null until a success arrives. */
public class HomeDetailInfoRequest extends LatchRequest implements Runnable, Supplier<TuyaListDataBean> {
    public final DeviceListDataSource dataSource;
    public final long homeId;
    public volatile TuyaListDataBean result;
    public volatile ErrorInfo error;

    public HomeDetailInfoRequest(DeviceListDataSource dataSource, long homeId) {
        this.dataSource = dataSource;
        this.homeId = homeId;
    }

    public final ErrorInfo getError() {
        return error;
    }

    @Override
    public void run() {
        dataSource.refreshHomeDeviceList(homeId, new RequestCallback<TuyaListDataBean>() {
            @Override
            public void onSuccess(TuyaListDataBean bean) {
                result = bean;
                finish();
            }

            @Override
            public void onFailure(String errCode, String errMsg) {
                error = new ErrorInfo(errCode, errMsg);
                finish();
            }
        });
    }

    @Override
    public TuyaListDataBean get() {
        return result;
    }

    public static class ErrorInfo {
        public String errCode;
        public String errMsg;

        public ErrorInfo(String errCode, String errMsg) {
            this.errCode = errCode;
            this.errMsg = errMsg;
        }
    }
}
