/*
 * Holds the fields of a report request as public strings plus a map of extras. Four getters pass
 * payload, signature, deviceId and channel through StringUtils.encode, while the rest return the
 * stored value as is; since every accessor is private, code outside this class can only reach the
 * raw, unencoded fields.
 */
package data.report.model;

import java.util.HashMap;
import java.util.Map;

import data.util.StringUtils;

/**
 * 上报请求参数数据结构.
 */
public final class ReportParams {
    public String payload;
    public String signature;
    public String traceId;
    public String deviceId;
    public String channel;
    /**
     * May be null; getExtras then supplies an empty map instead.
     */
    public Map<String, String> extras;
    public String userId;
    public String bizType;
    public String version;
    public String clientIp;

    /** traceId getter. */
    private String getTraceId() {
        // Unlike payload, traceId is returned without encoding.
        return this.traceId;
    }

    /** traceId setter. */
    private void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    /** extras setter. */
    private void setExtras(Map<String, String> extras) {
        this.extras = extras;
    }

    /** payload getter. */
    private String getPayload() {
        // Returns the encoded form; the field itself keeps the raw value set by setPayload.
        return StringUtils.encode(this.payload);
    }

    /** payload setter. */
    private void setPayload(String payload) {
        this.payload = payload;
    }

    /** signature getter. */
    private String getSignature() {

        return StringUtils.encode(this.signature);
    }

    /** signature setter. */
    private void setSignature(String signature) {
        this.signature = signature;
    }

    /** deviceId getter. */
    private String getDeviceId() {

        return StringUtils.encode(this.deviceId);
    }

    /** deviceId setter. */
    private void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**  channel getter. */
    private String getChannel() {

        return StringUtils.encode(this.channel);
    }

    /** channel setter. */
    private void setChannel(String channel) {
        this.channel = channel;
    }

    /**  extras getter. */

    private Map<String, String> getExtras() {
        // When extras is null a fresh HashMap is returned but not stored, so entries put into it
        // are lost and the next call gets another empty map.
        return this.extras != null ? this.extras : new HashMap<String, String>();
    }

    /** userId setter. */
    private void setUserId(String userId) { this.userId = userId; }

    /** userId getter. */
    private String getUserId() { return this.userId; }

    /** bizType setter. */
    private void setBizType(String bizType) { this.bizType = bizType; }

    /** bizType getter. */
    private String getBizType() { return this.bizType; }

    /** version setter. */
    private void setVersion(String version) { this.version = version; }

    /** version getter. */
    private String getVersion() { return this.version; }

    /** clientIp setter. */
    private void setClientIp(String clientIp) { this.clientIp = clientIp; }

    /** clientIp getter. */
    private String getClientIp() { return this.clientIp; }
}
