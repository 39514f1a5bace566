/*
 * Fills a title-and-tip header. Each text view is shown only when its string is non-empty and is
 * hidden otherwise, and a divider line is shown on request. The bold flag switches the title
 * between 16dip, the title colour and fake bold, and 14dip, the secondary title colour, with no
 * bold. All setup runs once from the constructor, so the fields have no effect on the views after
 * construction.
 */
package com.tuya.smart.uispecs.component.dialog;

import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.tuya.smart.uispecs.R;
import com.tuya.smart.uispecs.component.edittext.AlignTextVIew;

public class TitleAndTipManager extends ITitleManager {
    private TextView mTvTitle;
    private TextView mTvTip;
    private View mViewLine;

    private String title;
    private String tip;
    private boolean bold;
    private boolean isOnLeft = true;
    private boolean hasLine = false;

    /**
     * Defaults: the tip is aligned left and there is no divider line.
     */
    public TitleAndTipManager(Context context, String title, String tip, boolean bold){
        this(context, title, tip, bold, true);
    }

    public TitleAndTipManager(Context context, String title, String tip, boolean bold, boolean isOnLeft){
        this(context,title,tip,bold,isOnLeft,false);
    }

    public TitleAndTipManager(Context context, String title, String tip, boolean bold, boolean isOnLeft,boolean hasLine){
        super(context, R.layout.uipsecs_layout_family_dialog_title_and_tip);
        this.title = title;
        this.tip = tip;
        this.bold = bold;
        this.isOnLeft = isOnLeft;
        this.hasLine = hasLine;
        // Must run after super, which inflates the mContentView that initView searches.
        initView();
    }

    private void initView(){
        mTvTitle = (TextView) mContentView.findViewById(R.id.tv_title);
        mTvTip = (TextView) mContentView.findViewById(R.id.tv_tip);
        mViewLine = mContentView.findViewById(R.id.view_line);

        // Without hasLine, the line keeps whatever visibility the layout gives it.
        if(hasLine){
            mViewLine.setVisibility(View.VISIBLE);
        }

        // TextUtils.isEmpty treats null and "" alike, so either one hides the title.
        if (!TextUtils.isEmpty(title)) {
            mTvTitle.setVisibility(View.VISIBLE);
            mTvTitle.setText(title);
        } else {
            mTvTitle.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(tip)) {
            mTvTip.setVisibility(View.VISIBLE);
            // Alignment applies only when the layout's tip view is an AlignTextVIew; a plain
            // TextView ignores isOnLeft.
            if (mTvTip instanceof AlignTextVIew) {
                ((AlignTextVIew) mTvTip).setIsOnLeft(isOnLeft);
            }
            mTvTip.setText(tip);
        } else {
            mTvTip.setVisibility(View.GONE);
        }

        TextPaint paint = mTvTitle.getPaint();
        if (bold) {
            mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            // The context is read through the weak reference, which is still set because the
            // constructor created it just before.
            mTvTitle.setTextColor(activityWeakReference.get().getResources().getColor(R.color.uispecs_text_color_title));
            paint.setFakeBoldText(true);
        } else {
            mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            mTvTitle.setTextColor(activityWeakReference.get().getResources().getColor(R.color.uispecs_text_color_title_second));
            paint.setFakeBoldText(false);
        }
    }

}
