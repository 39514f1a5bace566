/*
 * Holds the title and subtitle views of a clickable subtitle row and fills them from a
 * SubTitleClickableBean after the base text holder's own update. The subtitle's "more" drawable,
 * tinted with the theme's N6 colour, is set once at construction, so rebinding changes only the
 * text.
 */
package com.tuya.smart.uispec.list.plug.text.subtitle;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.tuya.smart.theme.TyTheme;
import com.tuya.smart.uispec.list.plug.text.AbsTextViewHolder;
import com.tuya.smart.uispecs.R;
import com.tuya.smart.uispecs.component.util.TextViewDrawableShader;

public class SubTitleViewHolder extends AbsTextViewHolder<SubTitleClickableBean> {

    private TextView title;

    private TextView subTitle;

    public SubTitleViewHolder(View itemView) {
        super(itemView);
        title = (TextView) itemView.findViewById(R.id.menu_list_title);
        subTitle = (TextView) itemView.findViewById(R.id.menu_list_sub_title);

        // Done here rather than in update, so a recycled holder keeps its drawable and each bind
        // only writes text.
        TextViewDrawableShader.setDrawable(subTitle,
                new Drawable[] { null, null, ContextCompat.getDrawable(itemView.getContext(), R.drawable.baselist_text_more), null },
                ColorStateList.valueOf(TyTheme.INSTANCE.B6().getN6()));
    }

    public TextView getSubTitle() {
        return subTitle;
    }

    public TextView getTitle() {
        return title;
    }

    @Override
    public void update(SubTitleClickableBean data) {
        super.update(data);
        title.setText(data.getText());
        // An empty or null subtitle is written as an empty string, so a recycled row never keeps
        // the previous bean's subtitle.
        if (TextUtils.isEmpty(data.getSubTitle())) {
            subTitle.setText("");
        } else {
            subTitle.setText(data.getSubTitle());
        }
    }
}
