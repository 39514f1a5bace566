/*
 * A single-line text bubble that animates into view and then drifts. The constructors apply the
 * background, padding, text style and wrap-content LinearLayout params, and setLayout then picks a
 * random left margin within those params. propertyValuesHolder plays a 300 ms fade-in with a
 * slight scale pop and starts an endless float after 500 ms. cancelFloatAnim stops the float set
 * held in floatAnimator.
 */
package com.selsarix.tvpi.module.remote.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.selsarix.tvpi.R;
import com.selsarix.tvpi.library.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class VoiceTipsView extends AppCompatTextView {
    private static final String TAG = VoiceTipsView.class.getSimpleName();
    /**
     * Latest float animation set, or null after cancelFloatAnim.
     */
    private AnimatorSet floatAnimator;

    public VoiceTipsView(Context context) {
        super(context);
        initView();
    }

    /**
     * Shared by all three constructors. The LinearLayout.LayoutParams set here are what setLayout
     * later casts back.
     */
    private void initView() {
        setBackgroundResource(R.drawable.bg_voice_remote_tip);
        int padding = ScreenUtils.dp2Px(getContext(), 10f);
        setPadding(padding, padding, padding, padding);
        setMaxLines(1);
        setTextColor(getResources().getColor(R.color.colorText_3c3c3c));
        setTextSize(17);
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void cancelFloatAnim() {
        if (floatAnimator != null) {
            floatAnimator.cancel();
            floatAnimator = null;
        }
    }

    public void propertyValuesHolder() {
        PropertyValuesHolder pvhAlpha = PropertyValuesHolder.ofFloat("alpha", 0, 1f);
        // Scale goes 1 to 1.1 and back over the same 300 ms while alpha rises from 0 to 1.
        PropertyValuesHolder pvhSx = PropertyValuesHolder.ofFloat("scaleX", 1f, 1.1f, 1f);
        PropertyValuesHolder pvhSy = PropertyValuesHolder.ofFloat("scaleY", 1f, 1.1f, 1f);

        ObjectAnimator oa = ObjectAnimator.ofPropertyValuesHolder(this, pvhAlpha, pvhSx, pvhSy);
        oa.setDuration(300).start();


        // The 500 ms start delay lets the 300 ms entrance finish before the drift begins.
        startFloatAnim(500);
    }

    public void setLayout() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getLayoutParams();
        if (params != null) {
            int min = ScreenUtils.dp2Px(getContext(), 20f);
            // With WRAP_CONTENT the width field is -2. On a 1080 px screen where 20 dp is 60 px,
            // max = (1080 + 2) / 2 - 60 = 481.
            int max = (ScreenUtils.getDeviceWidth(getContext()) - params.width) / 2 - ScreenUtils.dp2Px(getContext(), 20f);

            Log.d(TAG, "setLayout: min" + min + "     max:" + max);
            // nextInt needs a max above 0. Continuing the example, nextInt(481) gives 0..480,
            // modulo 422 gives 0..421, and adding min gives a left margin of 60..481 px.
            int left = new Random().nextInt(max) % (max - min + 1) + min;
            int top = ScreenUtils.dp2Px(getContext(), 10f);
            int right = ScreenUtils.dp2Px(getContext(), 20f);
            int bottom = ScreenUtils.dp2Px(getContext(), 10f);
            Log.d(TAG, "setLayout: left" + left);
            params.setMargins(left, top, right, bottom);
        }
        setLayoutParams(params);
    }

    /**
     * Each call builds a new set and overwrites floatAnimator, so cancelFloatAnim only reaches the
     * latest set.
     */
    public void startFloatAnim(int delayTime) {
        List<Animator> animatorList = new ArrayList<>();
        // Drifts ±10 px horizontally every 4 s and ±5 px vertically every 2 s, both repeating
        // forever, so the combined path repeats every 4 s.
        ObjectAnimator oa1 = ObjectAnimator.ofFloat(this, "translationX", new float[]{-10, 10, -10});
        oa1.setDuration(4000).setRepeatCount(ValueAnimator.INFINITE);
        animatorList.add(oa1);

        ObjectAnimator oa2 = ObjectAnimator.ofFloat(this, "translationY", new float[]{-5, 5, -5});
        oa2.setDuration(2000).setRepeatCount(ValueAnimator.INFINITE);
        animatorList.add(oa2);
        floatAnimator = new AnimatorSet();
        floatAnimator.playTogether(animatorList);
        floatAnimator.setStartDelay(delayTime);
        floatAnimator.start();
    }

    public VoiceTipsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public VoiceTipsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


}
