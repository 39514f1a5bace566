/*
 * Outcome callback with separate success and failure methods, neither carrying any detail.
 */
package com.selsarix.videocall.rtm.callback;

/**
 * 判断成功或失败
 */
public interface ResultCallback2 {
    void success();
    void fail();
}
