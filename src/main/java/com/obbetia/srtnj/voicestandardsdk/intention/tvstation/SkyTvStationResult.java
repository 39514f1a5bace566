package com.obbetia.srtnj.voicestandardsdk.intention.tvstation;

import android.os.Parcel;
import android.os.Parcelable;

/** One channel of a TV-station answer: where it plays (source) and its id there. */
public class SkyTvStationResult implements Parcelable {
    private String source;
    private String channel_id;

    public SkyTvStationResult() {
    }

    protected SkyTvStationResult(Parcel in) {
        source = in.readString();
        channel_id = in.readString();
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(source);
        dest.writeString(channel_id);
    }

    public static final Creator<SkyTvStationResult> CREATOR = new Creator<SkyTvStationResult>() {
        @Override
        public SkyTvStationResult createFromParcel(Parcel in) {
            return new SkyTvStationResult(in);
        }

        @Override
        public SkyTvStationResult[] newArray(int size) {
            return new SkyTvStationResult[size];
        }
    };

    @Override
    public String toString() {
        return "SkyTvStationResult{source=" + source + ", channel_id=" + channel_id + "}";
    }
}
