// Stand-in for the Tuya uispecs UI library (not served): only the members this app calls. A working tab strip: one tab per ViewPager page title, tapping a tab turns the pager, the current tab is marked.
package com.tuya.smart.uispecs.component.tab;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class PagerTab extends HorizontalScrollView {
    private final LinearLayout strip;
    private ViewPager pager;
    private Typeface typeface;
    private boolean hasIndicator = true;

    public PagerTab(Context context) {
        this(context, null);
    }

    public PagerTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        strip = new LinearLayout(context);
        strip.setOrientation(LinearLayout.HORIZONTAL);
        addView(strip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setViewPager(ViewPager viewPager) {
        setViewPager(viewPager, null);
    }

    public void setViewPager(ViewPager viewPager, Typeface tf) {
        pager = viewPager;
        typeface = tf;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                markSelected(position);
            }
        });
        buildTabs();
    }

    /** Whether the current tab is marked (underlined) at all. */
    public void setHasIndicator(boolean hasIndicator) {
        this.hasIndicator = hasIndicator;
        if (pager != null) {
            markSelected(pager.getCurrentItem());
        }
    }

    private void buildTabs() {
        strip.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            CharSequence title = adapter.getPageTitle(i);
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(pad, pad, pad, pad);
            if (typeface != null) {
                tab.setTypeface(typeface);
            }
            tab.setOnClickListener(v -> pager.setCurrentItem(index));
            strip.addView(tab);
        }
        markSelected(pager.getCurrentItem());
    }

    private void markSelected(int position) {
        for (int i = 0; i < strip.getChildCount(); i++) {
            TextView tab = (TextView) strip.getChildAt(i);
            boolean selected = i == position;
            tab.setSelected(selected);
            tab.getPaint().setUnderlineText(hasIndicator && selected);
            tab.invalidate();
        }
    }
}
