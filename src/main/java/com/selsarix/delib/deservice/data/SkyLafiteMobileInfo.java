/*
 * Carries a type string and an arbitrary content value as an Android Parcelable. writeToParcel
 * writes type and then content, and the Parcel constructor that CREATOR calls reads them back in
 * that same order.
 */
package com.selsarix.delib.deservice.data;

import android.os.Parcel;
import android.os.Parcelable;

public class SkyLafiteMobileInfo implements Parcelable{
    private String type;
    private Object content;

    public Object getContent() {
        return content;
    }

    public String getType() {
        return type;
    }

    public void setContent(Object content) {
        this.content = content;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String toString() {
        String str =
                "type: " + type + "\n" +
                        "content: " + content;

        return str;
    }

    public static final Creator<SkyLafiteMobileInfo> CREATOR = new Creator<SkyLafiteMobileInfo>() {
        @Override
        public SkyLafiteMobileInfo createFromParcel(Parcel in) {
            return new SkyLafiteMobileInfo(in);
        }

        @Override
        public SkyLafiteMobileInfo[] newArray(int size) {
            return new SkyLafiteMobileInfo[size];
        }
    };

    protected SkyLafiteMobileInfo(Parcel in) {
        type = in.readString();
        // The class's own loader lets readValue rebuild Parcelable or Serializable content whose
        // classes belong to the app.
        content = in.readValue(SkyLafiteMobileInfo.class.getClassLoader());
    }

    public SkyLafiteMobileInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        // writeValue accepts only types that Parcel supports and throws a RuntimeException for any
        // other, so content must be one of those types.
        dest.writeValue(content);
    }
}
