/*
 * Backs a list of TV stations as scrollable rows. addAll replaces the held list, addMore appends
 * to it, and both then refresh the view. getView reuses recycled rows through a ViewHolder kept in
 * the row's tag, and fills each row with the station's poster, name and current program. Tapping a
 * row opens the live detail screen with that station's id and name, and records an analytics
 * event.
 */
package com.selsarix.tvpi.module.live.stationlist;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsarix.tvpi.R;
import com.selsarix.tvpi.data.tvstation.Station;
import com.selsarix.tvpi.library.base.ImageLoader2;
import com.selsarix.tvpi.module.player.LiveVideoDetailActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StationListAdapter extends BaseAdapter {

    private static final String TAG = "LiveWallAdapter";

    private Context context;//上下文
    private List<Station> stations = new ArrayList<>();//数据集合

    public StationListAdapter(Context context) {
        this.context = context;
    }

    /**
     * 清空后添加数据集合
     */
    public void addAll(List<Station> list) {
        // Clearing first makes this a replace: a list of 20 followed by addAll of 5 leaves 5 rows.
        stations.clear();
        stations.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Appends without clearing, so 20 rows plus a page of 10 gives 30.
     */
    public void addMore(List<Station> list) {
        stations.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return stations.size();
    }

    @Override
    public Object getItem(int position) {
        return stations.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes when addAll reorders or replaces the data.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StationListAdapter.ViewHolder holder;
        // A row is inflated only when no recycled view is given, and its holder goes into the tag
        // so later calls skip the lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_station_list, null);
            holder = new StationListAdapter.ViewHolder();
            holder.initView(convertView);
            convertView.setTag(holder);
        } else {
            holder = (StationListAdapter.ViewHolder) convertView.getTag();
        }

        holder.setData(stations.get(position), position);
        // The listener is set again on every bind because a recycled row may now show a different
        // position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Station station = stations.get(position);
                Intent intent = new Intent(context, LiveVideoDetailActivity.class);
                intent.putExtra("tvst_id", station.tvst_id);
                intent.putExtra("tvst_name", station.tvst_name);
                context.startActivity(intent);

                // The event's channel_name attribute carries the tapped station's name.
                Map<String, String> map = new HashMap<>();
                map.put("channel_name", station.tvst_name);
                MobclickAgent.onEvent(context, "click_live_channel", map);
            }
        });
        return convertView;
    }

    class ViewHolder {
        public ImageView poster;//海报
        public TextView title;//标题
        public TextView subtitle;//子标题

        /**
         * Must run once on a freshly inflated row before setData uses these views.
         */
        public void initView(View view) {
            poster = (ImageView) view.findViewById(R.id.item_station_list_img_poster);
            title = (TextView) view.findViewById(R.id.item_station_list_tv_title);
            subtitle = (TextView) view.findViewById(R.id.item_station_list_tv_subtitle);
        }

        public void setData(Station station, int position) {
            ImageLoader2.with(context).load(station.station_poster).centerCrop().into(poster);
            title.setText(station.tvst_name);
            subtitle.setText(station.now_program_name);
        }
    }
}
