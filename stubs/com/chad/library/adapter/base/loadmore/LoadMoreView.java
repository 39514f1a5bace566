// Stand-in for BaseRecyclerViewAdapterHelper (com.chad.library, not served): only the members this app calls.
package com.chad.library.adapter.base.loadmore;

import android.view.View;

/**
 * The "load more" footer: a layout with three child views (loading, failed, end) of which the
 * one matching the current status is shown.
 */
public abstract class LoadMoreView {
    public static final int STATUS_DEFAULT = 1;
    public static final int STATUS_LOADING = 2;
    public static final int STATUS_FAIL = 3;
    public static final int STATUS_END = 4;

    private int loadMoreStatus = STATUS_DEFAULT;
    private boolean loadMoreEndGone;

    /** Layout of the footer. */
    public abstract int getLayoutId();

    /** Id of the view shown while loading. */
    protected abstract int getLoadingViewId();

    /** Id of the view shown when loading failed. */
    protected abstract int getLoadFailViewId();

    /** Id of the view shown when there is nothing more to load. */
    protected abstract int getLoadEndViewId();

    public void setLoadMoreStatus(int loadMoreStatus) {
        this.loadMoreStatus = loadMoreStatus;
    }

    public int getLoadMoreStatus() {
        return loadMoreStatus;
    }

    public final void setLoadMoreEndGone(boolean loadMoreEndGone) {
        this.loadMoreEndGone = loadMoreEndGone;
    }

    public final boolean isLoadEndGone() {
        return loadMoreEndGone;
    }

    /** Shows the child view for the current status in an inflated footer view. */
    public void convert(View footer) {
        boolean loading = loadMoreStatus == STATUS_LOADING;
        boolean fail = loadMoreStatus == STATUS_FAIL;
        boolean end = loadMoreStatus == STATUS_END;
        show(footer, getLoadingViewId(), loading);
        show(footer, getLoadFailViewId(), fail);
        show(footer, getLoadEndViewId(), end && !loadMoreEndGone);
    }

    private static void show(View footer, int id, boolean visible) {
        View v = id != 0 ? footer.findViewById(id) : null;
        if (v != null) v.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
