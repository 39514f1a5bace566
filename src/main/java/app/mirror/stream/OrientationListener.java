/*
 * Passes device orientation changes to the host view only when the host's calculateOrientation
 * result differs from its last orientation and is not ORIENTATION_UNKNOWN, so repeated readings
 * within one orientation are ignored.
 */
package app.mirror.stream;

import android.content.Context;
import android.view.OrientationEventListener;

public class OrientationListener extends OrientationEventListener {
    public final ScreenCaptureView host;

    public OrientationListener(ScreenCaptureView host, Context context, int samplingPeriodUs) {
        super(context, samplingPeriodUs);
        this.host = host;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        if (host.getLastOrientation() == host.calculateOrientation(orientation)
                || host.calculateOrientation(orientation) == OrientationEventListener.ORIENTATION_UNKNOWN)
            return;
        host.setOrientation(host.calculateOrientation(orientation));
        host.getLastOrientation();
    }
}
