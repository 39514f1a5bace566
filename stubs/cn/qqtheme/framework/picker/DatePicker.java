// Stand-in for AndroidPicker 1.x (cn.qqtheme.framework, not served): only the members this app calls.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.qqtheme.framework.widget.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Year / month / day wheels within a range. Values are reported as strings: year "1990",
 * month and day two digits ("01").
 */
public class DatePicker {
    public interface OnDatePickListener {
    }

    public interface OnYearMonthDayPickListener extends OnDatePickListener {
        void onDatePicked(String year, String month, String day);
    }

    public interface OnWheelListener {
        void onYearWheeled(int index, String year);

        void onMonthWheeled(int index, String month);

        void onDayWheeled(int index, String day);
    }

    private final Activity activity;
    private int startYear = 1970, startMonth = 1, startDay = 1;
    private int endYear = 2050, endMonth = 12, endDay = 31;
    private int selYear = -1, selMonth = -1, selDay = -1;
    private boolean resetWhileWheel = true;
    private boolean canceledOnTouchOutside = true;
    private int offset = 3;
    private int textColor = 0xFF0288CE;
    private int labelTextColor = 0xFF0288CE;
    private int lineColor = 0xFFDDDDDD;
    private int textSize = 16;
    private boolean topLineVisible = true;
    private boolean dividerVisible = true;
    private WheelView.DividerConfig dividerConfig;
    private View headerView;
    private OnDatePickListener onDatePickListener;
    private OnWheelListener onWheelListener;
    private WheelView yearView, monthView, dayView;

    public DatePicker(Activity activity) {
        this.activity = activity;
    }

    public void setRangeStart(int year, int month, int day) {
        startYear = year;
        startMonth = month;
        startDay = day;
    }

    public void setRangeEnd(int year, int month, int day) {
        endYear = year;
        endMonth = month;
        endDay = day;
    }

    public void setSelectedItem(int year, int month, int day) {
        selYear = year;
        selMonth = month;
        selDay = day;
    }

    /** Whether month and day go back to their first item when the year/month changes. */
    public void setResetWhileWheel(boolean resetWhileWheel) {
        this.resetWhileWheel = resetWhileWheel;
    }

    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    /** Items shown above and below the selected one. */
    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setLabelTextColor(int labelTextColor) {
        this.labelTextColor = labelTextColor;
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }

    /** Text size in sp. */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setTopLineVisible(boolean topLineVisible) {
        this.topLineVisible = topLineVisible;
    }

    public void setDividerVisible(boolean dividerVisible) {
        this.dividerVisible = dividerVisible;
    }

    public void setDividerConfig(WheelView.DividerConfig dividerConfig) {
        this.dividerConfig = dividerConfig;
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    public void setOnDatePickListener(OnDatePickListener listener) {
        this.onDatePickListener = listener;
    }

    public void setOnWheelListener(OnWheelListener listener) {
        this.onWheelListener = listener;
    }

    /** Builds the picker view: the header (when it is not placed elsewhere) over the three wheels. */
    public View getContentView() {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        if (headerView != null && headerView.getParent() == null) {
            root.addView(headerView);
        }
        if (topLineVisible) {
            View line = new View(activity);
            line.setBackgroundColor(lineColor);
            root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        LinearLayout wheels = new LinearLayout(activity);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        wheels.setGravity(Gravity.CENTER);
        yearView = newWheel();
        monthView = newWheel();
        dayView = newWheel();
        wheels.addView(yearView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        wheels.addView(label("年"));
        wheels.addView(monthView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        wheels.addView(label("月"));
        wheels.addView(dayView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        wheels.addView(label("日"));
        root.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        if (selYear < 0) {
            Calendar c = Calendar.getInstance();
            selYear = c.get(Calendar.YEAR);
            selMonth = c.get(Calendar.MONTH) + 1;
            selDay = c.get(Calendar.DAY_OF_MONTH);
        }
        selYear = Math.max(startYear, Math.min(endYear, selYear));
        yearView.setData(range(startYear, endYear, false));
        yearView.setDefaultPosition(selYear - startYear);
        fillMonths(false);
        yearView.setOnWheelChangedListener((v, position) -> {
            selYear = startYear + position;
            if (onWheelListener != null) onWheelListener.onYearWheeled(position, String.valueOf(selYear));
            fillMonths(resetWhileWheel);
        });
        monthView.setOnWheelChangedListener((v, position) -> {
            selMonth = monthMin() + position;
            if (onWheelListener != null) onWheelListener.onMonthWheeled(position, two(selMonth));
            fillDays(resetWhileWheel);
        });
        dayView.setOnWheelChangedListener((v, position) -> {
            selDay = dayMin() + position;
            if (onWheelListener != null) onWheelListener.onDayWheeled(position, two(selDay));
            if (onDatePickListener instanceof OnYearMonthDayPickListener) {
                ((OnYearMonthDayPickListener) onDatePickListener).onDatePicked(String.valueOf(selYear), two(selMonth), two(selDay));
            }
        });
        return root;
    }

    private WheelView newWheel() {
        WheelView w = new WheelView(activity);
        w.setVisibleItemCount(offset * 2 + 1);
        w.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, activity.getResources().getDisplayMetrics()));
        w.setSelectedTextColor(textColor);
        w.setTextColor((textColor & 0x00FFFFFF) | 0x88000000);
        if (dividerVisible) {
            WheelView.DividerConfig cfg = dividerConfig != null ? dividerConfig : new WheelView.DividerConfig().setColor(lineColor);
            w.setDividerConfig(cfg);
        } else {
            w.setIndicatorEnabled(false);
        }
        return w;
    }

    private TextView label(String text) {
        TextView tv = new TextView(activity);
        tv.setText(text);
        tv.setTextColor(labelTextColor);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize * 0.8f);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    private static String two(int v) {
        return v < 10 ? "0" + v : String.valueOf(v);
    }

    private static List<String> range(int min, int max, boolean pad) {
        List<String> l = new ArrayList<>();
        for (int i = min; i <= max; i++) l.add(pad ? two(i) : String.valueOf(i));
        return l;
    }

    private int monthMin() {
        return selYear == startYear ? startMonth : 1;
    }

    private int monthMax() {
        return selYear == endYear ? endMonth : 12;
    }

    private int dayMin() {
        return selYear == startYear && selMonth == startMonth ? startDay : 1;
    }

    private int dayMax() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(selYear, selMonth - 1, 1);
        int max = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        return selYear == endYear && selMonth == endMonth ? Math.min(max, endDay) : max;
    }

    private void fillMonths(boolean reset) {
        int min = monthMin(), max = monthMax();
        selMonth = reset ? min : Math.max(min, Math.min(max, selMonth));
        monthView.setData(range(min, max, true));
        monthView.setDefaultPosition(selMonth - min);
        fillDays(reset);
    }

    private void fillDays(boolean reset) {
        int min = dayMin(), max = dayMax();
        selDay = reset ? min : Math.max(min, Math.min(max, selDay));
        dayView.setData(range(min, max, true));
        dayView.setDefaultPosition(selDay - min);
    }
}
