package com.sf.ipcamera.upgrade;

/** One SD-card recording of a day (seconds since epoch), read by fastjson from the record time slices. */
public class RecordItem {
    private int startTime;
    private int endTime;

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }
}
