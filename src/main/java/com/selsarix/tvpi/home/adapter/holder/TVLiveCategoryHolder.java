/*
 * Displays one live TV channel category as a tappable label with a selected and an unselected
 * look. A tap is forwarded to the callback set through setOnClickListener, and the row is then
 * recolored as selected. updateItem lets the owner set either look directly.
 */
package com.selsarix.tvpi.home.adapter.holder;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.selsarix.tvpi.R;

public class TVLiveCategoryHolder extends RecyclerView.ViewHolder {

    private String className = TVLiveCategoryHolder.class.getSimpleName();
    private Context context;
    private TextView categoryView;

    private View rootView;

    private ClickCallback clickCallback;

    public TVLiveCategoryHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        rootView = itemView;
        categoryView = (TextView) itemView.findViewById(R.id.item_tvlive_channel_category);
    }

    /**
     * The callback should be set before taps arrive; with no callback, a tap neither notifies
     * anyone nor changes the colors.
     */
    public void setOnClickListener(ClickCallback listener) {
        clickCallback = listener;
    }

    public void onBind(String model) {
        categoryView.setText(model);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickCallback != null) {
                    clickCallback.onClick();
                    // These are the same colors updateItem(true) applies, and they are set right
                    // after the callback returns.
                    rootView.setBackgroundColor(context.getResources().getColor(R.color.b_5));
                    categoryView.setTextColor(context.getResources().getColor(R.color.c_6));

                }
            }
        });
    }

    public void updateItem(boolean isSelected) {
        // Both branches set the background and the text color together, so a recycled row never
        // keeps half of the other look.
        if (isSelected) {
            rootView.setBackgroundColor(context.getResources().getColor(R.color.b_5));
            categoryView.setTextColor(context.getResources().getColor(R.color.c_6));
        } else {
            rootView.setBackgroundColor(context.getResources().getColor(R.color.transparent));
            categoryView.setTextColor(context.getResources().getColor(R.color.c_4));
        }
    }

    public interface ClickCallback {
        void onClick();
    }
}
