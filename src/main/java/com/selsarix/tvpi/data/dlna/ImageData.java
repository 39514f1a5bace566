package com.selsarix.tvpi.data.dlna;

import android.os.Parcel;

import java.io.Serializable;

/** A photo of the phone's MediaStore, served to the TV by the phone's HTTP server (/r?id=ID&type=image). */
public class ImageData extends MediaData implements Serializable {
    /** The file path on the phone (MediaStore DATA). */
    public String data;
    public String bucketName;
    public String thumb;

    @Override
    public String getURI(String serverIP, int port) {
        return "http://" + serverIP + ":" + port + "/r?id=" + id + "&type=image";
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
        dest.writeString(data);
        dest.writeString(bucketName);
    }
}
