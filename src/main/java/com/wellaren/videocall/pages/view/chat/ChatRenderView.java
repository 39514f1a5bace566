/*
 * A FrameLayout that hosts one full-size TextureView, paints a background colour beneath it and
 * can clip itself to rounded corners. setupRender binds the TextureView through RtcEngineManager:
 * index 0 goes to the local video and any other index to a remote video. A repeat of the current
 * index is skipped. hide and show only toggle the TextureView, so the background colour shows in
 * its place while it is hidden.
 */
package com.wellaren.videocall.pages.view.chat;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.wellaren.videocall.R;
import com.selsarix.tvpi.library.utils.ScreenUtils2;
import com.selsarix.videocall.rtc.other.RenderMode;

import videocall.api.RtcEngineManager;

public class ChatRenderView extends FrameLayout {

    private static final String TAG = "ChatRenderView";

    /**
     * -1 so that the first setupRender call with any index of 0 or higher is not skipped.
     */
    private int renderIndex = -1;
    private TextureView renderView = null;
    private int backgroundColor;
    private boolean roundBackground;
    private float cornerRadius;

    private void setupViews(Context context) {
        // A ViewGroup skips onDraw unless this is cleared, and onDraw is where the background and
        // the rounded clip are applied.
        setWillNotDraw(false);
        renderView = new TextureView(context);
        LayoutParams renderViewLayout = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        renderView.setLayoutParams(renderViewLayout);
        // Added first, so views later added by addFullView are drawn above it.
        addView(renderView);
        backgroundColor = getResources().getColor(R.color.color_multivideo_call_bg);
        roundBackground = false;
        cornerRadius = ScreenUtils2.Div(8);
    }

    public ChatRenderView(Context context) {
        super(context);
        setupViews(context);
    }

    public ChatRenderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setupViews(context);
    }

    public ChatRenderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupViews(context);
    }

    public void addFullView(View fullView) {
        if (fullView != null) {
            // A view that already has a parent is ignored rather than moved, so passing the same
            // view twice adds it once.
            if (fullView.getParent() == null) {
                addView(fullView);
                LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                fullView.setLayoutParams(layoutParams);
            }
        }
    }

    public TextureView getRender() {
        return renderView;
    }

    public void show() {
        Log.i(TAG, "show: ");
        renderView.setVisibility(VISIBLE);
    }

    public void hide() {
        Log.i(TAG, "hide: ");
        // INVISIBLE keeps the TextureView's layout space while the background colour shows
        // underneath.
        renderView.setVisibility(INVISIBLE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Log.i(TAG, "onDraw: " + roundBackground);
        // onDraw runs before the children are drawn, so the colour lies under the TextureView.
        // With rounding on, the clip is the full view bounds with cornerRadius corners.
        if (roundBackground) {
            Path path = new Path();
            RectF rectF = new RectF(0, 0, getWidth(), getHeight());
            path.addRoundRect(rectF, cornerRadius, cornerRadius, Path.Direction.CCW);
            // From API 28 the single-argument clipPath is used; Region.Op.REPLACE is passed only
            // on older versions, where such ops are still accepted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                canvas.clipPath(path);
            } else {
                canvas.clipPath(path, Region.Op.REPLACE);
            }
        }
        canvas.drawColor(backgroundColor);
    }

    public void setHideBackground(int colorId) {
        Log.i(TAG, "setHideBackground: " + colorId);
        // Takes a colour resource id, not a colour value; invalidate makes onDraw repaint with the
        // new colour.
        backgroundColor = getResources().getColor(colorId);
        invalidate();
    }

    public void setRoundBackground(boolean round) {
        Log.i(TAG, "setRoundBackground: " + round);
        this.roundBackground = round;
        invalidate();
    }

    public void setupRender(int index) {
        // The same index as last time returns early, so the video is not bound again.
        if (renderIndex == index) {
            return;
        }
        renderIndex = index;
        Log.i(TAG, "setupRender: " + renderIndex);
        // Index 0 is the local video. Any other index, negatives included, goes to
        // setupRemoteVideo with that index. Both calls use RENDER_MODE_HIDDEN.
        if (renderIndex == 0) {
            RtcEngineManager.instance().setupLocalVideo(renderView, RenderMode.RENDER_MODE_HIDDEN);
        } else {
            RtcEngineManager.instance().setupRemoteVideo(renderView, RenderMode.RENDER_MODE_HIDDEN, renderIndex);
        }
    }

}
