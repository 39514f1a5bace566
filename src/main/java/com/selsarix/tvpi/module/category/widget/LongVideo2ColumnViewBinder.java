/*
 * Shows one LongVideo2ColumnData as a row of two video cells. Clicking a cell opens that video's
 * router URL through UIHelper. The holder finds both cells once. bind always fills the first cell,
 * and fills and shows the second only when the list has exactly two entries. An empty list fails
 * at get(0), which is outside any try.
 */
package com.selsarix.tvpi.module.category.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selsarix.tvpi.R;
import com.selsarix.tvpi.data.category.LongVideoListModel;
import com.selsarix.tvpi.library.utils.UIHelper;

import java.util.List;

public class LongVideo2ColumnViewBinder extends me.drakeet.multitype.ItemViewBinder<LongVideo2ColumnData, LongVideo2ColumnViewBinder.LongVideo2ColumnViewHolder> {

    private final static String TAG = "l";
    @Override
    @NonNull
    protected LongVideo2ColumnViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.longvideo_2_column_item_view, parent, false);
        return new LongVideo2ColumnViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull LongVideo2ColumnViewHolder holder, @NonNull LongVideo2ColumnData model) {
        holder.bind(model);
    }


    static class LongVideo2ColumnViewHolder extends RecyclerView.ViewHolder {

        LongVideo2ColumnChildView column0View;
        LongVideo2ColumnChildView column1View;

        Context context;
        List<LongVideoListModel> items;

        LongVideo2ColumnViewHolder(@NonNull View itemView) {
            super(itemView);

            context = itemView.getContext();
            column0View = itemView.findViewById(R.id.longvideo_2_column_item_column_0);
            column1View = itemView.findViewById(R.id.longvideo_2_column_item_column_1);
        }

        void bind(@NonNull LongVideo2ColumnData model) {
            // Replaced on each bind; the click listeners read it when clicked, so they match the
            // videos shown.
            items = model.videos;

            column0View.setData(items.get(0));
            column0View.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A failure while opening the URL is printed and does not crash the click.
                    try {
                        UIHelper.startActivityByURL(context, items.get(0).router);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // The test is size() == 2, so with three entries it is false: cell 1 is hidden and
            // only entry 0 shows.
            if (items.size() == 2) {
                // Set back to VISIBLE because a recycled holder may have hidden this cell for a
                // one-entry list.
                column1View.setVisibility(View.VISIBLE);

                column1View.setData(items.get(1));
                column1View.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            UIHelper.startActivityByURL(context, items.get(1).router);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                column1View.setVisibility(View.GONE);
            }


        }
    }
}
