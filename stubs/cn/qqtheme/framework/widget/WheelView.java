// Stand-in for AndroidPicker 1.x (cn.qqtheme.framework, not served): only the members this app calls.
// The wheel drawing itself is shared with the 3.x/4.x stand-in (same picker family).
package cn.qqtheme.framework.widget;

import android.content.Context;
import android.util.AttributeSet;

public class WheelView extends com.github.gzuliyujiang.wheelview.widget.WheelView {
    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDividerConfig(DividerConfig config) {
        if (config == null) {
            setIndicatorEnabled(false);
            return;
        }
        setIndicatorEnabled(config.visible);
        setIndicatorColor(config.color);
        setIndicatorSize(config.thick);
    }

    /** Look of the two lines around the selected item. */
    public static class DividerConfig {
        protected boolean visible = true;
        protected int color = 0xFF83CDE6;
        protected float thick = 1;

        public DividerConfig setVisible(boolean visible) {
            this.visible = visible;
            return this;
        }

        public DividerConfig setColor(int color) {
            this.color = color;
            return this;
        }

        public DividerConfig setThick(float thick) {
            this.thick = thick;
            return this;
        }
    }
}
