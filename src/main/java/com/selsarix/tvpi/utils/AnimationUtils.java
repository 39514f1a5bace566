/*
 * Helpers that fade or slide Android views in two styles. View animations (AlphaAnimation,
 * TranslateAnimation) only change how the view is drawn, and with fill-after they hold their last
 * frame. The slide methods use property animators, which change the view's real alpha and
 * translationY values. Some methods start the animation themselves and adjust visibility or
 * clickability from listeners. Others only build and return an unstarted animation that the caller
 * must start. No state is kept between calls.
 */
package com.selsarix.tvpi.utils;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

public class AnimationUtils {

    public static void setHideAnimation(final View view, int duration) {
        // A null view or negative duration does nothing; zero is allowed and hides on the next
        // frame.
        if (null == view || duration < 0) {
            return;
        }

        AlphaAnimation mHiddenAction = new AlphaAnimation(1.0f, 0.0f);
        mHiddenAction.setDuration(duration);
        // Fill-after keeps the view drawn at alpha 0 until the end callback makes it GONE, so it
        // does not flash back to full opacity first.
        mHiddenAction.setFillAfter(true);

        mHiddenAction.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Turning off clicks and removing the view from layout only after the fade lets
                // the fade stay visible for its whole duration.
                view.setClickable(false);
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(mHiddenAction);
    }

    public static void setShowAnimation(final View view, int duration) {
        if (null == view || duration < 0) {
            return;
        }
        AlphaAnimation mHiddenAction = new AlphaAnimation(0.0f, 1.0f);
        mHiddenAction.setDuration(duration);
        mHiddenAction.setFillAfter(true);
        mHiddenAction.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The view is made visible and clickable as the fade begins, so it takes part in
                // layout while its alpha rises from 0.
                view.setClickable(true);
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(mHiddenAction);
    }

    /**
     * 定义动画
     *
     * @param durations 动画时长
     */
    public static AlphaAnimation hideAlphaAnimation(int durations) {
        // Built but not started; the caller attaches it to a view, and no listener changes
        // visibility.
        AlphaAnimation titlehide = new AlphaAnimation(1, 0);
        titlehide.setDuration(durations);
        titlehide.setFillAfter(true);// 动画结束后保持状态
        return titlehide;
    }

    /**
     * 定义动画
     *
     * @param durations 动画时长
     */
    public static AlphaAnimation showAlphaAnimation(int durations) {
        AlphaAnimation titlehide = new AlphaAnimation(0, 1);
        titlehide.setDuration(durations);
        titlehide.setFillAfter(true);// 动画结束后保持状态
        return titlehide;
    }

    public static TranslateAnimation upFromBottom() {
        TranslateAnimation mLis;
        // The Y offset runs from 1.0 to 0 times the view's own height, so a 200 px tall view
        // starts 200 px below its place and rises into it over 500 ms.
        mLis = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F,
                Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF,
                1.0F, Animation.RELATIVE_TO_SELF, 0.0F);
        mLis.setDuration(500);
        return mLis;
    }//向上显示动画

    public static TranslateAnimation hideToBottom() {
        TranslateAnimation mLis;
        // The reverse of upFromBottom: the offset goes from 0 to one view height down. Without
        // fill-after the view jumps back once the animation ends.
        mLis = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F,
                Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF,
                0.0F, Animation.RELATIVE_TO_SELF, 1.0F);
        mLis.setDuration(500);
        return mLis;
    }//向下隐藏动画

    /**
     * 主要用于动画效果展示结束，控制隐藏、显示属性
     */
    public enum AnimationState {
        // 显示
        STATE_SHOW,
        // 隐藏
        STATE_HIDDEN;
    }

    /**
     * 渐隐渐现的动画效果
     */
    public static void showAndHiddenAnimation(final View view,
                                              AnimationState animationState, long duration) {
        // Visibility is set before the fade starts. A state other than SHOW or HIDDEN, such as
        // null, leaves visibility unchanged and fades from 0 to 0.
        float fromAlpha;
        float toAlpha;
        if (AnimationState.STATE_SHOW == animationState) {
            fromAlpha = 0.0f;
            toAlpha = 1.0f;
            view.setVisibility(View.VISIBLE);
        } else if (AnimationState.STATE_HIDDEN == animationState) {
            fromAlpha = 1f;
            toAlpha = 0f;
            view.setVisibility(View.INVISIBLE);
        } else {
            fromAlpha = 0.0f;
            toAlpha = 0.0f;
        }
        AlphaAnimation alphaAnimation = new AlphaAnimation(fromAlpha, toAlpha);
        alphaAnimation.setDuration(duration);
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Clearing the animation drops the fill-after transform, so afterwards the view is
                // drawn by its own visibility and alpha only.
                view.clearAnimation();
            }
        });
        // setAnimation only attaches the animation, and start() resets its start time, so it runs
        // from the view's next draw.
        view.setAnimation(alphaAnimation);
        alphaAnimation.start();
    }

    public static void slideOutFromBottom(View v) {
        // Alpha and translationY (in pixels) run together over 100 ms linearly. The view ends 200
        // px lower at alpha 0, but it stays VISIBLE and clickable because no listener changes it.
        ObjectAnimator hideA = ObjectAnimator.ofFloat(v, "alpha", 1f, 0f);
        ObjectAnimator hideB = ObjectAnimator.ofFloat(v, "translationY", 0f, 200f);

        AnimatorSet setHide = new AnimatorSet();
        setHide.setDuration(100);
        setHide.setInterpolator(new LinearInterpolator());
        setHide.playTogether(hideA, hideB);
        setHide.start();
    }

    public static void slideOutFromUp(View v) {
        // Same as slideOutFromBottom but moving 200 px upward.
        ObjectAnimator hideA = ObjectAnimator.ofFloat(v, "alpha", 1f, 0f);
        ObjectAnimator hideB = ObjectAnimator.ofFloat(v, "translationY", 0f, -200f);

        AnimatorSet setHide = new AnimatorSet();
        setHide.setDuration(100);
        setHide.setInterpolator(new LinearInterpolator());
        setHide.playTogether(hideA, hideB);
        setHide.start();
    }

    public static void slideInFromBottom(View v) {
        // Starts 200 px below with alpha 0 and returns to translationY 0, which assumes the view's
        // resting offset is zero.
        ObjectAnimator showA = ObjectAnimator.ofFloat(v, "alpha", 0f, 1f);
        ObjectAnimator showB = ObjectAnimator.ofFloat(v, "translationY", 200f, 0f);

        AnimatorSet setShow = new AnimatorSet();
        setShow.setDuration(100);
        setShow.setInterpolator(new LinearInterpolator());
        setShow.playTogether(showA, showB);
        setShow.start();
    }

    public static void slideInFromUp(View v) {
        // Mirror of slideInFromBottom, entering from 200 px above.
        ObjectAnimator showA = ObjectAnimator.ofFloat(v, "alpha", 0f, 1f);
        ObjectAnimator showB = ObjectAnimator.ofFloat(v, "translationY", -200f, 0f);

        AnimatorSet setShow = new AnimatorSet();
        setShow.setDuration(100);
        setShow.setInterpolator(new LinearInterpolator());
        setShow.playTogether(showA, showB);
        setShow.start();
    }

}
