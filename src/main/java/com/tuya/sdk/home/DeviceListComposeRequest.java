/*
 * Gathers a home's device list and its secondary detail data, waits for both on one shared latch
 * with a timeout, then hands them to a listener to compose, or reports a failure. The Builder
 * gives the caller's latch to each typed request it receives, and build() copies those requests
 * into the fields that run() uses, so every addRequest call must come before build. run() starts
 * the device-list request and then the secondary request, each in its own try block so that one
 * throwing does not stop the other, and only then waits on the latch. A missing device list ends
 * in an error posted to the main thread; otherwise both results go to deliverResult on the
 * executor's single thread.
 */
package com.tuya.sdk.home;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.tuya.sdk.home.bean.TuyaListDataBean;
import com.tuya.sdk.home.bean.TuyaSecondaryListDataBean;
import com.tuya.smart.android.common.task.TuyaExecutor;
import com.tuya.smart.android.common.utils.L;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class DeviceListComposeRequest implements Runnable {

    public static final String TAG = "HomeDeviceListComposeRequest";
    public final long homeId;
    public final Handler handler;
    public final long timeoutMillis;
    public ResultCallback2<Boolean> callback;
    public ComposeListener listener;
    @NonNull
    public DeviceListRequest deviceListRequest;
    public CountDownLatch latch;
    @NonNull
    public SecondaryHomeDetailInfoRequest secondaryRequest;

    @Override
    @WorkerThread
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
            // The await result is only logged. When it is false (the timeout expired), the code
            // still reads whatever each request has stored so far, and either value may be null.
            L.i(TAG, "await result: " + result + ", continue running...");
            TuyaSecondaryListDataBean secondaryDataBean = secondaryRequest.get();
            TuyaListDataBean deviceListDataBean = deviceListRequest.get();

            // Only the device list is required; a null secondary bean is passed on to the listener
            // unchanged.
            if (deviceListDataBean == null) {
                if (callback != null) {
                    DeviceListRequest.ErrorInfo2 error = deviceListRequest.getError();
                    handler.post(() -> notifyFailure(error));
                }
                return;
            }

            TuyaExecutor.getInstance().executeSingleThread(() -> deliverResult(secondaryDataBean, deviceListDataBean));

        } catch (InterruptedException e) {
            L.e(TAG, e.getMessage(), e);
            // Restores the interrupt flag, which await cleared when it threw, so code further up
            // this thread can still see the interruption.
            Thread.currentThread().interrupt();
            if (callback != null) {
                DeviceListRequest.ErrorInfo2 error = deviceListRequest.getError();
                handler.post(() -> notifyFailure(error));
            }
        }
    }

    public DeviceListComposeRequest(@NonNull CountDownLatch latch, long homeId, long timeoutMillis) {
        this.latch = latch;
        this.homeId = homeId;
        this.timeoutMillis = timeoutMillis;

        // Both branches bind the handler to the main looper, because the no-argument Handler is
        // only chosen when the current looper already is the main one; failure callbacks therefore
        // always reach the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            handler = new Handler();
        } else {
            handler = new Handler(Looper.getMainLooper());
        }
    }

    public void setCallback(ResultCallback2<Boolean> callback) {
        this.callback = callback;
    }

    public void setListener(ComposeListener listener) {
        this.listener = listener;
    }

    /**
     * When no ErrorInfo2 was recorded, for example because the wait timed out before the
     * device-list request reported, the fixed code and message are used instead. It dereferences
     * callback, so run() only posts it after a null check.
     */
    private void notifyFailure(DeviceListRequest.ErrorInfo2 error) {
        callback.onError(error != null ? error.errCode : "10011", error != null ? error.errMsg : "get device list failure"
        );
    }

    /**
     * Without a listener nothing is delivered, and the callback is never invoked on this success
     * path. parseSecondaryData runs before composeDeviceList, and the listener receives the
     * callback so it can report the composed result itself.
     */
    private void deliverResult(TuyaSecondaryListDataBean secondaryDataBean, TuyaListDataBean deviceListDataBean) {

        if (listener != null) {
            listener.parseSecondaryData(homeId, secondaryDataBean);
            listener.composeDeviceList(deviceListDataBean, secondaryDataBean, callback);
        }
    }

    public static class Builder {

        /**
         * 30 * 1000 = 30000 milliseconds.
         */
        public static final long DEFAULT_TIMEOUT = 30 * 1000;
        public long timeout = DEFAULT_TIMEOUT;
        public CountDownLatch latch;
        public List<Runnable> requests;

        public Builder(@NonNull CountDownLatch latch) {
            this.latch = latch;
            requests = new CopyOnWriteArrayList<>();
        }

        /**
         * A null request is ignored. Only DeviceListRequest and SecondaryHomeDetailInfoRequest
         * receive the builder's latch; any other Runnable is stored, but build() never uses it.
         */
        public Builder addRequest(Runnable request) {
            if (request == null)
                return this;

            requests.add(request);

            if (request instanceof DeviceListRequest) {
                ((DeviceListRequest) request).setLatch(latch);
            } else if (request instanceof SecondaryHomeDetailInfoRequest) {
                ((SecondaryHomeDetailInfoRequest) request).setLatch(latch);
            }

            return this;
        }

        public Builder setTimeout(long timeout) {
            // Zero or negative values fall back to the default, so setTimeout(-1) gives 30000 ms.
            this.timeout = timeout <= 0 ? DEFAULT_TIMEOUT : timeout;
            return this;
        }

        public DeviceListComposeRequest build(long homeId) {
            DeviceListComposeRequest request = new DeviceListComposeRequest(latch, homeId, timeout);

            // If several requests of the same type were added, the last one wins. A type that was
            // never added leaves its field null.
            for (Runnable r : requests) {
                if (r instanceof DeviceListRequest) {
                    request.deviceListRequest = (DeviceListRequest) r;
                } else if (r instanceof SecondaryHomeDetailInfoRequest) {
                    request.secondaryRequest = (SecondaryHomeDetailInfoRequest) r;
                }

            }

            return request;
        }

    }
}
