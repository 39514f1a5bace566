/*
 * Shows one row of a channel category list and draws its selected or unselected look. onBind sets
 * the name and a click handler, and updateItem applies the look; at position 0 the row shows a
 * collect icon instead of its text. A click does something only after a listener has been set with
 * setOnClickListener: it notifies the listener and then marks this row as current.
 */
package com.selsarix.tvpi.home.adapter.holder;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selsarix.tvpi.R;

public class ChannelCategoryHolder extends RecyclerView.ViewHolder {
    private Context context;
    private String tag = ChannelCategoryHolder.class.getSimpleName();
    public View rootView;

    private TextView categoryText; // 电台分类
    private View focusView; //焦点背景
    private ImageView collectIcon; //电台收藏图标
    /**
     * Optional; while it is null, clicks on the row are ignored.
     */
    private ItemClickListener clickListener;

    public ChannelCategoryHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        rootView = itemView;
        categoryText = itemView.findViewById(R.id.item_tvlive_channel_category);
        focusView = itemView.findViewById(R.id.item_tvlive_channel_focus);
        collectIcon = itemView.findViewById(R.id.item_tvlive_channel_collect_icon);
    }


    /**
     * onBind does not call updateItem, so the caller must set the selected state and the
     * position-0 icon separately.
     */
    public void onBind(final String name, final int position) {
        Log.d(tag, "onBind: " + name + position);
        categoryText.setText(name);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick();
                    // Only this row is restyled here; other rows keep their look until updateItem
                    // is called on them.
                    updateItem(true, position);
                }
            }
        });

    }

    public void setOnClickListener(ItemClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * A selected row shows the focus view, the b_2 background and bold c_7 text; an unselected row
     * hides the focus view and uses a transparent background with normal c_2 text.
     */
    public void updateItem(boolean isCurrent, final int position) {
        if (isCurrent) {
            focusView.setVisibility(View.VISIBLE);
            rootView.setBackgroundColor(context.getResources().getColor(R.color.b_2));
            categoryText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            categoryText.setTextColor(context.getResources().getColor(R.color.c_7));
        } else {
            focusView.setVisibility(View.GONE);
            rootView.setBackgroundColor(context.getResources().getColor(R.color.transparent));
            categoryText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            categoryText.setTextColor(context.getResources().getColor(R.color.c_2));
        }
        // At position 0 the icon replaces the text, and the icon's drawable follows the same
        // selected state.
        if (position == 0) {
            categoryText.setVisibility(View.GONE);
            collectIcon.setVisibility(View.VISIBLE);
            collectIcon.setImageResource(isCurrent ? R.drawable.tv_live_category_collect_focus :
                    R.drawable.tv_live_category_collect_nofocus);
        } else {
            categoryText.setVisibility(View.VISIBLE);
            collectIcon.setVisibility(View.GONE);
        }
    }

    public interface ItemClickListener {
        public void onClick();
    }


}
