package com.selsarix.tvpi.data.video;

public class ReserveStateResp {
    public String returnCode ;//返回状态码
    public String message ;//消息
    public ReserveState data;

    /**
     * Inner class is non-static, so creating one needs an enclosing ReserveStateResp instance.
     */
    public class ReserveState{
        public boolean isReserve;//是否已预约 true:已预约， false：未预约
    }
}
