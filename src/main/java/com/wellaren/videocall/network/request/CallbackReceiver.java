/*
 * Accepts the callback that later receives one request's result or failure.
 */
package com.wellaren.videocall.network.request;

import com.wellaren.videocall.network.callback.RequestCallback;

public interface CallbackReceiver<T> {

    void setCallback(RequestCallback<T> callback);
}
