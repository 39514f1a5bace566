/*
 * A mutable width and height holder with public fields; both start at zero.
 */
package com.selsarix.videocall.rtc.other;

public class VideoSize {
    public int width;
    public int height;
}
