/*
 * Defines the callback that a CallbackReceiver delivers to: onStart, then either onSuccess with
 * the data or onException with the failure. AbstractRequestCallback leaves onStart empty.
 * ErrorToastCallback also ignores success and turns failures into user feedback.
 */
package com.wellaren.videocall.network.callback;

import android.util.Log;

import com.wellaren.videocall.util.LogoutHelper;
import com.selsarix.tvpi.library.network.okhttp.TokenInvalidException;
import com.selsarix.tvpi.library.utils.ToastHelper;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * 请求回调接口
 */
public interface RequestCallback<T> {

    /**
     * 请求开始
     */
    void onStart();

    /**
     * 请求成功
     */
    void onSuccess(T data);

    /**
     * 请求异常
     */
    void onException(Exception exception);

    abstract class AbstractRequestCallback<T> implements RequestCallback<T> {

        @Override
        public void onStart() {

        }

    }

    /**
     * 错误信息Toast显示
     */
    class ErrorToastCallback<T> extends AbstractRequestCallback<T> {

        private static final String TAG = "a$a";

        @Override
        public void onSuccess(T data) {

        }

        @Override
        public void onException(Exception exception) {
            Log.w(TAG, "请求失败 " + ("onFailed:" + exception.getMessage()));
            // TokenInvalidException, which ApiStringCallback throws for code 20121, triggers
            // logout and re-login instead of a toast.
            if (exception instanceof TokenInvalidException) {
                Log.d(TAG, exception.toString());
                LogoutHelper.LogoutAndReLogin();
                return;
            } else if (exception instanceof UnknownHostException || exception instanceof ConnectException || exception instanceof SocketTimeoutException) {
                // Unknown host, refused connection and timeout all lead to one fixed
                // network-failure message, and any other exception shows its own message.
                ToastHelper.showGlobalLong("网络连接失败");
                return;
            }
            ToastHelper.showGlobalLong(exception.getMessage());
        }
    }
}
