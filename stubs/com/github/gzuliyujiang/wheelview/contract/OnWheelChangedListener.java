// Stand-in for AndroidPicker 3.x/4.x (com.github.gzuliyujiang, not served): only the members this app calls.
package com.github.gzuliyujiang.wheelview.contract;

import com.github.gzuliyujiang.wheelview.widget.WheelView;

public interface OnWheelChangedListener {
    /** The wheel came to rest on position. */
    void onWheelSelected(WheelView view, int position);
}
