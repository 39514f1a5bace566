package com.selsarix.tvpi.views.commondialog;

/**
 * One row of a CommonDialogFragment: an optional icon (a resource id above 0 wins over the URL),
 * an optional text color resource (0 keeps the default) and the title.
 */
public class CommonModel {
    public int iconResourceId;
    public String iconUrl;
    public int colorResourceId;
    public String title;

    public CommonModel(int iconResourceId, String iconUrl, int colorResourceId, String title) {
        this.iconResourceId = iconResourceId;
        this.iconUrl = iconUrl;
        this.colorResourceId = colorResourceId;
        this.title = title;
    }
}
