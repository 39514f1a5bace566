/*
 * Generic response envelope that Gson fills from the server's code, msg and data fields, with data
 * typed by the caller's T. The constants name known code values, 0 meaning success. If the JSON
 * has no code field, the int keeps its default 0 and so equals RESPONSE_SUCCESS. Java
 * serialization of the envelope succeeds only when the data value is serializable too.
 */
package com.selsarix.tvpi.library.network.okhttp;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * @desc : 网络请求的返回数据项封装类
 */
public class Resp<T> implements Serializable {
    /**
     * 返回数据通用字段，网络请求异常
     */
    public static final int RESPONSE_FAIL = 500;
    /**
     * 返回数据通用字段，未知响应
     */
    public static final int RESPONSE_UNKNOW = 10002;
    /**
     * 请求正常
     */
    public static final int RESPONSE_SUCCESS = 0;
    /**
     * 返回数据msg，用户不存在
     */
    public static final int RESPONSE_USER_NO_EXIST = 60001;
    /**
     * 返回数据msg，云性server访问失败
     */
    public static final int RESPONSE_USER_LOGIN_CXSERVER_REEOR = 60002;
    /**
     * 返回数据msg，账户信息错误
     */
    public static final int RESPONSE_USER_SESSIONID_KICKOUT = 60004;
    /**
     * 返回数据msg，账户信息过期
     */
    public static final int RESPONSE_USER_SESSIONID_TIMEOUT = 60005;
    /**
     * 返回数据msg，账户服务器错误
     */
    public static final int RESPONSE_USER_ACCOUNT_SERVER_REEOR = 60007;
    /**
     * json异常
     */
    public static final int PARSE_ERROR = -1;
    /**
     * 服务器端响应码 0代表成功
     */
    @SerializedName("code")
    public int code;
    /**
     * 服务器端响应消息，code不为0时，应该包含错误原因
     */
    @SerializedName("msg")
    public String message;
    /**
     * 响应实体对象
     */
    @SerializedName("data")
    public T data;

    /**
     * Renders data through its own toString, so the output grows with the payload.
     */
    @Override
    public String toString() {
        return "Resp{" +
                "code=" + code +
                ", data=" + data +
                ", message='" + message + '\'' +
                '}';
    }
}
