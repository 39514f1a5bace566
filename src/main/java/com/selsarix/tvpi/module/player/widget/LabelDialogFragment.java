/*
 * Shows a bottom-anchored dialog of up to six toggleable dislike labels and hands the chosen ones
 * to a listener. The caller passes the choices and two pass-through ints through
 * setDislikeLabelData, sets the listener, then shows the dialog under TAG. onCreateView inflates
 * the layout and wires the submit button, and onActivityCreated then builds one label view per
 * kept choice. Each tap flips a label's selected state, mirrored in selectedStates, and refreshes
 * the submit text. On submit the selected labels are collected from the grid, reported as an
 * analytics event and passed to the listener, and the dialog is dismissed.
 */
package com.selsarix.tvpi.module.player.widget;

import android.app.DialogFragment;
import android.app.Fragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.selsarix.tvpi.R;
import com.selsarix.tvpi.data.recommend.DislikeChoice;
import com.selsarix.tvpi.library.base.BaseApplication;
import com.selsarix.tvpi.library.utils.ScreenUtils;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LabelDialogFragment extends DialogFragment {
    public static final String TAG = LabelDialogFragment.class.getSimpleName();
    private static final String PAGE_NAME = LabelDialogFragment.class.getSimpleName();

    private View rootView;
    private GridLayout labelGridLayout;
    private TextView submitButton;
    int itemWidth;
    /**
     * Number of labels actually shown; populateLabels replaces the default 6 with the list size
     * capped at 6, and updateSubmitText and submitSelected loop over exactly this many.
     */
    int maxLabelCount = 6;
    /**
     * One flag per label position, 1 when selected and 0 otherwise, kept in step with each label's
     * selected state by its click handler.
     */
    private int[] selectedStates;
    private List<DislikeChoice> dislikeChoices;
    /**
     * Passed back to the listener untouched on submit; this class reads them nowhere else.
     */
    private int dataArgOne;
    private int dataArgTwo;
    DislikeLabelListener listener;

    /**
     * Looks the dialog up by TAG, so it only closes if it was shown under that tag.
     */
    public void dismissDialog() {
        Fragment fragment = getFragmentManager().findFragmentByTag(LabelDialogFragment.TAG);
        if (fragment != null) {
            DialogFragment dialogFragment = (DialogFragment) fragment;
            dialogFragment.dismiss();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Labels are built here, after onCreateView has found the grid and computed itemWidth, so
        // setDislikeLabelData must be called before this point for any label to appear.
        populateLabels();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
    }

    @Override
    public @Nullable View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // No title bar, a custom animation and a transparent window background, so only the
        // inflated layout's own background shows.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setWindowAnimations(R.style.animate_dialog);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        rootView = inflater.inflate(R.layout.fragment_video_label, container);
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
        // Pairs with onPageStart in onResume so the analytics page time covers only the span while
        // the dialog is in the foreground.
        MobclickAgent.onPageEnd(PAGE_NAME);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(PAGE_NAME);
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Stretches the dialog window to the full display width, sizes its height to its content
        // and pins it to the bottom of the screen.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = dm.widthPixels;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        getDialog().getWindow().setAttributes(params);
    }

    public void setDislikeLabelData(List<DislikeChoice> choices, int dataArgOne, int dataArgTwo) {
        // A null or empty list is ignored, leaving any earlier choices and ints in place.
        if (choices == null || choices.size() <= 0) {
            return;
        }

        dislikeChoices = choices;
        this.dataArgOne = dataArgOne;
        this.dataArgTwo = dataArgTwo;
    }

    public void setDislikeLableListener(DislikeLabelListener listener) {
        this.listener = listener;
    }

    private TextView createLabelView(final int position) {
        final TextView label = new TextView(getActivity());
        label.setTextColor(getResources().getColor(R.color.c_4));
        label.setTextSize(16);

        // The tag stores the index into dislikeChoices, which submitSelected reads back to map a
        // selected view to its choice.
        label.setTag(position);
        label.setGravity(Gravity.CENTER);
        label.setBackgroundResource(R.drawable.btn_stroke_bg_selector);
        label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the label: the selected flag drives the stroke background selector, the
                // text color switches between the two color resources, and selectedStates is
                // updated to match.
                if (label.isSelected()) {
                    selectedStates[position] = 0;

                    label.setSelected(false);
                    label.setTextColor(getResources().getColor(R.color.c_4));
                } else {
                    selectedStates[position] = 1;

                    label.setSelected(true);
                    label.setTextColor(getResources().getColor(R.color.c_7));
                }

                updateSubmitText();
            }
        });

        return label;
    }

    private void initViews() {
        labelGridLayout = rootView.findViewById(R.id.video_label_gridlayout);
        submitButton = rootView.findViewById(R.id.video_label_submit_btn);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collecting, reporting, the callback and dismissal all happen only when a
                // listener is set; without one the button does nothing.
                if (listener != null) {
                    listener.onDislikeLabelClick(submitSelected(), dataArgOne, dataArgTwo);
                    dismissDialog();
                }
            }
        });

        // Two labels share a row: the screen width minus 50dp, halved. For example a 1080px screen
        // at 3x density gives (1080 - 150) / 2 = 465px per label.
        itemWidth = (ScreenUtils.getDeviceWidth(getActivity()) - ScreenUtils.dp2Px(getActivity(), 50.0f)) / 2;
        // Sized for the six labels at most, so it also covers every index that populateLabels
        // later keeps.
        selectedStates = new int[6];
    }

    private void populateLabels() {
        if (dislikeChoices == null) {
            return;
        }

        // Keeps at most the first six choices: 8 choices show 6 labels, 3 choices show 3.
        if (dislikeChoices.size() > 6) {
            maxLabelCount = 6;
        } else {
            maxLabelCount = dislikeChoices.size();
        }

        for (int i = 0; i < maxLabelCount; i++) {
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = itemWidth;
            params.height = ScreenUtils.dp2Px(getActivity(), 50.0f);
            // Even positions get a 20dp left margin and odd ones 10dp, all with a 10dp top margin;
            // on the 1080px example a pair uses 60 + 465 + 30 + 465 = 1020px.
            if (i % 2 == 0) {
                params.setMargins(ScreenUtils.dp2Px(getActivity(), 20.0f), ScreenUtils.dp2Px(getActivity(), 10.0f), 0, 0);
            } else {
                params.setMargins(ScreenUtils.dp2Px(getActivity(), 10.0f), ScreenUtils.dp2Px(getActivity(), 10.0f), 0, 0);
            }

            TextView child = createLabelView(i);
            child.setLayoutParams(params);
            child.setText(dislikeChoices.get(i).name);
            labelGridLayout.addView(child);
        }
    }

    private void updateSubmitText() {
        int i = 0;
        // Stops at the first selected label and sets the text used while something is selected; i
        // then stays below maxLabelCount, so the fallback below is skipped.
        for (; i < maxLabelCount; i++) {
            if (1 == selectedStates[i]) {
                submitButton.setText("确定");
                break;
            }
        }

        // nothing selected among the shown labels
        if (i == maxLabelCount) {
            submitButton.setText("不感兴趣");
        }
    }

    private List<DislikeChoice> submitSelected() {
        List<DislikeChoice> selectedLabels = new ArrayList<DislikeChoice>();
        // Reads selection from the grid's child views rather than selectedStates, taking child i
        // as the label built for position i and mapping it back to its choice through the tag.
        for (int i = 0; i < maxLabelCount; i++) {
            TextView child = (TextView) labelGridLayout.getChildAt(i);
            if (child.isSelected()) {
                selectedLabels.add(dislikeChoices.get((Integer) child.getTag()));
            }
        }

        // The analytics event carries the fixed text when nothing is selected, otherwise the
        // selected choices serialized to JSON with Gson.
        if (selectedLabels.size() == 0) {
            reportDislikeLabel("不感兴趣");
        } else {
            Log.d(PAGE_NAME, "onClick: submit selected lable : " + new Gson().toJson(selectedLabels));
            reportDislikeLabel(new Gson().toJson(selectedLabels));
        }

        return selectedLabels;
    }

    private void reportDislikeLabel(String labelName) {
        Map<String, String> params = new HashMap<>();
        // Every submit goes under the one event id, with the text or JSON stored under the
        // label_name key.
        params.put("label_name", labelName);
        MobclickAgent.onEvent(BaseApplication.getContext(), "dislike_label_click", params);
    }

    public interface DislikeLabelListener {
        /**
         * Receives the chosen choices, empty when none were selected, plus the two ints given to
         * setDislikeLabelData.
         */
        void onDislikeLabelClick(List<DislikeChoice> selectedLabels, int dataArgOne, int dataArgTwo);
    }
}
