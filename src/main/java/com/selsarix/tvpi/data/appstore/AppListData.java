package com.selsarix.tvpi.data.appstore;

import java.util.List;

/** The data part of an app list reply: one page of apps and the total over all pages. */
public class AppListData {
    public List<AppModel> appList;
    public int total;
}
