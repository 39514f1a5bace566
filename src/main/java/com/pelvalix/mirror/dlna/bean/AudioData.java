package com.pelvalix.mirror.dlna.bean;

import android.os.Parcel;

import java.io.Serializable;

/** A song of the phone's MediaStore; pushed to the TV as http://phone:9999/r?id=ID&type=audio. */
public class AudioData extends MediaData implements Serializable {
    public String url;
    public String data;
    public String bucketName;
    public long duration;
    public String singer;
    public int albumId;

    @Override
    public String getURI(String ip) {
        return MediaUris.uri(ip, id, "audio");
    }

    /** The same media on the HTTP server at the given port. */
    public String getURI(String ip, int port) {
        return MediaUris.uri(ip, port, id, "audio");
    }

    @Override
    public String getMediaData(String uri) {
        return MediaUris.didl(id, tittle, "object.item.audioItem.musicTrack", "audio/*", size, uri);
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
        dest.writeInt(albumId);
    }
}
