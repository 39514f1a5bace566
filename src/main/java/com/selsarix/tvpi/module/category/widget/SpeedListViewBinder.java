/*
 * Lets a multi-type adapter show a HomeItemGroup as a speed list row. It inflates
 * speed_list_layout into a SpeedListHolder and passes each bound group to the holder's onBind,
 * which fills the row.
 */
package com.selsarix.tvpi.module.category.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.selsarix.tvpi.R;
import com.selsarix.tvpi.home.adapter.holder.SpeedListHolder;
import com.selsarix.tvpi.home.list.HomeItemGroup;

public class SpeedListViewBinder extends me.drakeet.multitype.ItemViewBinder<HomeItemGroup, SpeedListHolder> {
    private static final String TAG = "SpeedListViewBinder";
    @Override
    @NonNull
    protected SpeedListHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Passing parent with attachToRoot false lets the parent's layout params apply, while
        // RecyclerView adds the view itself.
        View view = inflater.inflate(R.layout.speed_list_layout, parent, false);
        return new SpeedListHolder(view);
    }


    @Override
    protected void onBindViewHolder(@NonNull SpeedListHolder holder, @NonNull HomeItemGroup model) {
        holder.onBind(model);
    }
}
