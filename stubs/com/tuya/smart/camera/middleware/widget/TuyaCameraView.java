// Stand-in for the Tuya smart-camera / home SDK (not served): only the members this app calls; answers come from a local stand-in cloud (TuyaStandInCloud), no network.
package com.tuya.smart.camera.middleware.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.tuya.smart.camera.camerasdk.typlayer.callback.IRegistorIOTCListener;
import com.tuya.smart.camera.camerasdk.typlayer.callback.OnRenderDirectionCallback;

/** Video container: a plain FrameLayout holding an empty render view (no decoder, no frames). */
public class TuyaCameraView extends FrameLayout {
    private AbsVideoViewCallback viewCallback;
    private OnRenderDirectionCallback directionCallback;
    private View renderView;

    public TuyaCameraView(Context context) {
        super(context);
    }

    public TuyaCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TuyaCameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setViewCallback(AbsVideoViewCallback callback) {
        this.viewCallback = callback;
    }

    public void setOnRenderDirectionCallback(OnRenderDirectionCallback callback) {
        this.directionCallback = callback;
    }

    public void createVideoView(int p2pType) {
        createRenderView();
    }

    public void createVideoView(String devId) {
        createRenderView();
    }

    public Object createdView() {
        return renderView;
    }

    public void onPause() {
    }

    public void onResume() {
    }

    private void createRenderView() {
        if (renderView == null) {
            renderView = new RenderView(getContext());
            addView(renderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        if (viewCallback != null) {
            viewCallback.onCreated(renderView);
        }
    }

    private static final class RenderView extends View implements IRegistorIOTCListener {
        RenderView(Context context) {
            super(context);
        }
    }
}
