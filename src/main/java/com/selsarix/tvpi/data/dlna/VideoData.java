package com.selsarix.tvpi.data.dlna;

import android.os.Parcel;

import java.io.Serializable;

/** A video of the phone's MediaStore, served to the TV by the phone's HTTP server (/r?id=ID&type=video). */
public class VideoData extends MediaData implements Serializable {
    public String url;
    public long duration;
    public String resolution;
    public String thumbnailPath;
    public transient android.graphics.Bitmap thumbnail;

    @Override
    public String getURI(String serverIP, int port) {
        return "http://" + serverIP + ":" + port + "/r?id=" + id + "&type=video";
    }

    @Override
    public String getMedioData(String serverIP) {
        return tittle;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(tittle);
        dest.writeLong(size);
        dest.writeString(url);
        dest.writeLong(duration);
        dest.writeString(resolution);
        dest.writeString(thumbnailPath);
    }
}
