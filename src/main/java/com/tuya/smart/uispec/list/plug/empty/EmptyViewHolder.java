package com.tuya.smart.uispec.list.plug.empty;

import android.content.Context;
import android.view.View;

import androidx.annotation.i0;
import androidx.recyclerview.widget.RecyclerView;

import com.tuya.smart.utils.DensityUtil;

public class EmptyViewHolder extends RecyclerView.ViewHolder {

    public EmptyViewHolder(@i0 View itemView) {
        super(itemView);
    }

    public void update(Context context, EmptyBean emptyBean) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        // A height of 0 or less keeps the height from the layout file.
        if (emptyBean.getHeightDp() > 0) {
            lp.height = DensityUtil.dip2px(context, emptyBean.getHeightDp());
        }

        itemView.setLayoutParams(lp);
        // getColor holds a resource id for setBackgroundResource; 0 keeps the current background.
        if (emptyBean.getColor() != 0) {
            itemView.setBackgroundResource(emptyBean.getColor());
        }

    }

}
