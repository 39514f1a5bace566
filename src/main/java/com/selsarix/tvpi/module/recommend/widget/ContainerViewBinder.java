/*
 * Renders a ContainerNameItem as one RecyclerView row for a MultiType adapter. onCreateViewHolder
 * inflates the row layout and looks up its name TextView once. onBindViewHolder then passes each
 * item to the holder, which copies the item's name into that TextView. Holders are reused across
 * items, so bind has to set every shown field each time.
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

public class ContainerViewBinder extends ItemViewBinder<ContainerNameItem, ContainerViewBinder.ContainerViewHolder> {

    private static final String TAG = "l";

    @Override
    @NonNull
    protected ContainerViewBinder.ContainerViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Passing parent lets the layout's own params apply, and false leaves attaching the view
        // to RecyclerView.
        View root = inflater.inflate(R.layout.video_container_item_view, parent, false);
        return new ContainerViewBinder.ContainerViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ContainerViewBinder.ContainerViewHolder holder, @NonNull ContainerNameItem item) {
        holder.bind(item);
    }

    static class ContainerViewHolder extends RecyclerView.ViewHolder {

        Context   context;
        TextView  containerName;

        ContainerViewHolder(@NonNull View v) {
            super(v);
            context = v.getContext();
            containerName = v.findViewById(R.id.container_name);
        }

        void bind(@NonNull ContainerNameItem item) {
            containerName.setText(item.name);
        }

    }
}
