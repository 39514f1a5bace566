// Stand-in for GSYVideoPlayer (old 2.x-4.x API, not served): only the members this app calls.
package com.shuyu.gsyvideoplayer.listener;

import android.view.View;

public interface LockClickListener {
    void onClick(View view, boolean lock);
}
