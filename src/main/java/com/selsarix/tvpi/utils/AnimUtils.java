package com.selsarix.tvpi.utils;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

/**
 * Plays a frame animation (an animation-list drawable) once on an ImageView.
 */
public class AnimUtils {

    private AnimUtils() {
    }

    /**
     * Shows the drawable resId on view and plays it once. onStart runs before the first frame and
     * onComplete after the last one (after the summed frame durations); either may be null.
     * A drawable that is not a frame animation is just shown, and onComplete runs at once.
     */
    public static void animateRawManuallyFromXML(int resId, final ImageView view, Runnable onStart,
                                                 final Runnable onComplete) {
        if (view == null) {
            return;
        }
        Drawable drawable = ContextCompat.getDrawable(view.getContext(), resId);
        if (onStart != null) {
            onStart.run();
        }
        if (!(drawable instanceof AnimationDrawable)) {
            view.setImageDrawable(drawable);
            if (onComplete != null) {
                onComplete.run();
            }
            return;
        }
        AnimationDrawable animation = (AnimationDrawable) drawable;
        animation.setOneShot(true);
        view.setImageDrawable(animation);
        long total = 0;
        for (int i = 0; i < animation.getNumberOfFrames(); i++) {
            total += animation.getDuration(i);
        }
        animation.start();
        if (onComplete != null) {
            view.postDelayed(onComplete, total);
        }
    }
}
