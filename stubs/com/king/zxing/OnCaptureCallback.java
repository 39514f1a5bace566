// Stand-in for zxing-lite 1.x (com.king.zxing, not served): only the members this app calls; decoding by the served zxing core 3.3.3.
package com.king.zxing;

public interface OnCaptureCallback {
    /** A code was read; return true when the result has been handled. */
    boolean onResultCallback(String result);
}
