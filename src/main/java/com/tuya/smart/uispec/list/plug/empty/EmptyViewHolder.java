/*
 * Sizes and colors one spacer row from an EmptyBean, converting its dp height to pixels and
 * falling back to the layout's own height when the bean gives none.
 */
package com.tuya.smart.uispec.list.plug.empty;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tuya.smart.utils.DensityUtil;

public class EmptyViewHolder extends RecyclerView.ViewHolder {

    /**
     * Layout height captured on the first update. It is boxed so that null can mean not yet
     * captured, since recycled holders overwrite lp.height.
     */
    private Integer layoutHeight;

    public EmptyViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public void update(Context context, EmptyBean emptyBean) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        if (layoutHeight == null) {
            layoutHeight = lp.height;
        }
        // For example, a height of 0 or below restores the captured height, while 16 is converted
        // to pixels for the current screen density.
        if (emptyBean.getHeightDp() > 0) {
            lp.height = DensityUtil.dip2px(context, emptyBean.getHeightDp());
        } else {
            lp.height = layoutHeight;
        }

        itemView.setLayoutParams(lp);
        // A color of 0 skips the call, so the background from a previously bound bean stays; the
        // value is used as a resource id.
        if (emptyBean.getColor() != 0) {
            itemView.setBackgroundResource(emptyBean.getColor());
        }

    }

}
