package com.selsarix.tvpi.base;

import android.os.Bundle;

import com.selsarix.tvpi.utils.TvToolBar;
import com.wellaren.videocall.base.BaseVHActivity;

/**
 * Base of the app's screens: the video-call module's base activity (custom action bar where the
 * theme has one, loading dialog, analytics) plus the floating TV tool bar at the bottom.
 */
public class BaseActivity extends BaseVHActivity {

    /** The page name reported to analytics by screens that have none of their own. */
    public static String pageName = "BaseActivity";

    private TvToolBar tvToolBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tvToolBar = new TvToolBar(this, null);
    }

    /** Must be called before onResume, which adds the bar. */
    public void setShowTvToolBar(boolean isShow) {
        tvToolBar.setShowTvToolBar(isShow);
    }

    public void setTvToolBarVisibility(int visibility) {
        tvToolBar.setTvToolBarVisibility(visibility);
    }

    @Override
    protected void onResume() {
        super.onResume();
        tvToolBar.addTvToolBar();
    }

    @Override
    protected void onDestroy() {
        tvToolBar.removeTvTooBar();
        super.onDestroy();
    }

    /** A screen returns true when it has handled a back press itself. */
    public boolean onBackClicked() {
        return false;
    }
}
