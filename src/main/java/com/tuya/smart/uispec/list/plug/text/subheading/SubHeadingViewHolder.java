/*
 * Binds a sub-heading bean to a row whose root view must be a TextView; any other root view is
 * left untouched, text included.
 */
package com.tuya.smart.uispec.list.plug.text.subheading;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tuya.smart.utils.DensityUtil;

public class SubHeadingViewHolder extends RecyclerView.ViewHolder {

    public SubHeadingViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public void update(Context context, SubHeadingTextBean bean) {

        if (itemView instanceof TextView) {
            ((TextView) itemView).setText(bean.getText());
            // Padding is applied only when top or bottom is non-zero. For example, top 0 and
            // bottom 8 still sets left and top in pixels, with right and bottom forced to 0, so
            // the bottom value only decides whether the call happens.
            if (!(bean.getBottomPadding() == 0 && bean.getTopPadding() == 0)) {
                ((TextView) itemView).setPadding(DensityUtil.dip2px(context,bean.getLeftPadding()), DensityUtil.dip2px(context,bean.getTopPadding()),  0,  0);
            }
        }


    }

}
