/*
 * Month calendar view for cloud-stored days. It inflates a layout holding a year-and-month title,
 * a weekday grid, a day grid and four arrow buttons. Each arrow click recomputes year and month,
 * builds a fresh CalendarDayAdapter for the day grid, retitles the view and reports the new month
 * through the static MonthChangeListener. Forward moves are held back from going past the current
 * month, and the next-month arrow is dimmed and disabled while the current month is shown. Callers
 * push the selected date and per-day cloud data in through setCurrentDate and setCloudDayBeans,
 * which forward them to the adapter then on the grid.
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
import com.sf.ipcamera.upgrade.CalendarDay;
import com.sf.ipcamera.utils.CalendarUtils;
import com.tuya.smart.camera.middleware.cloud.bean.CloudDayBean;

import java.util.List;

public class CloudStorageSignDate extends LinearLayout implements View.OnClickListener {
    private TextView yearText;
    /**
     * The month on show, 1-based: the wrap logic in onClick keeps month in 1..12.
     */
    private int year, month;
    private InnerGridView weekGrid;
    private InnerGridView dateGrid;
    /**
     * Replaced by a new instance on every navigation, so any reference taken earlier points at the
     * previous month's adapter.
     */
    public CalendarDayAdapter dateAdapter;
    private ImageView yearDown, yearUp, monthDown, monthUp;
    /**
     * Static, so it is shared by every instance, and each registration replaces the last. It must
     * be registered before the view is built to receive the call made from initViews.
     */
    public static MonthChangeListener monthListener;
    /**
     * Null until setCurrentDate runs; every adapter built in onClick is handed this value.
     */
    private CalendarDay currentDate;
    /**
     * Only the adapter alive when setCloudDayBeans runs receives this list; adapters built later
     * by navigation do not.
     */
    private List<CloudDayBean> cloudDayBeans;

    private void initViews() {
        View view = inflate(getContext(), R.layout.layout_signdate, this);
        yearText = view.findViewById(R.id.tvYear);
        weekGrid = view.findViewById(R.id.gvWeek);
        dateGrid = view.findViewById(R.id.gvDate);
        yearDown = view.findViewById(R.id.year_down);
        yearUp = view.findViewById(R.id.year_up);
        monthDown = view.findViewById(R.id.month_down);
        monthUp = view.findViewById(R.id.month_up);
        yearDown.setOnClickListener(this);
        yearUp.setOnClickListener(this);
        monthDown.setOnClickListener(this);
        monthUp.setOnClickListener(this);
        // The view always opens on the current year and month reported by CalendarUtils.
        year = CalendarUtils.getCurrentYear();
        month = CalendarUtils.getCurrentMonth();
        // This report runs before dateAdapter is created, so a listener must not call
        // setCloudDayBeans or setCurrentDate synchronously from it.
        if (null != monthListener) {
            monthListener.MonthUpdateListener(year, month);
        }
        // The title joins year, 年, month and 月 with no padding, so month 5 gives a title ending in
        // 5月.
        yearText.setText(year + "年" + month + "月");
        weekGrid.setAdapter(new WeekAdapter(getContext()));
        // currentDate is still null here, because initViews runs inside the constructor before any
        // setter can be called.
        dateAdapter = new CalendarDayAdapter(currentDate, getContext(), year, month);
        dateGrid.setAdapter(dateAdapter);

        //初始化时，判断当前月份，如果就是当前月份，则禁用下一个月的按钮
        updateMonthButtons();
    }

    //更新月份按钮的状态
    private void updateMonthButtons() {
        // Reads the live current year and month on every call. Any earlier month re-enables the
        // arrow, and only the exact current month disables it.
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

    public CloudStorageSignDate(Context context) {
        super(context);
        initViews();
    }

    public CloudStorageSignDate(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CloudStorageSignDate(Context context, AttributeSet attrs, int defStyleAttr) {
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
            // further clicks stop there; month is left unchanged.
            if (year < 2000) {
                return;
            }
            year = year - 1;
            // Each branch builds a new adapter rather than updating the old one. It gets
            // currentDate but no cloud day list until setCloudDayBeans is called again.
            dateAdapter = new CalendarDayAdapter(currentDate, getContext(), year, month);
            yearText.setText(year + "年" + month + "月");
            dateGrid.setAdapter(dateAdapter);
            if (null != monthListener) {
                monthListener.MonthUpdateListener(year, month);
            }
            updateMonthButtons();
        } else if (id == R.id.year_up) {
            // Forward by year stops at the current year, and the month is kept unless it would be
            // after the current month.
            if (year >= CalendarUtils.getCurrentYear()) {
                return;
            }
            year += 1;
            // For example, with current month 3, moving up from month 8 of the previous year lands
            // on the current year with month clamped to 3.
            if (year == CalendarUtils.getCurrentYear() && month > CalendarUtils.getCurrentMonth()) {
                month = CalendarUtils.getCurrentMonth();
            }
            dateAdapter = new CalendarDayAdapter(currentDate, getContext(), year, month);
            yearText.setText(year + "年" + month + "月");
            dateGrid.setAdapter(dateAdapter);
            if (null != monthListener) {
                monthListener.MonthUpdateListener(year, month);
            }
            updateMonthButtons();
        } else if (id == R.id.month_down) {
            month = month - 1;
            // Month 1 wraps to month 12 of the prior year. This branch has no lower bound on year,
            // unlike year_down.
            if (month < 1) {
                month = 12;
                year = year - 1;
            }
            dateAdapter = new CalendarDayAdapter(currentDate, getContext(), year, month);
            yearText.setText(year + "年" + month + "月");
            dateGrid.setAdapter(dateAdapter);
            if (null != monthListener) {
                monthListener.MonthUpdateListener(year, month);
            }
            //更换年份之后，将日历重置，重新判断是否禁用下个月的按钮
            updateMonthButtons();
        } else if (id == R.id.month_up) {
            month = month + 1;
            // Month 12 wraps to month 1 of the next year.
            if (month > 12) {
                month = 1;
                year = year + 1;
            }
            //禁用大于当前的日期
            if (year > CalendarUtils.getCurrentYear()) {
                // Going past the current year resets the state to month 12 of the current year and
                // returns before the adapter, title and listener are touched.
                month = 12;
                year = CalendarUtils.getCurrentYear();
                return;
            }
            // Once the current month is reached, the arrow is disabled, so no further month_up
            // clicks are delivered.
            updateMonthButtons();
            dateAdapter = new CalendarDayAdapter(currentDate, getContext(), year, month);
            yearText.setText(year + "年" + month + "月");
            dateGrid.setAdapter(dateAdapter);
            if (null != monthListener) {
                monthListener.MonthUpdateListener(year, month);
            }
        }
    }

    /**
     * dateAdapter is assigned in the constructor, so this is non-null after construction; the list
     * reaches only the adapter on the grid now.
     */
    public void setCloudDayBeans(List<CloudDayBean> cloudDayBeans) {
        this.cloudDayBeans = cloudDayBeans;
        dateAdapter.setCloudDayBeans(cloudDayBeans);
    }

    /**
     * Kept in the field so adapters built by later navigation are given it too.
     */
    public void setCurrentDate(CalendarDay currentDate) {
        this.currentDate = currentDate;
        dateAdapter.setCurrentDate(currentDate);
    }
}
