// Stand-in for androidx.percentlayout (not served): only the members this app calls.
package androidx.percentlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout whose children may size themselves as a share of the parent:
 * app:layout_widthPercent / app:layout_heightPercent (e.g. "50%") and app:layout_aspectRatio
 * (e.g. "178%" = 16:9), read by name from the layout attributes.
 */
public class PercentRelativeLayout extends RelativeLayout {
    private static final String APP_NS = "http://schemas.android.com/apk/res-auto";

    public PercentRelativeLayout(Context context) {
        super(context);
    }

    public PercentRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PercentRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected RelativeLayout.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        if (lp instanceof MarginLayoutParams) return new LayoutParams((MarginLayoutParams) lp);
        return new LayoutParams(lp);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int h = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        int n = getChildCount();
        int[][] saved = new int[n][];
        for (int i = 0; i < n; i++) {
            View child = getChildAt(i);
            if (!(child.getLayoutParams() instanceof LayoutParams)) continue;
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            if (lp.widthPercent < 0 && lp.heightPercent < 0 && lp.aspectRatio <= 0) continue;
            saved[i] = new int[]{lp.width, lp.height};
            if (lp.widthPercent >= 0 && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
                lp.width = Math.round(w * lp.widthPercent);
            }
            if (lp.heightPercent >= 0 && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
                lp.height = Math.round(h * lp.heightPercent);
            }
            if (lp.aspectRatio > 0) {
                if (lp.width > 0 && (lp.heightPercent < 0 || lp.height <= 0)) {
                    lp.height = Math.round(lp.width / lp.aspectRatio);
                } else if (lp.height > 0 && lp.widthPercent < 0) {
                    lp.width = Math.round(lp.height * lp.aspectRatio);
                }
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < n; i++) {
            if (saved[i] == null) continue;
            ViewGroup.LayoutParams lp = getChildAt(i).getLayoutParams();
            lp.width = saved[i][0];
            lp.height = saved[i][1];
        }
    }

    public static class LayoutParams extends RelativeLayout.LayoutParams {
        /** Share of the parent's width (0..1), or -1 when not set. */
        public float widthPercent = -1;
        /** Share of the parent's height (0..1), or -1 when not set. */
        public float heightPercent = -1;
        /** width / height, or 0 when not set. */
        public float aspectRatio;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            if (attrs != null) {
                widthPercent = fraction(attrs.getAttributeValue(APP_NS, "layout_widthPercent"), -1);
                heightPercent = fraction(attrs.getAttributeValue(APP_NS, "layout_heightPercent"), -1);
                aspectRatio = fraction(attrs.getAttributeValue(APP_NS, "layout_aspectRatio"), 0);
            }
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        /** "50%" -> 0.5; "0.5" -> 0.5. */
        private static float fraction(String value, float fallback) {
            if (value == null) return fallback;
            String v = value.trim();
            try {
                if (v.endsWith("%p")) return Float.parseFloat(v.substring(0, v.length() - 2)) / 100f;
                if (v.endsWith("%")) return Float.parseFloat(v.substring(0, v.length() - 1)) / 100f;
                return Float.parseFloat(v);
            } catch (NumberFormatException e) {
                return fallback;
            }
        }
    }
}
