/*
 * Loads a home's detail data and its secondary detail data in parallel under one shared latch,
 * merges the two, and hands them to a listener to parse and compose, or reports a failure. The
 * Builder gives the caller's latch to each typed request, and build() assigns those requests to
 * the fields that run() uses. run() starts both requests, waits on the latch with a timeout, and
 * then reads whatever each request has stored. A missing primary bean produces an error posted to
 * the main thread; otherwise the secondary relation is copied in and delivery continues on the
 * executor's single thread.
 */
package com.tuya.sdk.home;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.tuya.sdk.core.PluginManager;
import com.tuya.sdk.home.bean.TuyaListDataBean;
import com.tuya.sdk.home.bean.TuyaSecondaryListDataBean;
import com.tuya.smart.android.common.task.TuyaExecutor;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.interior.api.ITuyaDevicePlugin;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class HomeDetailInfoComposeRequest implements Runnable {

    public static final String TAG = "HomeDetailInfoComposeRequest";
    public final long homeId;
    public final Handler handler;
    public final long timeoutMillis;
    public ResultCallback2<HomeBean> callback;
    public ComposeListener listener;
    @NonNull
    public HomeDetailInfoRequest deviceListRequest;
    public CountDownLatch latch;
    @NonNull
    public SecondaryHomeDetailInfoRequest secondaryRequest;

    @Override
    public void run() {
        try {
            deviceListRequest.run();
        } catch (Exception e) {
            L.e(TAG, e.getMessage(), e);
        }

        try {
            secondaryRequest.run();
        } catch (Exception e) {
            L.e(TAG, e.getMessage(), e);
        }

        try {
            // Wait until both requests have counted down the latch or the timeout expires
            boolean result = latch.await(timeoutMillis, TimeUnit.MILLISECONDS);
            // A false await (timeout) is only logged. The code then continues with possibly null
            // results from either request.
            L.i(TAG, "await result: " + result + ", continue running...");
            TuyaListDataBean deviceListDataBean = deviceListRequest.get();
            TuyaSecondaryListDataBean secondaryDataBean = secondaryRequest.get();

            // Only the primary bean is required; a null secondary bean still allows delivery.
            if (deviceListDataBean == null) {
                if (callback != null) {
                    HomeDetailInfoRequest.ErrorInfo error = deviceListRequest.getError();
                    handler.post(() -> notifyFailure(error));
                }
                return;
            }

            // The relation is copied onto the primary bean only when the secondary request
            // produced a result before the wait ended; otherwise the primary bean keeps its own
            // relation.
            if (secondaryDataBean != null)
                deviceListDataBean.setRelation(secondaryDataBean.getRelation());

            TuyaExecutor.getInstance().executeSingleThread(() -> deliverResult(deviceListDataBean, secondaryDataBean));

        } catch (InterruptedException e) {
            L.e(TAG, e.getMessage(), e);
            // Restores the interrupt flag cleared by await, so the interruption stays visible
            // further up this thread.
            Thread.currentThread().interrupt();
            if (callback != null) {
                HomeDetailInfoRequest.ErrorInfo error = deviceListRequest.getError();
                handler.post(() -> notifyFailure(error));
            }
        }
    }

    public HomeDetailInfoComposeRequest(@NonNull CountDownLatch latch, long homeId, long timeoutMillis) {
        this.latch = latch;
        this.homeId = homeId;
        this.timeoutMillis = timeoutMillis;

        // Either branch ends up bound to the main looper, so posted failures always run on the
        // main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            handler = new Handler();
        } else {
            handler = new Handler(Looper.getMainLooper());
        }
    }

    public void setCallback(ResultCallback2<HomeBean> callback) {
        this.callback = callback;
    }

    public void setListener(ComposeListener listener) {
        this.listener = listener;
    }

    /**
     * Falls back to the fixed code and message when the detail request recorded no error, for
     * example after a timeout. Callers only post it after checking that callback is non-null.
     */
    private void notifyFailure(HomeDetailInfoRequest.ErrorInfo error) {
        callback.onError(error != null ? error.errCode : "1203431",
                error != null ? error.errMsg : "get home failure");
    }

    /**
     * Runs parseHomeDetail, then composeHomeDetail, then the device cleanup, in that order. With
     * no listener, none of these steps runs and the callback is never called on success.
     */
    private void deliverResult(TuyaListDataBean deviceListDataBean, TuyaSecondaryListDataBean secondaryBean) {

        if (listener != null) {
            listener.parseHomeDetail(homeId, deviceListDataBean, secondaryBean);
            L.d(TAG, "parse data 1");
            listener.composeHomeDetail(deviceListDataBean, secondaryBean, callback);
            //家庭详情数据加载完成之后，清除所有设备详情数据
            ITuyaDevicePlugin iTuyaDevicePlugin = PluginManager.service(ITuyaDevicePlugin.class);
            // The plugin service lookup can return null, in which case the cleanup is skipped.
            if (iTuyaDevicePlugin != null){
                iTuyaDevicePlugin.getTuyaSmartDeviceInstance().clearAllDeviceProductPanelInfo();
            }
        }
    }

    public static class Builder {

        public static final long DEFAULT_TIMEOUT = 30 * 1000;

        public List<Runnable> requests;
        public CountDownLatch latch;
        public long timeout = DEFAULT_TIMEOUT;

        public Builder(@NonNull CountDownLatch latch) {
            this.latch = latch;
            requests = new CopyOnWriteArrayList<>();
        }

        public Builder addRequest(Runnable request) {
            if (request == null)
                return this;

            requests.add(request);

            // Null is ignored. Only the two known request types get the builder's latch; other
            // runnables are kept but never used by build().
            if (request instanceof HomeDetailInfoRequest) {
                ((HomeDetailInfoRequest) request).setLatch(latch);
            } else if (request instanceof SecondaryHomeDetailInfoRequest) {
                ((SecondaryHomeDetailInfoRequest) request).setLatch(latch);
            }

            return this;
        }

        public Builder setTimeout(long timeout) {
            // A timeout of zero or less resets to the default, so setTimeout(0) gives 30000 ms.
            this.timeout = timeout <= 0 ? DEFAULT_TIMEOUT : timeout;
            return this;
        }

        public HomeDetailInfoComposeRequest build(long homeId) {
            HomeDetailInfoComposeRequest request = new HomeDetailInfoComposeRequest(latch, homeId, timeout);

            // The last added request of each type wins; a type never added leaves its field null.
            for (Runnable r : requests) {
                if (r instanceof HomeDetailInfoRequest) {
                    request.deviceListRequest = (HomeDetailInfoRequest) r;
                } else if (r instanceof SecondaryHomeDetailInfoRequest) {
                    request.secondaryRequest = (SecondaryHomeDetailInfoRequest) r;
                }

            }

            return request;
        }

    }
}
