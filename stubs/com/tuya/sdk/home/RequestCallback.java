// Stand-in for the Tuya home SDK (not served): support types of the com.tuya.sdk.home request classes in the tree; no cloud.
package com.tuya.sdk.home;

public interface RequestCallback<T> {
    void onSuccess(T result);

    void onFailure(String errCode, String errMsg);
}
