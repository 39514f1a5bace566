/*
 * Static helpers that each start an ObjectAnimator on the given view: a background swap, an
 * endless spin, and a press pulse. Each first calls clearAnimation, which stops only a legacy View
 * Animation and leaves earlier ObjectAnimators on the view running.
 */
package com.selsarix.tvpi.dlna.views;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

import com.selsarix.tvpi.R;

public class ViewAnimations {

    /**
     * Animates the int property through the view's setBackgroundResource over 400 ms, starting at
     * the first drawable id and ending at the second.
     */
    public static void backgroundResourse(View v) {
        v.clearAnimation();
        String fieldName = "backgroundResource";
        ObjectAnimator bgAnim = ObjectAnimator.ofInt(v, fieldName,
                R.drawable.bg_b_2_round_8,
                R.drawable.bg_b_8_round_8);
        bgAnim.setDuration(400);
        bgAnim.start();
    }

    public static void loadingAnimator(View v) {
        v.clearAnimation();
        // A single target value animates from the view's current rotation to 360°. Repeat -1 is
        // INFINITE, so the spin lasts until the animator is cancelled.
        ObjectAnimator mAnim = ObjectAnimator.ofFloat(v, "rotation", 360F);
        mAnim.setDuration(1500);
        mAnim.setRepeatCount(-1);
        mAnim.start();
    }

    public static void btnClickAnim(View view) {
        view.clearAnimation();
        // Over 500 ms, alpha dips to 0.8 and both scales to 0.9 at the midpoint, then all return
        // to 1.0.
        PropertyValuesHolder pva = PropertyValuesHolder.ofFloat("alpha",1.0f, 0.8f, 1.0f);
        PropertyValuesHolder pvb = PropertyValuesHolder.ofFloat("scaleX", 1.0f,0.9f, 1.0f);
        PropertyValuesHolder pvc = PropertyValuesHolder.ofFloat("scaleY", 1.0f,0.9f, 1.0f);
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(view,pva,
                pvb, pvc);
        objectAnimator.setDuration(500);
        objectAnimator.start();
    }
}
