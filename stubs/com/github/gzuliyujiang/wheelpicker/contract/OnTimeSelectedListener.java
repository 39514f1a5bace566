// Stand-in for AndroidPicker 3.x/4.x (com.github.gzuliyujiang, not served): only the members this app calls.
package com.github.gzuliyujiang.wheelpicker.contract;

public interface OnTimeSelectedListener {
    void onTimeSelected(int hour, int minute, int second);
}
