/*
 * Pairs a TimeRangeBean with a checked flag, so a list of ranges can carry a selection state for
 * each entry.
 */
package com.sf.ipcamera.upgrade;

import com.tuya.smart.camera.middleware.cloud.bean.TimeRangeBean;

public class TimeRangeItem {
    private TimeRangeBean timeRangeBean;

    private boolean checked;

    /**
     * Both values are stored as given; a null bean is accepted.
     */
    public TimeRangeItem(TimeRangeBean timeRangeBean, boolean checked){
        this.timeRangeBean = timeRangeBean;
        this.checked = checked;
    }
    public TimeRangeBean getTimeRangeBean() {
        return timeRangeBean;
    }


    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setTimeRangeBean(TimeRangeBean timeRangeBean) {
        this.timeRangeBean = timeRangeBean;
    }
}
