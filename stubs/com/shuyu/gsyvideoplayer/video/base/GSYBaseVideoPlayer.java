// Stand-in for GSYVideoPlayer (old 2.x-4.x API, not served): only the members this app calls.
// Full-window mode: a second player of the same class is laid over the activity content and takes
// over the shared media player; going back hands it to the inline player again.
package com.shuyu.gsyvideoplayer.video.base;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;

import java.lang.reflect.Constructor;

public abstract class GSYBaseVideoPlayer extends GSYVideoView {

    private static final int FULLSCREEN_ID = View.generateViewId();

    /** For a full-window player: the inline player it was opened from. */
    protected GSYBaseVideoPlayer mSmallPlayer;
    private boolean mHidActionBar;
    private boolean mHidStatusBar;

    public GSYBaseVideoPlayer(Context context) {
        super(context);
    }

    public GSYBaseVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GSYBaseVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    private static ViewGroup contentOf(Activity activity) {
        return activity == null ? null : (ViewGroup) activity.findViewById(android.R.id.content);
    }

    @Override
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        Activity activity = scanForActivity(context);
        ViewGroup content = contentOf(activity);
        if (content == null) return null;
        View old = content.findViewById(FULLSCREEN_ID);
        if (old != null) content.removeView(old);

        GSYBaseVideoPlayer full;
        try {
            Constructor<? extends GSYBaseVideoPlayer> c = getClass().getConstructor(Context.class, Boolean.class);
            full = c.newInstance(activity, Boolean.TRUE);
        } catch (Exception e) {
            return null;
        }
        full.setId(FULLSCREEN_ID);
        full.setBackgroundColor(Color.BLACK);
        full.mSmallPlayer = this;
        copyParams(this, full);

        full.mHidActionBar = actionBar && hideActionBar(activity, true);
        full.mHidStatusBar = statusBar;
        if (statusBar) activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        content.addView(full, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (isCurrentMediaListener()) {
            GSYVideoManager.instance().setListener(full);
            full.addTextureView();
        }
        full.setStateAndUi(full.mCurrentState);
        if (mVideoAllCallBack != null) mVideoAllCallBack.onEnterFullscreen(mOriginUrl, mTitle, full);
        return full;
    }

    private static void copyParams(GSYVideoView from, GSYVideoView to) {
        to.setUp(from.mUrl, from.mCache, from.mCachePath, from.mMapHeadData, from.mTitle);
        to.mOriginUrl = from.mOriginUrl;
        to.mPlayPosition = from.mPlayPosition;
        to.mPlayTag = from.mPlayTag;
        to.mVideoAllCallBack = from.mVideoAllCallBack;
        to.mLockClickListener = from.mLockClickListener;
        to.mNeedLockFull = from.mNeedLockFull;
        to.mIsTouchWiget = from.mIsTouchWiget;
        to.mRotateViewAuto = from.mRotateViewAuto;
        to.mLockLand = from.mLockLand;
        to.mShowFullAnimation = from.mShowFullAnimation;
        to.mSeekRatio = from.mSeekRatio;
        to.mIsLiving = from.mIsLiving;
        to.mCurrentState = from.mCurrentState;
        to.mCurrentPosition = from.mCurrentPosition;
        to.mSeekOnStart = from.mSeekOnStart;
        to.mPauseTime = from.mPauseTime;
    }

    private static boolean hideActionBar(Activity activity, boolean hide) {
        if (activity instanceof AppCompatActivity) {
            androidx.appcompat.app.ActionBar bar = ((AppCompatActivity) activity).getSupportActionBar();
            if (bar != null) {
                if (hide) bar.hide(); else bar.show();
                return true;
            }
        }
        ActionBar bar = activity.getActionBar();
        if (bar != null) {
            if (hide) bar.hide(); else bar.show();
            return true;
        }
        return false;
    }

    /** The full-window player laid over this player's activity, or null. */
    public GSYVideoPlayer getFullWindowPlayer() {
        ViewGroup content = contentOf(scanForActivity(getContext()));
        View v = content == null ? null : content.findViewById(FULLSCREEN_ID);
        return v instanceof GSYVideoPlayer ? (GSYVideoPlayer) v : null;
    }

    /** Closes the full-window player of the context's activity, if one is open. */
    public static boolean backFromWindowFull(Context context) {
        ViewGroup content = contentOf(scanForActivity(context));
        View v = content == null ? null : content.findViewById(FULLSCREEN_ID);
        if (v instanceof GSYBaseVideoPlayer) {
            ((GSYBaseVideoPlayer) v).clearFullscreenLayout();
            return true;
        }
        return false;
    }

    protected void clearFullscreenLayout() {
        Activity activity = scanForActivity(getContext());
        ViewGroup content = contentOf(activity);
        if (activity != null) {
            if (mHidStatusBar) activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (mHidActionBar) hideActionBar(activity, false);
        }
        GSYBaseVideoPlayer small = mSmallPlayer;
        mSmallPlayer = null;
        if (small != null && this instanceof GSYVideoPlayer) {
            small.resolveNormalVideoShow(this, content, (GSYVideoPlayer) this);
            if (small.mVideoAllCallBack != null) {
                small.mVideoAllCallBack.onQuitFullscreen(small.mOriginUrl, small.mTitle, small);
            }
        } else {
            if (isCurrentMediaListener()) releaseAllVideos();
            if (content != null) content.removeView(this);
        }
    }

    /** Back from full window: drops the full-window view and takes over its url, state and media player. */
    protected void resolveNormalVideoShow(View oldF, ViewGroup vp, GSYVideoPlayer gsyVideoPlayer) {
        if (oldF != null && vp != null) vp.removeView(oldF);
        if (gsyVideoPlayer != null) {
            boolean wasCurrent = GSYVideoManager.instance().listener() == gsyVideoPlayer;
            mUrl = gsyVideoPlayer.mUrl;
            mOriginUrl = gsyVideoPlayer.mOriginUrl;
            mCurrentState = gsyVideoPlayer.mCurrentState;
            mCurrentPosition = gsyVideoPlayer.mCurrentPosition;
            mSeekOnStart = gsyVideoPlayer.mSeekOnStart;
            mPauseTime = gsyVideoPlayer.mPauseTime;
            if (wasCurrent) {
                GSYVideoManager.instance().setListener(this);
                addTextureView();
            }
            setStateAndUi(mCurrentState);
        }
    }

    /** Follows a rotation: landscape opens the full window, portrait closes it. */
    public void onConfigurationChanged(Activity activity, Configuration newConfig, OrientationUtils orientationUtils) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (!mIfCurrentIsFullscreen && getFullWindowPlayer() == null) {
                startWindowFullscreen(activity, true, true);
            }
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (getFullWindowPlayer() != null) backFromWindowFull(activity);
        }
    }
}
