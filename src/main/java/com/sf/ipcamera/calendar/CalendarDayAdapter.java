/*
 * Shows one month as a grid of day cells for picking a cloud-storage playback day. The constructor
 * pads the list with zero entries for the blank cells before the first weekday, then adds days 1
 * to the month's day count; zero cells are hidden when drawn. setCloudDayBeans keeps only the
 * upload dates in this adapter's year and month, and only those days are drawn dark and clickable.
 * A click moves the selection marker, then reports year, month and day through a static listener
 * that every adapter instance shares.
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

import com.sf.ipcamera.R;
import com.sf.ipcamera.module.playback.CloudStoragePlaybackFragment;
import com.sf.ipcamera.upgrade.CalendarDay;
import com.sf.ipcamera.utils.CalendarUtils;
import com.tuya.smart.camera.middleware.cloud.bean.CloudDayBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 日历day的适配器
 */
public class CalendarDayAdapter extends BaseAdapter {
    /**
     * One entry per grid cell: 0 for a leading blank, otherwise the day of the month.
     */
    private List<Integer> dayNumbers = new ArrayList<Integer>();
    private Context context;
    /**
     * Grid index that shows the selection marker; -1 means no cell is marked.
     */
    private int selectedPosition;
    private int year;
    private int month;
    private CalendarDay currentDate;
    private List<CloudDayBean> cloudDayBeans;

    /**
     * Day-of-month numbers that have uploads in this adapter's year and month, rebuilt on each
     * setCloudDayBeans call.
     */
    private ArrayList<Integer> uploadDays = new ArrayList<>();

    public CalendarDayAdapter(CalendarDay currentDate, Context ctx, int year, int month) {
        context = ctx;
        this.year = year;
        this.month = month;
        this.selectedPosition = -1;
        if (CloudStoragePlaybackFragment.selectedDay != null) {
            System.out.println("currentDate ==== " + CloudStoragePlaybackFragment.selectedDay.getYear()
                    + "--" + CloudStoragePlaybackFragment.selectedDay.getMouth());
            if (year == CloudStoragePlaybackFragment.selectedDay.getYear() && month == CloudStoragePlaybackFragment.selectedDay.getMouth()) {
                // Index of the selected day in the padded list is the blanks before day 1 plus the
                // day minus one. If getFirstDayOfMonth returns 4, three blanks come first, so day
                // 10 lands at 3 + 9 = 12.
                this.selectedPosition = CalendarUtils.getFirstDayOfMonth(year, month) - 1 + Integer.parseInt(CloudStoragePlaybackFragment.selectedDay.getDayNum()) - 1;
            }
        }
        int dayNumber = CalendarUtils.getMonthDaysCount(year, month);
        // getFirstDayOfMonth is treated as 1-based, so one fewer zero than its value is added.
        for (int i = 0; i < (CalendarUtils.getFirstDayOfMonth(year, month) - 1); i++) {
            dayNumbers.add(0);
        }
        for (int i = 0; i < dayNumber; i++) {
            dayNumbers.add(i + 1);
        }
    }

    @Override
    public int getCount() {
        return dayNumbers.size();
    }

    @Override
    public Object getItem(int position) {
        return dayNumbers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_gv, null);
            holder = new ViewHolder();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The child views are looked up again on every call, whether the row is new or recycled.
        holder.dayText = (TextView) convertView.findViewById(R.id.tvWeek);
        holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.rlItem);
        holder.statusImage = (ImageView) convertView.findViewById(R.id.ivStatus);
        holder.dayText.setText("" + String.valueOf(dayNumbers.get(position)));
        // Zero marks a padding cell, which takes no space in the grid.
        if (dayNumbers.get(position) == 0) {
            holder.itemLayout.setVisibility(View.GONE);
        } else {
            holder.itemLayout.setVisibility(View.VISIBLE);
        }
        // Linear scan of uploadDays for this cell's day number.
        boolean isUploadDay = false;
        for (int i = 0; i < uploadDays.size(); i++) {
            int uploadDay = uploadDays.get(i);
            if (uploadDay == dayNumbers.get(position)) {
                isUploadDay = true;
                break;
            }
        }
        if (isUploadDay) {
            holder.dayText.setTextColor(Color.parseColor("#000000"));
            // The listener is created on each bind because it captures this position, so a
            // recycled view always reports the cell it now shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Storing the position and refreshing the grid moves the marker to this cell
                    // before the listener is told.
                    selectedPosition = position;
                    notifyDataSetChanged();
                    if (dayUpdateListener != null)
                        dayUpdateListener.DayUpdateListener(year, month, dayNumbers.get(position));
                }
            });
            
        } else {
            holder.dayText.setTextColor(Color.parseColor("#CCCCCC"));
            // Cleared so a recycled view that last showed an upload day does not keep its old
            // click handler.
            convertView.setOnClickListener(null);
        }
        if (selectedPosition == position) {
            holder.statusImage.setVisibility(View.VISIBLE);
        } else {
            holder.statusImage.setVisibility(View.GONE);
        }
        return convertView;
    }

    static class ViewHolder {
        TextView dayText;
        RelativeLayout itemLayout;
        ImageView statusImage;
    }

    /**
     * Static, so one listener serves every adapter; each registration replaces the previous one.
     */
    public static OnDayClickListener dayUpdateListener;


    public static void registerDayUpdateListener(OnDayClickListener listener) {
        dayUpdateListener = listener;
    }

    public interface OnDayClickListener {
        public void DayUpdateListener(int currentYear, int currentMonth, int dayNumber);
    }

    public void setCloudDayBeans(List<CloudDayBean> cloudDayBeans) {
        this.cloudDayBeans = cloudDayBeans;
        uploadDays.clear();
        // Each uploadDay string is split on "-" into year, month and day parts parsed as integers;
        // an entry is kept only when the first two parts equal this adapter's year and month, and
        // null strings are skipped.
        for (int i = 0; i < cloudDayBeans.size(); i++) {
            String uploadDay = cloudDayBeans.get(i).getUploadDay();
            if (uploadDay != null) {
                Log.e( "ghyjn", "this.year = " + year + "-- this.month = " + month + "  " + uploadDay);
                if (year == Integer.parseInt(uploadDay.split("-")[0]) && month == Integer.parseInt(uploadDay.split("-")[1]))
                    uploadDays.add(Integer.parseInt(uploadDay.split("-")[2]));
            }
        }
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    public void setCurrentDate(CalendarDay currentDate) {
        this.currentDate = currentDate;
    }
}
