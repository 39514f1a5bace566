/*
 * Month calendar view for playback days. It inflates a title, a weekday grid, a day grid and four
 * arrow buttons, and it opens on the year and month held statically by SdCardPlaybackFragment.
 * Each arrow click recomputes year and month, builds a fresh DayAdapter, retitles the view and
 * reports the month through the static MonthChangeListener. Forward moves are held back from
 * passing the current month, and the next-month arrow is disabled on the current month. setData
 * forwards marked-day JSON to the adapter on the grid.
 */
package com.sf.ipcamera.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sf.ipcamera.R;
import com.sf.ipcamera.adapter.InnerGridView;
import com.sf.ipcamera.adapter.WeekAdapter;
import com.sf.ipcamera.module.playback.SdCardPlaybackFragment;
import com.sf.ipcamera.utils.CalendarUtils;

public class SignDate extends LinearLayout implements View.OnClickListener {
    private TextView yearText;
    private int year, month;
    private InnerGridView weekGrid;
    private InnerGridView dateGrid;
    /**
     * Replaced on every navigation. A new DayAdapter starts with no marked days until setData is
     * called again.
     */
    public DayAdapter dayAdapter;
    private ImageView yearDown, yearUp, monthDown, monthUp;
    /**
     * Static and shared by every SignDate; it is separate from CloudStorageSignDate's listener of
     * the same shape.
     */
    public static MonthChangeListener monthListener;

    private void initViews() {
        View view = inflate(getContext(), R.layout.layout_signdate, this);
        yearText = (TextView) view.findViewById(R.id.tvYear);
        weekGrid = (InnerGridView) view.findViewById(R.id.gvWeek);
        dateGrid = (InnerGridView) view.findViewById(R.id.gvDate);
        yearDown = (ImageView) view.findViewById(R.id.year_down);
        yearUp = (ImageView) view.findViewById(R.id.year_up);
        monthDown = (ImageView) view.findViewById(R.id.month_down);
        monthUp = (ImageView) view.findViewById(R.id.month_up);
        yearDown.setOnClickListener(this);
        yearUp.setOnClickListener(this);
        monthDown.setOnClickListener(this);
        monthUp.setOnClickListener(this);
        // Opening on the fragment's selected month lets DayAdapter restore the selection highlight
        // on first display.
        year = SdCardPlaybackFragment.selectedYear;
        month = SdCardPlaybackFragment.selectedMonth;
        // This report runs before dayAdapter is created, so a listener must not call setData
        // synchronously from it.
        if (null != monthListener) {
            monthListener.MonthUpdateListener(year, month);
        }
        yearText.setText(year + "年" + month + "月");
        weekGrid.setAdapter(new WeekAdapter(getContext()));
        dayAdapter = new DayAdapter(getContext(), year, month);
        dateGrid.setAdapter(dayAdapter);
        //初始化时，判断当前月份，如果就是当前月份，则禁用下一个月的按钮
        updateMonthButtons();
    }

    //更新月份按钮的状态
    private void updateMonthButtons() {
        if (year == CalendarUtils.getCurrentYear() && month == CalendarUtils.getCurrentMonth()) {
            //禁用下一个月的按钮
            monthUp.setEnabled(false);
            monthUp.setAlpha(0.5f);
        } else {
            //启用下一个月的按钮
            monthUp.setEnabled(true);
            monthUp.setAlpha(1f);
        }
    }

    public SignDate(Context context) {
        super(context);
        initViews();
    }

    public SignDate(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SignDate(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public interface MonthChangeListener {
        void MonthUpdateListener(int year, int month);
    }

    public static void registerMonthUpdateListener(MonthChangeListener listener) {
        monthListener = listener;

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.year_down) {
            // The check comes before the decrement, so from 2000 one click reaches 1999 and
            // further clicks stop there.
            if (year < 2000) {
                return;
            }
            year = year - 1;
            dayAdapter = new DayAdapter(getContext(), year, month);
            yearText.setText(year + "年" + month + "月");
            dateGrid.setAdapter(dayAdapter);
            if (null != monthListener) {
                monthListener.MonthUpdateListener(year, month);
            }
            updateMonthButtons();
        } else if (id == R.id.year_up) {
            if (year >= CalendarUtils.getCurrentYear()) {
                return;
            }
            year += 1;
            // For example, with current month 3, moving up from month 8 of the previous year
            // clamps month to 3.
            if (year == CalendarUtils.getCurrentYear() && month > CalendarUtils.getCurrentMonth()) {
                month = CalendarUtils.getCurrentMonth();
            }
            // Runs before the rebuild here, unlike in the other branches; it reads only year and
            // month, so the result is the same.
            updateMonthButtons();
            dayAdapter = new DayAdapter(getContext(), year, month);
            yearText.setText(year + "年" + month + "月");
            dateGrid.setAdapter(dayAdapter);
            if (null != monthListener) {
                monthListener.MonthUpdateListener(year, month);
            }
        } else if (id == R.id.month_down) {
            month = month - 1;
            // Month 1 wraps to month 12 of the prior year, with no lower bound on year.
            if (month < 1) {
                month = 12;
                year = year - 1;
            }
            dayAdapter = new DayAdapter(getContext(), year, month);
            yearText.setText(year + "年" + month + "月");
            dateGrid.setAdapter(dayAdapter);
            if (null != monthListener) {
                monthListener.MonthUpdateListener(year, month);
            }
            //更换年份之后，将日历重置，重新判断是否禁用下个月的按钮
            updateMonthButtons();
        } else if (id == R.id.month_up) {
            month = month + 1;
            if (month > 12) {
                month = 1;
                year = year + 1;
            }
            //禁用大于当前的日期
            if (year > CalendarUtils.getCurrentYear()) {
                // Passing the current year resets to month 12 of the current year and returns
                // before the adapter, title and listener are updated.
                month = 12;
                year = CalendarUtils.getCurrentYear();
                return;
            }
            updateMonthButtons();
            // Each new DayAdapter re-reads the fragment's static selection, so the highlight comes
            // back when navigating to the selected month again.
            dayAdapter = new DayAdapter(getContext(), year, month);
            yearText.setText(year + "年" + month + "月");
            dateGrid.setAdapter(dayAdapter);
            if (null != monthListener) {
                monthListener.MonthUpdateListener(year, month);
            }
        }
    }

    /**
     * Reaches only the adapter now on the grid; after each navigation it must be called again to
     * mark that month's days.
     */
    public void setData(String message) {
        dayAdapter.setData(message);
    }
}
