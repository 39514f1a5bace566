/*
 * Grid adapter for one month of days. It lays out blank leading cells plus one cell per day, greys
 * out days not in the marked list, makes marked days clickable, and shows a status icon on the
 * selected cell. The marked days arrive as a JSON string through setData, which refreshes the grid
 * on the UI thread. Clicking a marked day moves the selection and reports year, month and day to
 * the static DayChangeListener. The first selection comes from SdCardPlaybackFragment's static
 * selected date when that date falls in this adapter's month.
 */
package com.sf.ipcamera.calendar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.sf.ipcamera.R;
import com.sf.ipcamera.module.playback.SdCardPlaybackFragment;
import com.sf.ipcamera.utils.CalendarUtils;
import com.tuya.smart.camera.ipccamerasdk.bean.MonthDays;

import java.util.ArrayList;
import java.util.List;

public class DayAdapter extends BaseAdapter {

    /**
     * Holds 0 for each blank leading cell, then 1..N, so a grid position maps straight to a day
     * number.
     */
    private List<Integer> days; //记录某月日期

    class ViewHolder {
        TextView dayText;
        RelativeLayout rowLayout;
        ImageView statusIcon;
    }

    /**
     * Cleared and refilled by each setData call.
     */
    private ArrayList<Integer> markedDays;//有数据的日期
    private Context context;
    private int year, month;
    /**
     * A grid position, not a day number; -1 means nothing is selected.
     */
    private int selectedPosition; //选择的item位置
    /**
     * Static, so it is shared by every DayAdapter and the latest registration wins.
     */
    public static DayChangeListener dayListener;

    public interface DayChangeListener {
        void DayUpdateListener(int year, int month, int day);
    }

    public static void registerDayUpdateListener(DayChangeListener listener) {
        dayListener = listener;
    }

    public DayAdapter(Context context, int year, int month) {
        days = new ArrayList<Integer>();
        markedDays = new ArrayList<>();
        selectedPosition = -1;
        this.context = context;
        this.year = year;
        this.month = month;
        // The highlight is restored only when this month matches SdCardPlaybackFragment's static
        // selection. Otherwise -1 selects nothing.
        if (year == SdCardPlaybackFragment.selectedYear &&
                month == SdCardPlaybackFragment.selectedMonth) {
            // Example: with getFirstDayOfMonth returning 3 and selected day 5, 5-1+3-1 = 6. That
            // is the cell after the two blanks at positions 0 and 1 and days 1 to 4 at positions 2
            // to 5.
            selectedPosition = SdCardPlaybackFragment.selectedDay - 1 +
                    CalendarUtils.getFirstDayOfMonth(year,
                            month) - 1;
        }
        int dayInMonth = CalendarUtils.getMonthDaysCount(year, month);
        // Pads getFirstDayOfMonth minus 1 zero cells; a return of 1 adds no padding.
        for (int i = 0; i < CalendarUtils.getFirstDayOfMonth(year, month) - 1; i++) {
            days.add(0);
        }
        for (int i = 0; i < dayInMonth; i++) {
            days.add(i + 1);
        }
    }

    @Override
    public int getCount() {
        return days.size();
    }

    @Override
    public Object getItem(int position) {
        return days.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Views are recycled, so each branch below sets visibility, colour, click listener and
        // icon in both cases, or a reused view would keep the old cell's state.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_gv, null);
            viewHolder = new ViewHolder();
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.dayText = (TextView) convertView.findViewById(R.id.tvWeek);
        viewHolder.rowLayout = (RelativeLayout) convertView.findViewById(R.id.rlItem);
        viewHolder.statusIcon = (ImageView) convertView.findViewById(R.id.ivStatus);

        viewHolder.dayText.setText("" + String.valueOf(days.get(position)));
        if (days.get(position) == 0) {
            // Blank padding cells stay in the grid but are hidden with GONE.
            viewHolder.rowLayout.setVisibility(View.GONE);
        } else {
            viewHolder.rowLayout.setVisibility(View.VISIBLE);
        }
        boolean needMark = false;
        for (int i = 0; i < markedDays.size(); i++) {
            if (markedDays.get(i) == days.get(position)) {
                needMark = true;
            }
        }
        if (needMark) {
            viewHolder.dayText.setTextColor(Color.parseColor("#000000"));
            // The listener captures this position. After the selection is set,
            // notifyDataSetChanged redraws every cell, which hides the icon on the previously
            // selected one.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    selectedPosition = position;
                    notifyDataSetChanged();
                    if (null != dayListener) {
                        dayListener.DayUpdateListener(year, month,
                                days.get(position));
                    }
                }
            });
        } else {
            viewHolder.dayText.setTextColor(Color.parseColor("#CCCCCC"));
            // Clearing the listener stops a recycled view from keeping the click handler of a
            // marked day.
            convertView.setOnClickListener(null);
        }

        if (selectedPosition == position) {
            viewHolder.statusIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.statusIcon.setVisibility(View.GONE);
        }
        return convertView;

    }

    public void setData(String message) {
        markedDays.clear();
        // fastjson parses the message into MonthDays, and each dataDays string is turned into a
        // day with Integer.parseInt. A non-numeric entry throws after markedDays has been cleared,
        // leaving only the entries parsed before it.
        MonthDays monthDays = JSON.parseObject(message, MonthDays.class);
        for (int i = 0; i < monthDays.getDataDays().size(); i++) {
            Log.i("totem", monthDays.getDataDays().get(i));
            markedDays.add(Integer.parseInt(monthDays.getDataDays().get(i)));
        }
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });

    }
}
