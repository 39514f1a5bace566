package com.selsarix.tvpi.module.player.listitem;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list row that knows the adapter it is bound by (the adapters hand themselves over on every
 * bind), so a row can ask its adapter to refresh other rows.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {
    private RecyclerView.Adapter recyclerBaseAdapter;

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public void setRecyclerBaseAdapter(RecyclerView.Adapter adapter) {
        this.recyclerBaseAdapter = adapter;
    }

    public RecyclerView.Adapter getRecyclerBaseAdapter() {
        return recyclerBaseAdapter;
    }
}
