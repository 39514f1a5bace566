/*
 * Reply envelope holding a status code, the command it answers, a message text and a payload;
 * toJson serializes all four public fields with a new Gson instance.
 */
package com.selsarix.tvpi.tvservice.bean;

import com.google.gson.Gson;

public class TVResponse {
    public int code;
    public String cmd;
    public String msg;
    public Object data;

    public TVResponse(int code, String cmd, String msg, Object data) {
        this.code = code;
        this.cmd = cmd;
        this.msg = msg;
        this.data = data;
    }

    public String toJson() {
        return new Gson().toJson(this);
    }
}
