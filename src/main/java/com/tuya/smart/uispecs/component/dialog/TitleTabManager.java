/*
 * Builds a tab-strip title bound to a ViewPager. isColorful picks one of two layouts, and the
 * PagerTab found in the inflated view is attached to the pager, with a custom typeface when one is
 * given. setHasIndicator forwards to that tab strip.
 */
package com.tuya.smart.uispecs.component.dialog;

import android.content.Context;
import android.graphics.Typeface;

import androidx.viewpager.widget.ViewPager;

import com.tuya.smart.uispecs.R;
import com.tuya.smart.uispecs.component.tab.PagerTab;

public class TitleTabManager extends ITitleManager {

    private ViewPager mViewPager;
    private PagerTab mPagerTab;

    public TitleTabManager(Context context, ViewPager viewPager, int tabLayout, boolean isColorful) {
        // A null typeface makes initView call setViewPager without a typeface.
        this(context, viewPager, tabLayout, isColorful, null);
    }
    public TitleTabManager(Context context, ViewPager viewPager, int tabLayout, boolean isColorful, Typeface tf) {
        super(context, isColorful ? R.layout.uispecs_layout_family_dialog_title_pagertab_colorful : R.layout.uispecs_layout_family_dialog_title_pagertab);
        // Must be assigned before initView, which binds the tab strip to this pager.
        this.mViewPager = viewPager;
        initView(tf);
    }

    private void initView(Typeface tf){
        mPagerTab = (PagerTab) mContentView.findViewById(R.id.pagertab);
        if (tf == null) {
            mPagerTab.setViewPager(mViewPager);
        } else {
            mPagerTab.setViewPager(mViewPager, tf);
        }
    }

    public void setHasIndicator(boolean hasIndicator) {
        mPagerTab.setHasIndicator(hasIndicator);
    }

}
