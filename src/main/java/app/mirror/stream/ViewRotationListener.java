/*
 * Applies the TV rotation to the host's view. A tvRotation of 1 turns the view 270 degrees, marks
 * the host as rotated, and scales X by viewWidth/viewHeight and Y by the inverse; for example,
 * 1920 and 1080 give about 1.78 and 0.5625. Any other value resets the rotation and both scales.
 * onStatusChanged ignores its input.
 */
package app.mirror.stream;

import android.util.Log;

public class ViewRotationListener implements TvRotationHolder.RotationListener {
    public final ScreenCaptureView host;

    public ViewRotationListener(ScreenCaptureView host) {
        this.host = host;
    }

    @Override
    public void onStatusChanged(String stat, TvRotationHolder session) {
    }
    @Override
    public void applyRotation(int width, int height, int rotation, int tvRotation, TvRotationHolder session) {
        Log.d("XYZ:setUIHW ", "w " + width + " h " + height + " angle " + rotation + " TVRotation " + tvRotation);
        if (tvRotation == 1) {
            host.getView().setRotation(270f);
            host.setRotated(true);
            // 适配分辨率
            host.getView().setScaleX((float) host.getViewWidth() / host.getViewHeight());
            host.getView().setScaleY((float) host.getViewHeight() / host.getViewWidth());
            Log.e(host.getLogTag(), "XYZ:setUIHW : " + host.getView().getWidth() + " --- " + host.getView().getHeight());
        } else {
            host.setRotated(false);
            host.getView().setRotation(0f);
            host.getView().setScaleX(1f);
            host.getView().setScaleY(1f);
        }
    }
}
