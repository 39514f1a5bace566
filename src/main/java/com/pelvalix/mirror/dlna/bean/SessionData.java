package com.pelvalix.mirror.dlna.bean;

import com.google.gson.Gson;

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
     * Builds a throwaway SessionData and returns Gson.toJson of it, and since port is a String it
     * is passed as text.
     */
    public static String getData(String _hostname,String _ip,String _json,String _port){
        SessionData data = new SessionData(_hostname, _ip, _json, _port);
        Gson gson = new Gson();
        return gson.toJson(data);
    }

    public String getHostname() {
        return hostname;
    }

    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

}
