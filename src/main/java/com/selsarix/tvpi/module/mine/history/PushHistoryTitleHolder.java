/*
 * Holds a title row of the push history list. onBind sets the text only when the title is
 * non-empty, so a null or empty title leaves whatever text the view already had.
 */
package com.selsarix.tvpi.module.mine.history;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selsarix.tvpi.R;

public class PushHistoryTitleHolder extends RecyclerView.ViewHolder {
    private Context context;

    private TextView titleView;

    public PushHistoryTitleHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();

        titleView = itemView.findViewById(R.id.item_push_history_title);
    }

    public void onBind(String title) {
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
    }
}
