/*
 * Shows a fixed divider row for each VideoDividerModel. It inflates video_divider_item_view into a
 * holder. Binding does nothing because the model has no fields, so the row looks the same at every
 * position.
 */
package com.selsarix.tvpi.module.category.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selsarix.tvpi.R;

public class VideoDividerViewBinder extends me.drakeet.multitype.ItemViewBinder<VideoDividerModel, VideoDividerViewBinder.VideoDividerViewHolder> {

    @Override
    @NonNull
    protected VideoDividerViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.video_divider_item_view, parent, false);
        return new VideoDividerViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull VideoDividerViewHolder holder, @NonNull VideoDividerModel model) {
        holder.bind(model);
    }


    static class VideoDividerViewHolder extends RecyclerView.ViewHolder {

        TextView textView;

        Context context;

        VideoDividerViewHolder(@NonNull View itemView) {
            super(itemView);

            context = itemView.getContext();
        }

        /**
         * Left empty: the model gives nothing to show, so the inflated layout is used unchanged.
         */
        void bind(@NonNull VideoDividerModel model) {
        }
    }
}
