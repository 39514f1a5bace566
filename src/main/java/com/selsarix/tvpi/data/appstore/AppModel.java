package com.selsarix.tvpi.data.appstore;

import java.util.List;

/**
 * One app of the TV app store, as appList.html / searchAppEx.html / appDetail.html send it, plus
 * the phone-side state the lists keep on it: status (0 not on the TV, 1 installed, 2 installing),
 * mainActivity (from the TV's app list), edit-mode and selection flags of the "my apps" screen.
 */
public class AppModel {
    public int appId;
    public String appName;
    public String appVersion;
    public String desc;
    /** Number of installs. */
    public long downloads;
    /** Sent back to the TV with a download request (version tag). */
    public String extra;
    /** Bytes. */
    public long fileSize;
    public float grade;
    public String icon;
    public String pkg;
    public List<String> screenshots;

    public String mainActivity;
    public int status;
    public boolean isInEditMode;
    public boolean isSelected;

    public AppModel() {
    }

    /** An installed TV app: the package is all the TV tells, the name starts as the package. */
    public AppModel(TvAppModel tvApp) {
        this.pkg = tvApp.pkgName;
        this.appName = tvApp.appName != null && !tvApp.appName.isEmpty() ? tvApp.appName : tvApp.pkgName;
        this.mainActivity = tvApp.mainActivity;
        this.status = 1;
    }
}
