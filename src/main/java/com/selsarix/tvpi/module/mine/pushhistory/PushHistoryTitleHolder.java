/*
 * Holds one section-title row of the push history list and fills its text view when bound.
 */
package com.selsarix.tvpi.module.mine.pushhistory;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.selsarix.tvpi.R;

public class PushHistoryTitleHolder extends RecyclerView.ViewHolder {

    private TextView titleView;
    private Context  context;

    public PushHistoryTitleHolder(View itemView) {
        super(itemView);

        context = itemView.getContext();
        titleView = (TextView) itemView.findViewById(R.id.item_push_history_title);
    }

    /**
     * A null or empty title leaves the view's current text unchanged.
     */
    public void onBind(String title) {
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
    }
}
