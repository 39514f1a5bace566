package com.selsarix.tvpi.library.views;

import android.content.Context;

/**
 * The pull-up "load more" footer of the app's lists: the refresh header's text-and-spinner view
 * with its own texts.
 */
public class LoadMoreFooterView extends RefreshHeaderView {

    public LoadMoreFooterView(Context context) {
        super(context, "上拉加载更多", "释放加载更多", "正在加载...");
    }
}
