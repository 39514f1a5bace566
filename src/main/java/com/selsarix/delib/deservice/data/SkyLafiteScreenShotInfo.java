/*
 * Carries an IP string and an int port as an Android Parcelable. writeToParcel writes ip and then
 * port, and the Parcel constructor that CREATOR calls reads them back in that same order.
 */
package com.selsarix.delib.deservice.data;

import android.os.Parcel;
import android.os.Parcelable;

public class SkyLafiteScreenShotInfo implements Parcelable{
    private String ip;
    private int port;

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String toString() {
        String str =
                        "ip: " + ip + "\n" +
                        "port: " + port;

        return str;
    }

    public static final Creator<SkyLafiteScreenShotInfo> CREATOR = new Creator<SkyLafiteScreenShotInfo>() {
        @Override
        public SkyLafiteScreenShotInfo createFromParcel(Parcel in) {
            return new SkyLafiteScreenShotInfo(in);
        }

        @Override
        public SkyLafiteScreenShotInfo[] newArray(int size) {
            return new SkyLafiteScreenShotInfo[size];
        }
    };

    protected SkyLafiteScreenShotInfo(Parcel in) {
        // The read order must match writeToParcel, because a Parcel holds values by position, not
        // by name.
        ip = in.readString();
        port = in.readInt();
    }

    public SkyLafiteScreenShotInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ip);
        dest.writeInt(port);
    }
}
