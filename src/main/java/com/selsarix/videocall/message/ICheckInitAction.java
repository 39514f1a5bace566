/*
 * Result callback for MessageManager.startCheckInitAction, reporting whether RTM initialization
 * succeeded.
 */
package com.selsarix.videocall.message;

public interface ICheckInitAction {
    void onSuccess();
    void onFailed();
}
