/*
 * Pairs a command name with any payload and turns both fields into JSON through a new Gson
 * instance.
 */
package com.selsarix.tvpi.tvservice.bean;

import com.google.gson.Gson;

public class TVMessage {
    public String cmd;
    public Object data;

    public TVMessage(String cmd, Object data) {
        this.cmd = cmd;
        this.data = data;
    }

    public String toJson() {
        return new Gson().toJson(this);
    }
}
