/*
 * A full-width dialog anchored to the bottom of the screen that lets the user pick a birth date on
 * a wheel date picker embedded in its own layout, and reports the result through
 * OnBirthdaySetListener. Callers set the defaults and the listener before the view is created.
 * onCreateView reads today's date and then builds the views, which sets the picker's range and
 * starting selection. Wheel callbacks keep the selected strings current, and OK compares them with
 * the defaults before dismissing.
 */
package com.selsarix.tvpi.module.mine.widget;

import android.app.DialogFragment;
import android.app.Fragment;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.qqtheme.framework.picker.DatePicker;
import cn.qqtheme.framework.widget.WheelView;

import com.selsarix.tvpi.R;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;

public class BirthdayDialogFragment extends DialogFragment {

    private final String logTag = BirthdayDialogFragment.class.getSimpleName();
    /**
     * dismissDialog looks the fragment up by this tag, so the dialog must be shown under it, or
     * findFragmentByTag returns null and the buttons close nothing.
     */
    public static final String TAG = BirthdayDialogFragment.class.getSimpleName();
    private View rootView;
    private TextView cancelButton;
    private TextView okButton;
    /**
     * Created lazily in initViews and reused if the view is built again.
     */
    DatePicker picker;
    private RelativeLayout settingLayout;
    private RelativeLayout wheelLayout;

    /**
     * Finds the dialog through the fragment manager by TAG rather than dismissing this instance
     * directly; nothing happens if no fragment is registered under TAG.
     */
    public void dismissDialog() {
        Fragment prev = getFragmentManager().findFragmentByTag(BirthdayDialogFragment.TAG);
        if (prev != null) {
            DialogFragment myDiagFragment = (DialogFragment) prev;
            myDiagFragment.dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back press or an outside touch cancels without reaching the listener; only the OK
        // handler reports a date.
        setCancelable(true);
    }

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        // The window feature has to be requested before content is added, so it comes before the
        // inflate.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setWindowAnimations(R.style.animate_dialog);
        // A colour of 0 is fully transparent, so only the inflated layout's own background shows.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));

        rootView = inflater.inflate(R.layout.fragment_birthday_dialog, container);

        // Must run before initViews, because onYearMonthDayPicker uses the current date for the
        // range end and as the fallback selection.
        initCurrentDate();
        initViews();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onPageStart in onResume so the analytics page time covers only the visible
        // period.
        MobclickAgent.onPageEnd(logTag);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(logTag);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Sized here, once the dialog window exists: the full screen width in pixels, the height
        // of the content, docked at the bottom.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
        lp.width = dm.widthPixels;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        getDialog().getWindow().setAttributes(lp);

    }

    private OnBirthdaySetListener listener;
    /**
     * Stay null unless setDefaultBirthday was called; OK compares them with the selected values.
     */
    private String defaultYear;
    private String defaultMonth;
    private String defaultDay;
    /**
     * Filled by initCurrentDate; the month is 1 to 12.
     */
    int currentYear;
    int currentMonth;
    int currentDay;
    /**
     * Updated by each wheel move and read by the OK handler.
     */
    String selectedYear;
    String selectedMonth;
    String selectedDay;

    /**
     * Allows dates from 1 January ninety years back up to today; if the current year is Y, the
     * start is Y-90, month 1, day 1.
     */
    public void onYearMonthDayPicker() {
        picker.setRangeEnd(currentYear, currentMonth, currentDay);
        picker.setRangeStart(currentYear - 90, 1, 1);

        // All three defaults must be non-empty and parse as integers, otherwise parseInt throws.
        // When they are used, the selected fields already hold them from setDefaultBirthday.
        if (!TextUtils.isEmpty(defaultYear) && !TextUtils.isEmpty(defaultMonth) && !TextUtils.isEmpty(defaultDay)) {
            picker.setSelectedItem(Integer.parseInt(defaultYear), Integer.parseInt(defaultMonth), Integer.parseInt(defaultDay));
        } else {
            // With no usable defaults, today becomes the selection, stored as unpadded strings,
            // for example month 3 becomes "3".
            picker.setSelectedItem(currentYear, currentMonth, currentDay);
            selectedYear = currentYear + "";
            selectedMonth = currentMonth + "";
            selectedDay = currentDay + "";
        }
        picker.setResetWhileWheel(false);
        picker.setCanceledOnTouchOutside(true);
        picker.setOffset(2);
        picker.setTextColor(getResources().getColor(R.color.c_1));
        picker.setLabelTextColor(getActivity().getResources().getColor(R.color.c_1));
        picker.setLineColor(getResources().getColor(R.color.b_5));
        picker.setTextSize(24);
        picker.setTopLineVisible(false);
        picker.setDividerVisible(true);
        WheelView.DividerConfig divider = new WheelView.DividerConfig();
        divider.setThick(0f);
        divider.setColor(getActivity().getResources().getColor(R.color.colorBack_ffd71c));
        picker.setDividerConfig(divider);

        // The chosen date is taken from the wheel callbacks below, not from this callback.
        picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
            }
        });
        // Each wheel reports the string it shows, which replaces the matching selected field.
        picker.setOnWheelListener(new DatePicker.OnWheelListener() {
            @Override
            public void onYearWheeled(int index, String year) {
                selectedYear = year;
            }

            @Override
            public void onMonthWheeled(int index, String month) {
                selectedMonth = month;
            }

            @Override
            public void onDayWheeled(int index, String day) {
                selectedDay = day;
            }
        });
    }

    /**
     * Takes effect only if called before the view is created, since the picker reads the defaults
     * in onYearMonthDayPicker. Copying the defaults into the selected fields means an OK with no
     * wheel movement matches them and does not notify.
     */
    public void setDefaultBirthday(String defaultYear, String defaultMonth, String defaultDay) {
        this.selectedYear = defaultYear;
        this.defaultYear = defaultYear;
        this.selectedMonth = defaultMonth;
        this.defaultMonth = defaultMonth;
        this.selectedDay = defaultDay;
        this.defaultDay = defaultDay;
    }

    public void setOnBirthdaySetListener(OnBirthdaySetListener listener) {
        this.listener = listener;
    }

    /**
     * Calendar.MONTH counts from 0, so the +1 turns a value of 0 into month 1.
     */
    private void initCurrentDate() {
        Calendar calendar = Calendar.getInstance();
        currentYear = calendar.get(Calendar.YEAR);
        currentMonth = calendar.get(Calendar.MONTH) + 1;
        currentDay = calendar.get(Calendar.DATE);
        Log.d(logTag, "getCurDate: " + currentYear + "-" + currentMonth + "-" + currentDay);
    }

    private void initViews() {

        cancelButton = (TextView) rootView.findViewById(R.id.tv_birthday_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });

        okButton = (TextView) rootView.findViewById(R.id.tv_birthday_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected fields are non-null here as long as setDefaultBirthday received
                // non-null values or the fallback branch assigned today.
                if (listener != null) {
                    // only notify when the picked date differs from the default one
                    if (!(selectedYear.equals(defaultYear) && selectedMonth.equals(defaultMonth) && selectedDay.equals(defaultDay))) {
                        listener.onBirthdaySet(selectedYear, selectedMonth, selectedDay);
                    }
                }

                dismissDialog();
            }
        });

        if (picker == null) {
            picker = new DatePicker(getActivity());
        }

        settingLayout = (RelativeLayout) rootView.findViewById(R.id.rl_birthday_setting);
        wheelLayout = (RelativeLayout) rootView.findViewById(R.id.rl_birthday_wheel);
        // The settings layout is handed to the picker as its header before the picker is
        // configured.
        picker.setHeaderView(settingLayout);
        onYearMonthDayPicker();
        // The picker is fully configured before its content view is taken and added to the wheel
        // container.
        wheelLayout.addView(picker.getContentView());
    }

    /**
     * Receives the year, month and day strings as the wheels or the defaults supplied them.
     */
    public interface OnBirthdaySetListener {
        void onBirthdaySet(String year, String month, String day);
    }
}
