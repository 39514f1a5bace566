/*
 * Supplies the seven one-character weekday labels to a GridView, one item per day, starting with 日
 * (Sunday).
 */
package com.sf.ipcamera.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sf.ipcamera.R;

public class WeekAdapter extends BaseAdapter {
    private Context context;
    private String[] weekNames = {"日", "一", "二", "三", "四", "五", "六"};

    public WeekAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return weekNames.length;
    }

    @Override
    public Object getItem(int position) {
        return weekNames[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WeekViewHolder weekViewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_gv, null);
            weekViewHolder = new WeekViewHolder();
            convertView.setTag(weekViewHolder);
        } else {
            weekViewHolder = (WeekViewHolder) convertView.getTag();
        }
        weekViewHolder.dayText = convertView.findViewById(R.id.tvWeek);
        weekViewHolder.dayText.setText(weekNames[position]);
        return convertView;
    }

    class WeekViewHolder {
        TextView dayText;
    }
}
