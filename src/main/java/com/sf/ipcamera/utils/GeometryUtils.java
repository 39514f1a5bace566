package com.sf.ipcamera.utils;

public class GeometryUtils {
    public static float getDistanceFromTwoSpot(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }

    /** Angle of the line centre -> point, in degrees 0..360, 0 pointing up (north), growing clockwise. */
    public static float getRotationBetweenLines(float centerX, float centerY, float x, float y) {
        double deg = Math.toDegrees(Math.atan2(x - centerX, centerY - y));
        if (deg < 0) deg += 360;
        return (float) deg;
    }
}
