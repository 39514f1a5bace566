package com.selsarix.tvpi.service.callback;

/**
 * The result of one account-service request: onStart when it is sent, then either onSuccess with
 * the data or onException with the reason (the server's message, or the network error).
 * All three arrive on the main thread.
 */
public interface Callback2<T> {

    void onStart();

    void onSuccess(T data);

    void onException(Exception e);

    /** For callers that only need the outcome: onStart does nothing. */
    abstract class BaseCallback<T> implements Callback2<T> {
        @Override
        public void onStart() {
        }
    }
}
