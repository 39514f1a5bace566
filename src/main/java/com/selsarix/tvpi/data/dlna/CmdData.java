/*
 * Command message serialized to JSON with Gson. Both constructors set type to "command", and the
 * four-argument form also sets session and mode. A default Gson instance leaves null fields out of
 * the output.
 */
package com.selsarix.tvpi.data.dlna;

import com.google.gson.Gson;

public class CmdData {

    public String type;
    public String mode;
    public String cmd;
    public String param;
    public String session;

    public CmdData(String cmd, String param){
        this.cmd = cmd;
        this.param = param;
        type = "command";
    }

    public CmdData(String session, String mode, String cmd, String param){
        this.session = session;
        this.cmd = cmd;
        this.param = param;
        this.mode = mode;
        this.type = "command";
    }

    public String toJson() {
        String ret = null;
        Gson gson = new Gson();
        ret = gson.toJson(this);
        return ret;
    }
}
