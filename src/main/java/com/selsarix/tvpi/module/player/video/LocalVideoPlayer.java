/*
 * Specializes the library's standard player for local playback with its own layout, showing the
 * top bar and keeping the bottom controls hidden in the pause, playing and preparing states. Pause
 * and completion are forwarded to an optional PlayerStateListener set through
 * setPlayerStateListener. The listener field may stay null, so each callback is guarded. The pause
 * and playing handlers reset the loading indicator when it is an ENDownloadView, and the preparing
 * handler starts it.
 */
package com.selsarix.tvpi.module.player.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.selsarix.tvpi.R;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import moe.codeest.enviews.ENDownloadView;

public class LocalVideoPlayer extends StandardGSYVideoPlayer {

    /**
     * Receives pause and completion notices; while it is null, the notifications are simply
     * skipped.
     */
    PlayerStateListener stateListener;

    public LocalVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public LocalVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LocalVideoPlayer(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.video_layout_local;
    }

    @Override
    protected void changeUiToCompleteShow() {
        Debuger.printfLog("changeUiToCompleteShow");
        if (stateListener != null) stateListener.onPlayerStateComplete();
    }

    @Override
    protected void changeUiToPauseShow() {
        Debuger.printfLog("changeUiToPauseShow");
        setViewShowState(mTopContainer, VISIBLE);
        setViewShowState(mBottomContainer, GONE);
        setViewShowState(mStartButton, VISIBLE);
        setViewShowState(mLoadingProgressBar, GONE);
        setViewShowState(mThumbImageViewLayout, GONE);
        setViewShowState(mBottomProgressBar, GONE);
        setViewShowState(mLockScreen, GONE);

        // The indicator is reset here; changeUiToPreparingShow calls start() only when
        // getCurrentState() returns 0.
        if (mLoadingProgressBar instanceof ENDownloadView) {
            ((ENDownloadView)mLoadingProgressBar).reset();
        }
        updateStartImage();
        updatePauseCover();
        // The listener is notified after the pause layout and cover are already applied.
        if (stateListener != null) stateListener.onPlayerStatePause();
    }

    @Override
    protected void changeUiToPlayingShow() {
        Debuger.printfLog("changeUiToPlayingShow");
        setViewShowState(mTopContainer, VISIBLE);
        setViewShowState(mBottomContainer, GONE);
        setViewShowState(mStartButton, GONE);
        setViewShowState(mLoadingProgressBar, GONE);
        setViewShowState(mThumbImageViewLayout, GONE);
        setViewShowState(mBottomProgressBar, GONE);
        setViewShowState(mLockScreen, GONE);

        if (mLoadingProgressBar instanceof ENDownloadView) {
            ((ENDownloadView)mLoadingProgressBar).reset();
        }
        updateStartImage();
    }

    @Override
    protected void changeUiToPreparingShow() {
        Debuger.printfLog("changeUiToPreparingShow");
        setViewShowState(mTopContainer, VISIBLE);
        setViewShowState(mBottomContainer, GONE);
        setViewShowState(mStartButton, GONE);
        // The loading bar is set GONE here even though its animation may be started just below.
        setViewShowState(mLoadingProgressBar, GONE);
        setViewShowState(mThumbImageViewLayout, GONE);
        setViewShowState(mBottomProgressBar, GONE);
        setViewShowState(mLockScreen, GONE);

        // start() is called only when the indicator's state reads 0, so repeated preparing calls
        // do not start it again.
        if (mLoadingProgressBar instanceof ENDownloadView && ((ENDownloadView)mLoadingProgressBar).getCurrentState() == 0) {
            ((ENDownloadView)mLoadingProgressBar).start();
        }
    }

    /**
     * Looks the view up on each call; findViewById returns null if the layout has no view with
     * that id.
     */
    public View getPushButton() {
        return findViewById(R.id.rl_push_to_tv);
    }

    public void setPlayerStateListener(PlayerStateListener l) {
        stateListener = l;
    }

    public interface PlayerStateListener {
        void onPlayerStatePause();
        void onPlayerStateComplete();
    }
}
