package com.selsarix.tvpi.data.dlna;

import android.os.Parcel;

import java.io.Serializable;

/** A song of the phone's MediaStore, served to the TV by the phone's HTTP server (/r?id=ID&type=audio). */
public class AudioData extends MediaData implements Serializable {
    public String url;
    public long duration;
    public String singer;

    @Override
    public String getURI(String serverIP, int port) {
        return "http://" + serverIP + ":" + port + "/r?id=" + id + "&type=audio";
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
        dest.writeString(singer);
    }
}
