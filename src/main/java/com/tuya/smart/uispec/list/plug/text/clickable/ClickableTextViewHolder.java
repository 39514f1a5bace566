/*
 * Binds a ClickableTextBean to a row with a title, a red-dot marker and a trailing arrow. The
 * constructor looks up the views and tints the arrow drawable once with the theme's N6 color.
 * update lets AbsTextViewHolder bind first, then sets the title and shows the dot only when
 * hasNew() is true. IconTitleViewHolder extends this class for rows that add an icon.
 */
package com.tuya.smart.uispec.list.plug.text.clickable;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.tuya.smart.theme.TyTheme;
import com.tuya.smart.uispec.list.plug.text.AbsTextViewHolder;
import com.tuya.smart.uispecs.R;
import com.tuya.smart.uispecs.component.util.TextViewDrawableShader;

public class ClickableTextViewHolder extends AbsTextViewHolder<ClickableTextBean> {
    private final View mView;
    private final TextView titleView;
    private ImageView ivRedDot;

    public ClickableTextViewHolder(View itemView) {
        super(itemView);
        this.mView = itemView.findViewById(R.id.fl_item);
        this.titleView = itemView.findViewById(R.id.menu_list_title);
        this.ivRedDot = itemView.findViewById(R.id.iv_red_dot);
        // Runs once per holder rather than on every bind, because the arrow does not change with
        // the bean.
        Drawable drawable = ContextCompat.getDrawable(itemView.getContext(), R.drawable.baselist_text_more);
        TextViewDrawableShader.setDrawable(itemView.findViewById(R.id.iv_more), new Drawable[]{null, null, drawable, null}, ColorStateList.valueOf(TyTheme.INSTANCE.B6().getN6()));
    }

    public ImageView getIvRedDot() {
        return ivRedDot;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public View getmView() {
        return mView;
    }

    @Override
    public void update(ClickableTextBean clickableTextBean) {
        // The parent binds first, so the title and dot set below take precedence over anything it
        // sets on those views.
        super.update(clickableTextBean);
        titleView.setText(clickableTextBean.getText());
        // Set in both directions because holders are recycled; GONE also frees the dot's space in
        // the layout.
        ivRedDot.setVisibility(clickableTextBean.hasNew() ? View.VISIBLE : View.GONE);
    }
}
