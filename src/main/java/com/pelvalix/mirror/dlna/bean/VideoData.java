package com.pelvalix.mirror.dlna.bean;

import android.os.Parcel;

import java.io.Serializable;

/** A video of the phone's MediaStore; pushed to the TV as http://phone:9999/r?id=ID&type=video. */
public class VideoData extends MediaData implements Serializable {
    public boolean isLocal = true;
    public long duration;
    /** The file path on the phone (MediaStore DATA). */
    public String url;
    /** The poster the local video list loads for the row. */
    public transient android.graphics.Bitmap thumbnail;
    public String thumbnailPath;
    public String resolution;

    public VideoData() {
    }

    public VideoData(boolean isLocal) {
        this.isLocal = isLocal;
    }

    @Override
    public String getURI(String ip) {
        return MediaUris.uri(ip, id, "video");
    }

    /** The same media on the HTTP server at the given port. */
    public String getURI(String ip, int port) {
        return MediaUris.uri(ip, port, id, "video");
    }

    @Override
    public String getMediaData(String uri) {
        return MediaUris.didl(id, tittle, "object.item.videoItem", "video/*", size, uri);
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
        dest.writeLong(duration);
        dest.writeString(url);
        dest.writeString(thumbnailPath);
        dest.writeString(resolution);
    }
}
