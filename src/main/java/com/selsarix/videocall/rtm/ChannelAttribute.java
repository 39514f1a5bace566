/*
 * A Parcelable record of a named channel attribute with its value, a user id and a last-update
 * time. Fields are written and read in the fixed order key, value, userId, time. CREATOR builds
 * new instances from a Parcel and readFromParcel refills an existing one, so the constructor,
 * readFromParcel and writeToParcel must all keep that order or the fields shift.
 */
package com.selsarix.videocall.rtm;

import android.os.Parcel;
import android.os.Parcelable;

public class ChannelAttribute implements Parcelable {

    /**
     * AttributeName
     */
    private String key;
    /**
     * AttributeValue
     */
    private String value;
    /**
     * userId
     */
    private String userId;
    /**
     * last update of the Attribute
     */
    private long time;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Used to build an attribute through setters; the strings start null and time starts at zero.
     */
    public ChannelAttribute(){

    }

    protected ChannelAttribute(Parcel in) {
        key = in.readString();
        value = in.readString();
        userId = in.readString();
        time = in.readLong();
    }

    @Override
    public int describeContents() {
        // Zero reports that the parcelled data holds no file descriptors.
        return 0;
    }

    public static final Creator<ChannelAttribute> CREATOR = new Creator<ChannelAttribute>() {
        @Override
        public ChannelAttribute createFromParcel(Parcel in) {
            return new ChannelAttribute(in);
        }

        @Override
        public ChannelAttribute[] newArray(int size) {
            return new ChannelAttribute[size];
        }
    };

    /**
     * Reads into this instance in the order writeToParcel wrote, replacing all four fields.
     */
    public void readFromParcel(Parcel dst) {
        key = dst.readString();
        value = dst.readString();
        userId = dst.readString();
        time = dst.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(value);
        dest.writeString(userId);
        dest.writeLong(time);
    }
}
