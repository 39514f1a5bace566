/*
 * Turns each DividerItem into a fixed divider row. The holder only inflates the divider layout and
 * keeps its Context. bind sets nothing because the item carries no data, so a reused row needs no
 * reset.
 */
package com.selsarix.tvpi.module.recommend.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selsarix.tvpi.R;

import me.drakeet.multitype.ItemViewBinder;

public class DividerViewBinder extends ItemViewBinder<DividerItem, DividerViewBinder.DividerViewHolder> {

    private static final String TAG = "n";

    @Override
    @NonNull
    protected DividerViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.video_divider_item_view, parent, false);
        return new DividerViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull DividerViewHolder holder, @NonNull DividerItem item) {
        holder.bind(item);
    }

    static class DividerViewHolder extends RecyclerView.ViewHolder {

        Context  context;
        TextView label;

        DividerViewHolder(@NonNull View v) {
            super(v);
            context = v.getContext();
        }

        /**
         * There is nothing to copy here, because DividerItem has no fields and every divider row
         * looks the same.
         */
        void bind(@NonNull DividerItem item) {
        }

    }

}
