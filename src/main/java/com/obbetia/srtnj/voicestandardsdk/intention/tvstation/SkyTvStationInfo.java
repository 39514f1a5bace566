package com.obbetia.srtnj.voicestandardsdk.intention.tvstation;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/** The TV-station service's answer (error "success" and status 0 when found) with the query it answers. */
public class SkyTvStationInfo implements Parcelable {
    private String error;
    private int status;
    private List<SkyTvStationResult> find_result;
    private String input;

    public SkyTvStationInfo() {
    }

    protected SkyTvStationInfo(Parcel in) {
        error = in.readString();
        status = in.readInt();
        find_result = in.createTypedArrayList(SkyTvStationResult.CREATOR);
        input = in.readString();
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<SkyTvStationResult> getFind_result() {
        return find_result;
    }

    public void setFind_result(List<SkyTvStationResult> find_result) {
        this.find_result = find_result;
    }

    public String getInput() {
        return input;
    }

    public void setInput(String input) {
        this.input = input;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(error);
        dest.writeInt(status);
        dest.writeTypedList(find_result == null ? new ArrayList<SkyTvStationResult>() : find_result);
        dest.writeString(input);
    }

    public static final Creator<SkyTvStationInfo> CREATOR = new Creator<SkyTvStationInfo>() {
        @Override
        public SkyTvStationInfo createFromParcel(Parcel in) {
            return new SkyTvStationInfo(in);
        }

        @Override
        public SkyTvStationInfo[] newArray(int size) {
            return new SkyTvStationInfo[size];
        }
    };

    @Override
    public String toString() {
        return "SkyTvStationInfo{error=" + error + ", status=" + status + ", find_result=" + find_result
                + ", input=" + input + "}";
    }
}
