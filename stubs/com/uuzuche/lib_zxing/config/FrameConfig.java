// Stand-in for lib_zxing (com.uuzuche.lib_zxing, not served): only the members this app calls.
package com.uuzuche.lib_zxing.config;

/** Size and top margin (px) of the scan frame, shared by the scan views; -1 = not set. */
public class FrameConfig {
    public static int FRAME_WIDTH = -1;
    public static int FRAME_HEIGHT = -1;
    public static int FRAME_MARGIN_TOP = -1;
}
