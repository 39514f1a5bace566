/*
 * Extends BaseResult with session, request and signing fields and maps the inherited success flag
 * and message to one of three status codes. getStatus is the only method combining fields; the
 * others read or write a single field, with defaults supplied by getExtra and isEnabled.
 */
package data.report.model;

import data.util.StringUtils;

/**
 * 上报返回结果数据结构.
 */
public final class ReportResult extends BaseResult {
    /**
     * Starts empty rather than null, unlike the other string fields.
     */
    public String sessionId = "";

    /** sessionId setter. */
    private void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /** sessionId getter. */
    private String getSessionId() {
        return this.sessionId;
    }

    public String sign;
    public String flag;
    public String token;
    public String requestId;
    public String extra;
    public String nonce;
    public String timestamp;
    public String appId;

    public static final String SUCCESS = "SUCCESS";
    public static final String APPKEY_ERROR = "APPKEY_ERROR";

    /**
     * Codes are not in outcome order: failure is 2 and the appKey error is 3.
     */
    public static final int STATUS_SUCCESS = 1;
    public static final int STATUS_APPKEY_ERROR = 3;
    public static final int STATUS_FAILURE = 2;

    /** 根据结果计算状态码. */
    private int getStatus() {
        // Success alone is not enough: success with an empty requestId still gives 2, while
        // success with requestId set gives 1.
        if (this.success) {
            if (StringUtils.isEmpty(requestId)) {
                return STATUS_FAILURE;
            } else {
                return STATUS_SUCCESS;
            }
        }
        // Only a failed result whose message is exactly APPKEY_ERROR gives 3; any other message,
        // for example the default empty one, gives 2.
        if  (APPKEY_ERROR.equals(this.message)) {
            return STATUS_APPKEY_ERROR;
        }

        return STATUS_FAILURE;
    }

    /** requestId setter. */
    private void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    /** isEnabled. */
    private boolean isEnabled() {
        // True only for the exact string 1; null or any other value gives false.
        return "1".equals(this.flag);
    }


    /** appId setter. */
    private void setAppId(String appId) {
        this.appId = appId;
    }

    /** extra getter. */
    private String getExtra() {
        // A null extra reads as 0; an empty string is returned as is.
        return this.extra != null ? this.extra : "0";
    }

    /** flag setter. */
    private void setFlag(String flag) {
        this.flag = flag;
    }

    /** requestId getter. */
    private String getRequestId() {
        return this.requestId;
    }

    /** extra setter. */
    private void setExtra(String extra) {
        this.extra = extra;
    }

    /** appId getter. */
    private String getAppId() {
        return this.appId;
    }

    /** sign setter. */
    private void setSign(String sign) {
        this.sign = sign;
    }

    /** flag getter. */
    private String getFlag() {
        return this.flag;
    }

    /** timestamp setter. */
    private void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    /** sign getter. */
    private String getSign() {
        return this.sign;
    }

    /** token setter. */
    private void setToken(String token) {
        this.token = token;
    }
    
    /** timestamp getter. */
    private String getTimestamp() {
        return this.timestamp;
    }

    /** nonce setter. */
    private void setNonce(String nonce) {
        this.nonce = nonce;
    }

    /** token getter. */
    private String getToken() {
        return this.token;
    }

    /** nonce getter. */
    private String getNonce() {
        return this.nonce;
    }
  
}
