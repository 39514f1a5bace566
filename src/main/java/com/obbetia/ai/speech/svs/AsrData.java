/*
 * Holds the state of one speech recognition request: its ids, creation time, progress flags,
 * latest result text and timing values. isInvalid decides when the record can be dropped: end of
 * speech has been flagged and a final result or a cancel has been recorded, or the creation time
 * is more than the timeout away from the current clock. getReportedData turns a subset of the
 * fields into a JSON string.
 */
package com.obbetia.ai.speech.svs;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AsrData {
    public static final int STATE_IDLE = 0;
    public static final int STATE_LISTENING = 1;
    public static final int STATE_THINKING = 2;
    public static final int STATE_SPEAKING = 3;

    public int asrId;
    public long createTime;
    public String dialogRequestId;
    public String sessionId = "";
    public boolean isVad;
    public boolean isEndSpeech;//是否已发送endSpeech
    public boolean hasFinalResult;//是否已处理final状态的结果
    public int cancelType;
    public boolean hasSendEnd;//是否已结束
    public boolean hasForceEnd;//是否已强制结束
    public String lastResult;
    public int postIndex = 0;//发送的语音包index
    public int duration;//语音时长
    public long firstWordDuration;//首字时间
    public long lastWordDuration;//尾字时间

    /**
     * 3 * 60 * 1000 = 180000 ms, so a record lasts three minutes at most.
     */
    int timeoutMillis = 3 * 60 * 1000;

    public AsrData() {
    }

    /**
     * asrId is left at 0 when this constructor is used.
     */
    public AsrData(long createTime, String dialogRequestId, boolean isVad) {
        this(0, createTime, dialogRequestId, isVad);
    }

    public AsrData(int asrId, long createTime, String dialogRequestId, boolean isVad) {
        this.asrId = asrId;
        this.createTime = createTime;
        this.dialogRequestId = dialogRequestId;
        this.isVad = isVad;
    }

    /**
     * Math.abs also expires a record whose createTime lies ahead of the clock. For example,
     * created at 1000 and checked at 181001, the gap of 180001 is over 180000, so the record is
     * invalid whatever its flags are.
     */
    boolean isInvalid() {
        return (isEndSpeech && (hasFinalResult || cancelType
                > 0)) || Math.abs(createTime - System.currentTimeMillis()) > timeoutMillis;
    }

    public String getReportedData() {
        try {
            return new JSONObject().put("asrId", asrId).put("createTime", createTime).put("dialogRequestId", dialogRequestId).put("sessionId", sessionId).put("isVad", isVad).put("lastResult", lastResult).put("duration", duration).put("firstWordDuration", firstWordDuration).put("lastWordDuration", lastWordDuration).put("cancelType", cancelType).toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only when JSONException is thrown, so callers can get null instead of a JSON
        // string.
        return null;
    }

    public boolean hasResult() {
        return !TextUtils.isEmpty(lastResult);
    }

    public boolean isCanceled() {
        // Any positive cancelType counts as a cancel. Zero and negative values do not.
        return cancelType > 0;
    }

    @Override
    public String toString() {
        return "AsrData{" +
                "createTime=" + createTime +
                ", dialogRequestId='" + dialogRequestId + '\'' +
                ", sessionId='" + sessionId + '\'' +
                ", isVad=" + isVad +
                ", isEndSpeech=" + isEndSpeech +
                ", hasFinalResult=" + hasFinalResult +
                ", cancelType=" + cancelType +
                ", hasSendEnd=" + hasSendEnd +
                ", hasForceEnd=" + hasForceEnd +
                ", lastResult='" + lastResult + '\'' +
                ", postIndex=" + postIndex +
                ", duration=" + duration +
                '}';
    }
}
