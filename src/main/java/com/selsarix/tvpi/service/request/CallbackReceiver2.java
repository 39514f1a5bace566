package com.selsarix.tvpi.service.request;

import com.selsarix.tvpi.service.callback.Callback2;

/**
 * What an account-service call returns: the request is sent when the caller sets its callback.
 */
public interface CallbackReceiver2<T> {

    void setCallback(Callback2<T> callback);
}
