/*
 * Serializable data for a platform row: its title and a drawable resource id that the adapter
 * draws at 40dp to the left of the title.
 */
package com.selsarix.tvpi.views.paydiaglog;

import java.io.Serializable;

public class PayDialogPlatformModel implements Serializable {
    /**
     * 序列化
     */
    private static final long serialVersionUID = 1L;

    public String title;
    public int iconResourceId;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIconResourceId(int iconResourceId) {
        this.iconResourceId = iconResourceId;
    }

    public String getTitle() {
        return title;
    }

    public int getIconResourceId() {
        return iconResourceId;
    }
}
