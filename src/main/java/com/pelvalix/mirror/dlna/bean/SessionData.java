package com.pelvalix.mirror.dlna.bean;

import com.google.gson.e_2;

public class SessionData {
    public String hostname;
    public String ip;
    public String json;
    public String port;

    public SessionData(String _hostname,String _ip,String _json,String _port){
        hostname = _hostname;
        ip = _ip;
        json = _json;
        port = _port;
    }

    /**
     * Builds a throwaway SessionData and returns e_2.toJson of it, and since port is a String it
     * is passed as text.
     */
    public static String getData(String _hostname,String _ip,String _json,String _port){
        SessionData data = new SessionData(_hostname, _ip, _json, _port);
        e_2 gson = new e_2();
        return gson.toJson(data);
    }

    public String getHostname() {
        return hostname;
    }

    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

}
