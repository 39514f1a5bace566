/*
 * Serializable data for a cancel row: the text to show and a color resource id that the adapter
 * applies to that text.
 */
package com.selsarix.tvpi.views.paydiaglog;

import java.io.Serializable;

public class PayDialogCancelModel implements Serializable{
    /**
     * 序列化
     */
    private static final long serialVersionUID = 2000L;

    public String title;
    public int colorResourceId;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setColorResourceId(int colorResourceId) {
        this.colorResourceId = colorResourceId;
    }

    public String getTitle() {
        return title;
    }

    public int getColorResourceId() {
        return colorResourceId;
    }
}
