/*
 * Holds one television's IP, model, name and activation ID as public string fields with getters
 * and setters. Unlike MediaInfo, it does not override equals or hashCode, so two instances are
 * equal only when they are the same object.
 */
package com.obbetia.voice.mtcsdk.bean;

public class TvInfo {

    //电视IP
    public String tvip;
    //电视设备模式
    public String tvmodel;
    //电视设备名称
    public String tvname;
    //电视设备激活ID(SN)
    public String tvactiveid;


    public String getTvactiveid() {
        return tvactiveid;
    }

    public String getTvip() {
        return tvip;
    }

    public String getTvmodel() {
        return tvmodel;
    }

    public String getTvname() {
        return tvname;
    }

    public void setTvactiveid(String tvactiveid) {
        this.tvactiveid = tvactiveid;
    }

    public void setTvip(String tvip) {
        this.tvip = tvip;
    }

    public void setTvmodel(String tvmodel) {
        this.tvmodel = tvmodel;
    }

    public void setTvname(String tvname) {
        this.tvname = tvname;
    }

    @Override
    public String toString() {
        return "TvInfo{" +
                "tvip='" + tvip + '\'' +
                ", tvmodel='" + tvmodel + '\'' +
                ", tvname='" + tvname + '\'' +
                ", tvactiveid='" + tvactiveid + '\'' +
                '}';
    }

    /**
     * Sets only the IP and activation ID; name and model stay null.
     */
    public TvInfo(String tvip, String tvactiveid) {
        this.tvip = tvip;
        this.tvactiveid = tvactiveid;
    }

    /**
     * The activation ID comes second here, before name and model, which differs from the order the
     * fields are declared in; swapping arguments silently stores values in the wrong fields.
     */
    public TvInfo(String tvip, String tvactiveid, String tvname, String tvmodel) {
        this.tvip = tvip;
        this.tvactiveid = tvactiveid;
        this.tvname = tvname;
        this.tvmodel = tvmodel;
    }

    /**
     * Leaves every field null.
     */
    public TvInfo() {
    }
}
