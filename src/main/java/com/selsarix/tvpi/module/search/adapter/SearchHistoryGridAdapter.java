/*
 * Backs a grid of past search keywords and shows each Keyword's keyword text in a TextView from
 * the history grid item layout. setData replaces the list and clearData empties it, and both
 * redraw the grid.
 */
package com.selsarix.tvpi.module.search.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selsarix.tvpi.R;
import com.selsarix.tvpi.data.search.Keyword;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryGridAdapter extends BaseAdapter {
    private static final String TAG = "SearchHistoryGridAdapter";

    private Context context;
    private List<Keyword> keywords;// 搜索记录
    private int selected = 0;

    public SearchHistoryGridAdapter(Context context) {
        this.context = context;
        keywords = new ArrayList<>();
    }

    public void clearData() {
        if (keywords != null) {
            keywords.clear();
            notifyDataSetChanged();
        }
    }

    private class ViewHolder {
        TextView keywordText;
    }

    @Override
    public int getCount() {
        int count = keywords.size();
        return count;
    }

    @Override
    public Keyword getItem(int position) {
        return keywords.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay attached to a keyword across setData
        // calls.
        return position;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are recycled: a view is inflated only when none is offered. Its ViewHolder is
        // stored as the tag, so later calls reuse the TextView found here instead of looking it up
        // again.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_search_history_grid, null);
            holder.keywordText = (TextView) convertView.findViewById(R.id.tv_keyword);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String keyword = keywords.get(position).keyword;
        holder.keywordText.setText(keyword);

        return convertView;
    }

    public void setData(List<Keyword> _keywords) {
        if (keywords != null) {
            keywords.clear();
            
            // The entries are copied into the adapter's own list. A null argument just leaves the
            // grid empty after clearing.
            if(_keywords != null) {
            	keywords.addAll(_keywords);
            }
            notifyDataSetChanged();
        }
    }

}
