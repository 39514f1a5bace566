/*
 * Scales layout sizes against a 375-unit reference width and builds rounded GradientDrawable
 * backgrounds. instance(Context) caches the display metrics in a static field on its first call
 * and recomputes the static Div and Dpi factors from them on every call. It must therefore run
 * before Div, Dpi, dip2px, px2dip or getScaleRatio read that state. The view lookup and status bar
 * helpers are instance methods on the one shared object.
 */
package com.selsarix.tvpi.library.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.view.View;

public class ScreenUtils2 {

    private static float Dpi = 1;

    private static float Div = 1;

    private static DisplayMetrics dm;
    private static ScreenUtils2 instance;

    public static ScreenUtils2 instance(Context context) {
        if (instance == null) {
            instance = new ScreenUtils2();
        }
        if (dm == null) {
            dm = context.getResources().getDisplayMetrics();
        }

        int dpi = dm.widthPixels;

        // Div is the screen width in pixels divided by 375; at 1080 px wide it is 2.88, so Div(10)
        // gives (int)(28.8 + 0.5) = 29.
        Div = dpi / 375f;

        // Dpi divides that factor by density; with Div 2.88 and density 3 it is 0.96.
        Dpi = Div / dm.density;

        return instance;
    }

    public static int Div(int px) {
        return (int) (px * Div + 0.5f);
    }

    public static int Dpi(int px) {
        return (int) (px * Dpi + 0.5f);
    }

    public static int dip2px(float dipValue) {
        // Throws NullPointerException while dm is still null, that is before instance(Context) has
        // run.
        return (int) (dipValue * dm.density + 0.5f);
    }

    public static int px2dip(float pxValue) {
        return (int) (pxValue / dm.density + 0.5f);
    }

    public static ScreenUtils2 instance() {

        return instance;
    }

    public static float getDiv() {
        return Div;
    }

    public static float getDpi() {
        return Dpi;
    }


    public <T extends View> T $(Context activity, int ID) {
        // The Context must be an Activity or the cast throws; the generic cast is unchecked, so a
        // wrong target type fails only where the result is used.
        T view = (T) ((Activity) activity).findViewById(ID);
        return view;
    }

    public <T extends View> T $(View view, int ID) {
        T v = (T) view.findViewById(ID);
        return v;
    }

    public DisplayMetrics getDm() {
        return dm;
    }

    public int getStatusBarHeight(Context context) {
        int height = 0;
        // getIdentifier yields 0 when the platform has no status_bar_height dimension, so the
        // height stays 0.
        int resourceID = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceID > 0) {
            height = context.getResources().getDimensionPixelSize(resourceID);
        }
        return height;
    }

    public static float getScaleRatio(int width) {
        // With Div 2.88, Div(500) is 1440 and Div(50) is 144: a width of 2000 gives 2144 / 2000 =
        // 1.072, while any width up to 1440 gets the fixed 1.1.
        float ratio = width > Div(500) ? (float) ((width + Div(50)) * 1.0 / width) : 1.1f;
        return ratio;
    }

    public static GradientDrawable getDrawable(int color, float radius) {

        // The eight values are x/y radius pairs for the four corners; a transparent zero-width
        // stroke draws no border.
        return getDrawable(color, new float[]{radius, radius, radius, radius, radius, radius, radius, radius}, Color.TRANSPARENT, 0);
    }

    public static GradientDrawable getDrawable(int color, float radius, int strokeColor, int strokeWidth) {

        return getDrawable(color, new float[]{radius, radius, radius, radius, radius, radius, radius, radius}, strokeColor, strokeWidth);
    }

    public static GradientDrawable getDrawable(int bgcolor, float[] corner, int strokeColor, int strokeWidth) {
        GradientDrawable gd = new GradientDrawable();//创建drawable，不规则形状的drawable也可以通过selector xml等其他方式实现
        gd.setColor(bgcolor);
        gd.setStroke(strokeWidth, strokeColor);
        gd.setCornerRadii(corner);
        return gd;
    }

}
