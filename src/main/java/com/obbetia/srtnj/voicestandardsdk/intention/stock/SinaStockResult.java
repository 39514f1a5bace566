package com.obbetia.srtnj.voicestandardsdk.intention.stock;

import android.os.Parcel;
import android.os.Parcelable;

/** The stock service's answer, handed on with the query it answers (the only member its users touch). */
public class SinaStockResult implements Parcelable {
    private String input;

    public SinaStockResult() {
    }

    protected SinaStockResult(Parcel in) {
        input = in.readString();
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
        dest.writeString(input);
    }

    public static final Creator<SinaStockResult> CREATOR = new Creator<SinaStockResult>() {
        @Override
        public SinaStockResult createFromParcel(Parcel in) {
            return new SinaStockResult(in);
        }

        @Override
        public SinaStockResult[] newArray(int size) {
            return new SinaStockResult[size];
        }
    };

    @Override
    public String toString() {
        return "SinaStockResult{input=" + input + "}";
    }
}
