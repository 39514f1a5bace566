/*
 * Two render mode constants, hidden and fit, with no attached data.
 */
package com.selsarix.videocall.rtc.other;

public enum RenderMode {
    /**
     * hidden
     */
    RENDER_MODE_HIDDEN,
    /**
     * fit
     */
    RENDER_MODE_FIT
}
