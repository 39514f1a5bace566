/*
 * Generic BaseAdapter that keeps its rows in a List. Its helpers insert, replace, remove and clear
 * rows, and most of them call notifyDataSetChanged so the attached view redraws; subclasses supply
 * getView.
 */
package com.selsarix.tvpi.module.player.quality;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected List<T> items;
    protected Context context;

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids shift when rows are inserted or removed.
        return position;
    }

    public void addItem(T item) {
        items.add(0, item);
        notifyDataSetChanged();
    }

    /**
     * The position is capped at the size, so pos 10 on three items appends at index 3; a negative
     * pos still throws IndexOutOfBoundsException.
     */
    public void addItem(T item, int pos) {
        pos = Math.min(pos, items.size());
        items.add(pos, item);
        notifyDataSetChanged();
    }

    /**
     * Appends without calling notifyDataSetChanged.
     */
    public void addItems(List<T> newItems) {
        items.addAll(newItems);
    }

    /**
     * Keeps the given list itself, so later changes by the caller alter the adapter's rows.
     */
    public void updateItems(List<T> newItems) {
        this.items = newItems;
        notifyDataSetChanged();
    }

    /**
     * Matches by hashCode and removes only the first match; nothing happens if no element matches.
     */
    public void removeItem(T item) {
        int i = 0;
        for (T elem : items) {
            if (item.hashCode() == elem.hashCode()) {
                removeItem(i);
                break;
            }
            i++;
        }
    }

    public void removeItem(int pos) {
        // Positions past the end are ignored: with three items, pos 3 simply returns.
        if (pos > items.size() - 1) return;
        items.remove(pos);
        notifyDataSetChanged();
    }

    public void cleanItems() {
        items.clear();
        notifyDataSetChanged();
    }

    public BaseListAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<>();
    }

    /**
     * Uses the caller's list directly, not a copy.
     */
    public BaseListAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;

    }

    /**
     * Copies the array into a new ArrayList, so rows can later be added or removed.
     */
    public BaseListAdapter(Context context, T[] items) {
        this.context = context;
        this.items = new ArrayList<T>();
        Collections.addAll(this.items, items);
    }
}
