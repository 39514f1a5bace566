// Stand-in for zxing-lite 1.x (com.king.zxing, not served): only the members this app calls; decoding by the served zxing core 3.3.3.
// e_2 is the short (obfuscated) name under which part of the app uses CaptureHelper.
package com.king.zxing;

import android.app.Activity;
import android.view.SurfaceView;

public class e_2 extends CaptureHelper {
    public e_2(Activity activity, SurfaceView surfaceView, ViewfinderView viewfinderView) {
        super(activity, surfaceView, viewfinderView);
    }
}
