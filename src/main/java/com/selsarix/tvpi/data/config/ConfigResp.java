/*
 * Config response envelope holding a status code, a message and a ConfigData payload.
 */
package com.selsarix.tvpi.data.config;

import java.io.Serializable;

public class ConfigResp implements Serializable{
    public int code;
    public String msg;
    public ConfigData data;

}
