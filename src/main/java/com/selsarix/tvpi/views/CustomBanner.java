package com.selsarix.tvpi.views;

import android.content.Context;
import android.util.AttributeSet;

import com.youth.banner.Banner;

/**
 * The feed's carousel: a banner whose indicator spacing and page gap the holders set.
 */
public class CustomBanner extends Banner {

    public CustomBanner(Context context) {
        super(context);
    }

    public CustomBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Space between two indicator dots, in px; applies from the next start().
     */
    public void setmIndicatorMargin(int margin) {
        mIndicatorMargin = margin;
    }

    /**
     * Gap between two slides, in px.
     */
    public void setPageMargin(int margin) {
        viewPager.setPageMargin(margin);
    }
}
