package com.pelvalix.mirror.dlna.bean;

import android.os.Parcel;

import java.io.Serializable;

/** A photo of the phone's MediaStore; pushed to the TV as http://phone:9999/r?id=ID&type=image. */
public class ImageData extends MediaData implements Serializable {
    /** The file path on the phone (MediaStore DATA). */
    public String data;
    public String bucketName;
    public String thumb;

    @Override
    public String getURI(String ip) {
        return MediaUris.uri(ip, id, "image");
    }

    /** The same media on the HTTP server at the given port. */
    public String getURI(String ip, int port) {
        return MediaUris.uri(ip, port, id, "image");
    }

    @Override
    public String getMediaData(String uri) {
        return MediaUris.didl(id, tittle, "object.item.imageItem.photo", "image/*", size, uri);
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
