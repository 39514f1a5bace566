/*
 * Backs the horizontal poster strip inside a speed-list row. addAll replaces the cards, while a
 * null list keeps the current ones. Each card's posterUrl is loaded center-cropped through
 * ImageLoader2 into the item's ImageView, and a tap opens its linkUrl through IntentUtil.
 */
package com.selsarix.tvpi.home.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selsarix.tvpi.R;
import com.selsarix.tvpi.home.list.ItemCard;
import com.selsarix.tvpi.library.base.ImageLoader2;
import com.selsarix.tvpi.utils.IntentUtil;

import java.util.ArrayList;
import java.util.List;

public class SpeedListAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<ItemCard> items;

    public SpeedListAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    /**
     * A null list is ignored, so the strip keeps showing its previous cards.
     */
    public void addAll(List<ItemCard> dataList) {
        if(dataList != null) {
            items.clear();
            items.addAll(dataList);
            notifyDataSetChanged();
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.speed_list_item_layout, parent, false);
        return new SpeedItemHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((SpeedItemHolder)holder).onBind(items.get(position));
    }

    @Override
    public int getItemCount() {
        // items is set in the constructor and never reassigned, so the null branch is only a
        // guard.
        return items == null ? 0 : items.size();
    }

    /**
     * An inner class, so every card uses the adapter's context for image loading and navigation.
     */
    class SpeedItemHolder extends RecyclerView.ViewHolder {
        ImageView posterView;

        public SpeedItemHolder(View itemView) {
            super(itemView);
            posterView = itemView.findViewById(R.id.speed_list_item_poster);
        }

        public void onBind(final ItemCard speedListItem) {
            // A null card skips binding, which leaves a recycled view with its previous poster and
            // click listener.
            if(speedListItem != null) {
                ImageLoader2.with(context).load(speedListItem.posterUrl).centerCrop().into(posterView);
                posterView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IntentUtil.startActivityByURL(context, speedListItem.linkUrl);
                    }
                });
            }
        }
    }

}
