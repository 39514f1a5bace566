package com.selsarix.tvpi.module.remote.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.selsarix.tvpi.R;
import com.selsarix.tvpi.module.remote.siriwave.SiriWaveView;

/**
 * The remote's voice panel: shown while the talk button is held, with a wave that follows the
 * recording volume. hide() fades it out and then tells the host, which brings its key panel back.
 */
public class VoiceView extends FrameLayout {

    public interface VoiceHideCallback {
        void onHide();
    }

    private static final long ANIM_MS = 200L;

    private SiriWaveView waveView;
    private VoiceHideCallback callback;

    public VoiceView(Context context) {
        super(context);
        init();
    }

    public VoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VoiceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.remote_voice_view, this);
        waveView = findViewById(R.id.remote_voice_view_wave);
        setVisibility(GONE);
    }

    public void setVoiceCallback(VoiceHideCallback callback) {
        this.callback = callback;
    }

    public void show() {
        animate().cancel();
        setAlpha(0f);
        setVisibility(VISIBLE);
        animate().alpha(1f).setDuration(ANIM_MS).setListener(null).start();
    }

    public void hide() {
        if (getVisibility() != VISIBLE) {
            if (callback != null) {
                callback.onHide();
            }
            return;
        }
        animate().cancel();
        animate().alpha(0f).setDuration(ANIM_MS).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animate().setListener(null);
                setVisibility(GONE);
                if (callback != null) {
                    callback.onHide();
                }
            }
        }).start();
    }

    /** true stops the wave (recording over), false lets it run again. */
    public void setWaveStop(boolean stop) {
        if (stop) {
            waveView.stopAnim();
        } else {
            waveView.startAnim();
        }
    }

    /** Volume level of the recording, 0 to 10. */
    public void setVolume(int volume) {
        waveView.setVolume(volume);
    }

    /** Recording started: the wave starts moving. */
    public void showWaveInAnim() {
        waveView.setVolume(1);
        waveView.startAnim();
    }

    /** Recording ended: the wave calms down (it stops with setWaveStop(true)). */
    public void showWaveOutAnim() {
        waveView.setVolume(0);
    }
}
