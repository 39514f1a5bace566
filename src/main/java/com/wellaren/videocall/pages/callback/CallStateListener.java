package com.wellaren.videocall.pages.callback;

import java.util.List;

/**
 * 接听超时及挂断等通话状态
 */
public interface CallStateListener {

    /**
     * 通话开始
     */
    void onCallSuccess();

    /**
     * 通话挂断
     */
    void onHangUp();

    /**
     * 接听超时
     * @param accounts 没有接听的成员列表
     */
    void onTimeOut(List<String> accounts);
}
