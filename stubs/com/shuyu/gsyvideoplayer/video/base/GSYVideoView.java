// Stand-in for GSYVideoPlayer (old 2.x-4.x API, not served): only the members this app calls.
// A plain player view over android.media.MediaPlayer (shared through GSYVideoManager): state machine,
// the standard widgets found by id name in the subclass layout, progress, gestures and callbacks.
package com.shuyu.gsyvideoplayer.video.base;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.listener.StandardVideoAllCallBack;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import moe.codeest.enviews.ENDownloadView;

public abstract class GSYVideoView extends FrameLayout
        implements GSYMediaPlayerListener, View.OnClickListener, View.OnTouchListener {

    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    private static final int PROGRESS_INTERVAL_MS = 500;
    private static final int DISMISS_CONTROL_MS = 2500;

    protected Context mContext;
    protected int mCurrentState = CURRENT_STATE_NORMAL;
    protected long mCurrentPosition;
    protected long mPauseTime;
    protected long mSeekOnStart = -1;
    protected int mPlayPosition = -22;
    protected String mPlayTag = "";
    protected String mUrl;
    protected String mOriginUrl;
    protected String mTitle = "";
    protected boolean mCache;
    protected File mCachePath;
    protected Map<String, String> mMapHeadData = new HashMap<>();
    protected boolean mIfCurrentIsFullscreen;
    protected boolean mIsLiving;
    protected boolean mNeedLockFull;
    protected boolean mLockCurScreen;
    protected boolean mIsTouchWiget = true;
    protected boolean mRotateViewAuto = true;
    protected boolean mLockLand;
    protected boolean mShowFullAnimation = true;
    protected float mSeekRatio = 1;
    protected StandardVideoAllCallBack mVideoAllCallBack;
    protected LockClickListener mLockClickListener;

    protected View mStartButton;
    protected View mLoadingProgressBar;
    protected View mThumbImageView;
    protected ViewGroup mTopContainer;
    protected ViewGroup mBottomContainer;
    protected ViewGroup mThumbImageViewLayout;
    protected ViewGroup mTextureViewContainer;
    protected ProgressBar mBottomProgressBar;
    protected SeekBar mProgressBar;
    protected ImageView mLockScreen;
    protected ImageView mBackButton;
    protected ImageView mFullscreenButton;
    protected TextView mTitleTextView;
    protected TextView mCurrentTimeTextView;
    protected TextView mTotalTimeTextView;

    private TextureView mTextureView;
    private Surface mSurface;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mTouchingProgressBar;
    private float mDownX, mDownY;
    private boolean mChangeVolume, mChangeBright, mMoved;
    private int mStartVolume;
    private float mStartBrightness;

    private final Runnable mProgressTask = new Runnable() {
        @Override
        public void run() {
            if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE) {
                if (isCurrentMediaListener()) {
                    setTextAndProgress(GSYVideoManager.instance().getBufferedPercentage());
                }
                if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE) {
                    mHandler.postDelayed(this, PROGRESS_INTERVAL_MS);
                }
            }
        }
    };

    private final Runnable mDismissControlTask = new Runnable() {
        @Override
        public void run() {
            if (mCurrentState == CURRENT_STATE_PLAYING && !mTouchingProgressBar
                    && mBottomContainer != null && mBottomContainer.getVisibility() == VISIBLE) {
                hideAllWidget();
            }
        }
    };

    public GSYVideoView(Context context) {
        super(context);
        init(context);
    }

    public GSYVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GSYVideoView(Context context, Boolean fullFlag) {
        super(context);
        mIfCurrentIsFullscreen = fullFlag != null && fullFlag;
        init(context);
    }

    /** Layout of the player; subclasses return their own. Default: a layout named video_layout_standard, if any. */
    public int getLayoutId() {
        return getResources().getIdentifier("video_layout_standard", "layout", getContext().getPackageName());
    }

    protected void init(Context context) {
        mContext = context;
        int layout = getLayoutId();
        if (layout != 0) {
            View.inflate(context, layout, this);
        }
        mTextureViewContainer = find("surface_container", ViewGroup.class);
        if (mTextureViewContainer == null) {
            mTextureViewContainer = new FrameLayout(context);
            addView(mTextureViewContainer, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        mStartButton = find("start", View.class);
        mLoadingProgressBar = find("loading", View.class);
        mTopContainer = find("layout_top", ViewGroup.class);
        mBottomContainer = find("layout_bottom", ViewGroup.class);
        mThumbImageViewLayout = find("thumb", ViewGroup.class);
        mBottomProgressBar = find("bottom_progressbar", ProgressBar.class);
        mProgressBar = find("progress", SeekBar.class);
        mLockScreen = find("lock_screen", ImageView.class);
        mBackButton = find("back", ImageView.class);
        mFullscreenButton = find("fullscreen", ImageView.class);
        mTitleTextView = find("title", TextView.class);
        mCurrentTimeTextView = find("current", TextView.class);
        mTotalTimeTextView = find("total", TextView.class);

        if (mStartButton != null) mStartButton.setOnClickListener(this);
        if (mFullscreenButton != null) mFullscreenButton.setOnClickListener(this);
        if (mBackButton != null) mBackButton.setOnClickListener(this);
        if (mLockScreen != null) mLockScreen.setOnClickListener(this);
        if (mThumbImageViewLayout != null) mThumbImageViewLayout.setOnClickListener(this);
        mTextureViewContainer.setOnTouchListener(this);
        if (mProgressBar != null) {
            mProgressBar.setMax(100);
            mProgressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    mTouchingProgressBar = true;
                    mHandler.removeCallbacks(mDismissControlTask);
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    mTouchingProgressBar = false;
                    seekToPercent(seekBar.getProgress());
                    if (mVideoAllCallBack != null && isCurrentMediaListener()) {
                        if (mIfCurrentIsFullscreen) {
                            mVideoAllCallBack.onClickSeekbarFullscreen(mOriginUrl, mTitle, GSYVideoView.this);
                        } else {
                            mVideoAllCallBack.onClickSeekbar(mOriginUrl, mTitle, GSYVideoView.this);
                        }
                    }
                    startDismissControlViewTimer();
                }
            });
        }
        // plain "normal" look without calling the overridable hooks (subclass fields are not set yet)
        setViewShowState(mLoadingProgressBar, INVISIBLE);
        setViewShowState(mBottomContainer, INVISIBLE);
        setViewShowState(mBottomProgressBar, INVISIBLE);
        setViewShowState(mLockScreen, GONE);
    }

    /** Child view by id name (the ids come from the subclass layout), or null if absent or of another type. */
    protected <T> T find(String idName, Class<T> type) {
        int id = getResources().getIdentifier(idName, "id", getContext().getPackageName());
        if (id == 0) return null;
        View v = findViewById(id);
        return type.isInstance(v) ? type.cast(v) : null;
    }

    // ------------------------------------------------------------------ set up / play

    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        return setUp(url, cacheWithPlay, null, null, title);
    }

    public boolean setUp(String url, boolean cacheWithPlay, File cachePath, Map<String, String> mapHeadData, String title) {
        mUrl = url;
        mOriginUrl = url;
        mCache = cacheWithPlay;
        mCachePath = cachePath;
        mMapHeadData = mapHeadData != null ? new HashMap<>(mapHeadData) : new HashMap<String, String>();
        mTitle = title != null ? title : "";
        if (mTitleTextView != null) mTitleTextView.setText(mTitle);
        return true;
    }

    public void setSeekOnStart(long seekOnStart) {
        mSeekOnStart = seekOnStart;
    }

    /** Starts playback of the url set by setUp. */
    public void startPlayLogic() {
        prepareVideo();
    }

    protected void startButtonLogic() {
        if (mVideoAllCallBack != null && mCurrentState != CURRENT_STATE_ERROR) {
            mVideoAllCallBack.onClickStartIcon(mOriginUrl, mTitle, this);
        }
        prepareVideo();
    }

    protected void prepareVideo() {
        GSYVideoManager manager = GSYVideoManager.instance();
        GSYMediaPlayerListener old = manager.listener();
        if (old != null && old != this) {
            old.onCompletion();
        }
        manager.setListener(this);
        manager.setPlayTag(mPlayTag);
        manager.setPlayPosition(mPlayPosition);
        addTextureView();
        setStateAndUi(CURRENT_STATE_PREPAREING);
        manager.prepare(getContext().getApplicationContext(), mUrl, mMapHeadData, false);
    }

    protected void clickStartIcon() {
        if (TextUtils.isEmpty(mUrl)) {
            return;
        }
        MediaPlayer mp = isCurrentMediaListener() ? GSYVideoManager.instance().getMediaPlayer() : null;
        if (mCurrentState == CURRENT_STATE_NORMAL || mCurrentState == CURRENT_STATE_ERROR
                || mCurrentState == CURRENT_STATE_AUTO_COMPLETE) {
            startButtonLogic();
        } else if (mCurrentState == CURRENT_STATE_PLAYING) {
            if (mp != null) {
                try {
                    mCurrentPosition = mp.getCurrentPosition();
                    mp.pause();
                } catch (Exception ignored) {
                }
            }
            setStateAndUi(CURRENT_STATE_PAUSE);
        } else if (mCurrentState == CURRENT_STATE_PAUSE) {
            if (mp != null) {
                try {
                    mp.start();
                } catch (Exception ignored) {
                }
                setStateAndUi(CURRENT_STATE_PLAYING);
            } else {
                if (mCurrentPosition > 0) mSeekOnStart = mCurrentPosition;
                startButtonLogic();
            }
        }
    }

    public void onVideoPause() {
        if (mCurrentState == CURRENT_STATE_PLAYING && isCurrentMediaListener()) {
            MediaPlayer mp = GSYVideoManager.instance().getMediaPlayer();
            if (mp != null) {
                try {
                    mCurrentPosition = mp.getCurrentPosition();
                    mp.pause();
                } catch (Exception ignored) {
                }
            }
            setStateAndUi(CURRENT_STATE_PAUSE);
            mPauseTime = System.currentTimeMillis();
        }
    }

    public void onVideoResume() {
        mPauseTime = 0;
        if (mCurrentState == CURRENT_STATE_PAUSE && isCurrentMediaListener()) {
            MediaPlayer mp = GSYVideoManager.instance().getMediaPlayer();
            if (mp != null) {
                try {
                    mp.start();
                } catch (Exception ignored) {
                }
                setStateAndUi(CURRENT_STATE_PLAYING);
            }
        }
    }

    /** Stops this view's playback if it owns the shared media player. */
    public void release() {
        if (isCurrentMediaListener()) {
            releaseAllVideos();
        }
    }

    public static void releaseAllVideos() {
        GSYVideoManager manager = GSYVideoManager.instance();
        GSYMediaPlayerListener listener = manager.listener();
        if (listener != null) listener.onCompletion();
        manager.releaseMediaPlayer();
        manager.setListener(null);
    }

    protected boolean isCurrentMediaListener() {
        return GSYVideoManager.instance().listener() == this;
    }

    // ------------------------------------------------------------------ media player events

    @Override
    public void onPrepared() {
        if (mCurrentState != CURRENT_STATE_PREPAREING) return;
        MediaPlayer mp = GSYVideoManager.instance().getMediaPlayer();
        if (mp == null) return;
        try {
            mp.start();
            if (mSeekOnStart > 0) {
                mp.seekTo((int) mSeekOnStart);
                mSeekOnStart = 0;
            }
        } catch (Exception e) {
            onError(-1, 0);
            return;
        }
        setStateAndUi(CURRENT_STATE_PLAYING);
        if (mVideoAllCallBack != null) mVideoAllCallBack.onPrepared(mOriginUrl, mTitle, this);
    }

    @Override
    public void onAutoCompletion() {
        setStateAndUi(CURRENT_STATE_AUTO_COMPLETE);
        if (mVideoAllCallBack != null) mVideoAllCallBack.onAutoComplete(mOriginUrl, mTitle, this);
        if (isCurrentMediaListener()) GSYVideoManager.instance().releaseMediaPlayer();
        removeTextureView();
    }

    @Override
    public void onCompletion() {
        setStateAndUi(CURRENT_STATE_NORMAL);
        removeTextureView();
    }

    @Override
    public void onError(int what, int extra) {
        setStateAndUi(CURRENT_STATE_ERROR);
    }

    // ------------------------------------------------------------------ state and ui

    public int getCurrentState() {
        return mCurrentState;
    }

    protected void setStateAndUi(int state) {
        mCurrentState = state;
        switch (state) {
            case CURRENT_STATE_NORMAL:
                cancelProgressTimer();
                if (isCurrentMediaListener()) GSYVideoManager.instance().releaseMediaPlayer();
                changeUiToNormal();
                break;
            case CURRENT_STATE_PREPAREING:
                changeUiToPreparingShow();
                break;
            case CURRENT_STATE_PLAYING:
                changeUiToPlayingShow();
                startProgressTimer();
                startDismissControlViewTimer();
                break;
            case CURRENT_STATE_PAUSE:
                changeUiToPauseShow();
                startProgressTimer();
                break;
            case CURRENT_STATE_ERROR:
                cancelProgressTimer();
                if (isCurrentMediaListener()) GSYVideoManager.instance().releaseMediaPlayer();
                changeUiToError();
                break;
            case CURRENT_STATE_AUTO_COMPLETE:
                cancelProgressTimer();
                if (mProgressBar != null) mProgressBar.setProgress(100);
                if (mBottomProgressBar != null) mBottomProgressBar.setProgress(100);
                if (mCurrentTimeTextView != null && mTotalTimeTextView != null) {
                    mCurrentTimeTextView.setText(mTotalTimeTextView.getText());
                }
                changeUiToCompleteShow();
                break;
            default:
                break;
        }
    }

    protected void setViewShowState(View view, int visibility) {
        if (view != null) view.setVisibility(visibility);
    }

    private int lockVisibility() {
        return mIfCurrentIsFullscreen && mNeedLockFull ? VISIBLE : GONE;
    }

    private void loadingStart(boolean start) {
        if (mLoadingProgressBar instanceof ENDownloadView) {
            ENDownloadView v = (ENDownloadView) mLoadingProgressBar;
            if (start) {
                if (v.getCurrentState() == 0) v.start();
            } else {
                v.reset();
            }
        }
    }

    protected void changeUiToNormal() {
        setViewShowState(mTopContainer, VISIBLE);
        setViewShowState(mBottomContainer, INVISIBLE);
        setViewShowState(mStartButton, VISIBLE);
        setViewShowState(mLoadingProgressBar, INVISIBLE);
        setViewShowState(mThumbImageViewLayout, VISIBLE);
        setViewShowState(mBottomProgressBar, INVISIBLE);
        setViewShowState(mLockScreen, lockVisibility());
        loadingStart(false);
        updateStartImage();
    }

    protected void changeUiToPreparingShow() {
        setViewShowState(mTopContainer, VISIBLE);
        setViewShowState(mBottomContainer, VISIBLE);
        setViewShowState(mStartButton, INVISIBLE);
        setViewShowState(mLoadingProgressBar, VISIBLE);
        setViewShowState(mThumbImageViewLayout, INVISIBLE);
        setViewShowState(mBottomProgressBar, INVISIBLE);
        setViewShowState(mLockScreen, GONE);
        loadingStart(true);
    }

    protected void changeUiToPlayingShow() {
        setViewShowState(mTopContainer, VISIBLE);
        setViewShowState(mBottomContainer, VISIBLE);
        setViewShowState(mStartButton, VISIBLE);
        setViewShowState(mLoadingProgressBar, INVISIBLE);
        setViewShowState(mThumbImageViewLayout, INVISIBLE);
        setViewShowState(mBottomProgressBar, INVISIBLE);
        setViewShowState(mLockScreen, lockVisibility());
        loadingStart(false);
        updateStartImage();
    }

    protected void changeUiToPauseShow() {
        setViewShowState(mTopContainer, VISIBLE);
        setViewShowState(mBottomContainer, VISIBLE);
        setViewShowState(mStartButton, VISIBLE);
        setViewShowState(mLoadingProgressBar, INVISIBLE);
        setViewShowState(mThumbImageViewLayout, INVISIBLE);
        setViewShowState(mBottomProgressBar, INVISIBLE);
        setViewShowState(mLockScreen, lockVisibility());
        loadingStart(false);
        updateStartImage();
        updatePauseCover();
    }

    protected void changeUiToCompleteShow() {
        setViewShowState(mTopContainer, VISIBLE);
        setViewShowState(mBottomContainer, VISIBLE);
        setViewShowState(mStartButton, VISIBLE);
        setViewShowState(mLoadingProgressBar, INVISIBLE);
        setViewShowState(mThumbImageViewLayout, VISIBLE);
        setViewShowState(mBottomProgressBar, INVISIBLE);
        setViewShowState(mLockScreen, lockVisibility());
        loadingStart(false);
        updateStartImage();
    }

    protected void changeUiToError() {
        setViewShowState(mTopContainer, INVISIBLE);
        setViewShowState(mBottomContainer, INVISIBLE);
        setViewShowState(mStartButton, VISIBLE);
        setViewShowState(mLoadingProgressBar, INVISIBLE);
        setViewShowState(mThumbImageViewLayout, INVISIBLE);
        setViewShowState(mBottomProgressBar, INVISIBLE);
        setViewShowState(mLockScreen, lockVisibility());
        loadingStart(false);
        updateStartImage();
    }

    /** Playback not allowed (e.g. trial over): only the title bar and the cover stay. */
    protected void changeUiToVip() {
        setViewShowState(mTopContainer, VISIBLE);
        setViewShowState(mBottomContainer, INVISIBLE);
        setViewShowState(mStartButton, INVISIBLE);
        setViewShowState(mLoadingProgressBar, INVISIBLE);
        setViewShowState(mThumbImageViewLayout, VISIBLE);
        setViewShowState(mBottomProgressBar, INVISIBLE);
        setViewShowState(mLockScreen, GONE);
        loadingStart(false);
    }

    protected void hideAllWidget() {
        setViewShowState(mTopContainer, INVISIBLE);
        setViewShowState(mBottomContainer, INVISIBLE);
        setViewShowState(mStartButton, INVISIBLE);
        setViewShowState(mBottomProgressBar, VISIBLE);
        setViewShowState(mLockScreen, mLockCurScreen ? VISIBLE : GONE);
    }

    /** Shows the state's controls (tap while hidden) or hides them (tap while shown). */
    protected void onClickUiToggle() {
        if (mIfCurrentIsFullscreen && mLockCurScreen && mNeedLockFull) {
            setViewShowState(mLockScreen, mLockScreen != null && mLockScreen.getVisibility() == VISIBLE ? GONE : VISIBLE);
            return;
        }
        if (mBottomContainer != null && mBottomContainer.getVisibility() == VISIBLE) {
            hideAllWidget();
            return;
        }
        switch (mCurrentState) {
            case CURRENT_STATE_NORMAL:
                changeUiToNormal();
                break;
            case CURRENT_STATE_PREPAREING:
                changeUiToPreparingShow();
                break;
            case CURRENT_STATE_PLAYING:
                changeUiToPlayingShow();
                startDismissControlViewTimer();
                break;
            case CURRENT_STATE_PAUSE:
                changeUiToPauseShow();
                break;
            case CURRENT_STATE_AUTO_COMPLETE:
                changeUiToCompleteShow();
                break;
            case CURRENT_STATE_ERROR:
                changeUiToError();
                break;
            default:
                break;
        }
    }

    private int drawableId(String name) {
        return getResources().getIdentifier(name, "drawable", getContext().getPackageName());
    }

    /** Play / pause / retry look of the start button (drawables looked up by name, if the app has them). */
    protected void updateStartImage() {
        if (mStartButton == null) return;
        mStartButton.setSelected(mCurrentState == CURRENT_STATE_PLAYING);
        if (mStartButton instanceof ImageView) {
            String name = mCurrentState == CURRENT_STATE_PLAYING ? "video_click_pause_selector"
                    : mCurrentState == CURRENT_STATE_ERROR ? "video_click_error_selector"
                    : "video_click_play_selector";
            int id = drawableId(name);
            if (id != 0) ((ImageView) mStartButton).setImageResource(id);
        }
    }

    /** The paused frame stays on the TextureView, so nothing extra is drawn here. */
    protected void updatePauseCover() {
    }

    protected void lockTouchLogic() {
        mLockCurScreen = !mLockCurScreen;
        if (mLockScreen != null) {
            int id = drawableId(mLockCurScreen ? "lock" : "unlock");
            if (id != 0) mLockScreen.setImageResource(id);
            mLockScreen.setSelected(mLockCurScreen);
        }
        if (mLockCurScreen) {
            hideAllWidget();
        } else {
            onClickUiToggle();
        }
        if (mLockClickListener != null) mLockClickListener.onClick(mLockScreen, mLockCurScreen);
    }

    private void startDismissControlViewTimer() {
        mHandler.removeCallbacks(mDismissControlTask);
        mHandler.postDelayed(mDismissControlTask, DISMISS_CONTROL_MS);
    }

    // ------------------------------------------------------------------ progress

    private void startProgressTimer() {
        mHandler.removeCallbacks(mProgressTask);
        mHandler.postDelayed(mProgressTask, PROGRESS_INTERVAL_MS);
    }

    private void cancelProgressTimer() {
        mHandler.removeCallbacks(mProgressTask);
        mHandler.removeCallbacks(mDismissControlTask);
    }

    /** Updates seek bar, bottom bar and time texts from the media player; secProgress = buffered percent. */
    protected void setTextAndProgress(int secProgress) {
        int position = getCurrentPositionWhenPlaying();
        int duration = getDuration();
        int progress = duration > 0 ? (int) (position * 100L / duration) : 0;
        if (mProgressBar != null && !mTouchingProgressBar) {
            mProgressBar.setProgress(progress);
            mProgressBar.setSecondaryProgress(secProgress);
        }
        if (mBottomProgressBar != null) {
            mBottomProgressBar.setProgress(progress);
            mBottomProgressBar.setSecondaryProgress(secProgress);
        }
        if (mCurrentTimeTextView != null) mCurrentTimeTextView.setText(stringForTime(position));
        if (mTotalTimeTextView != null && duration > 0) mTotalTimeTextView.setText(stringForTime(duration));
    }

    private static String stringForTime(int ms) {
        int total = Math.max(ms, 0) / 1000;
        int h = total / 3600, m = total / 60 % 60, s = total % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s) : String.format(Locale.US, "%02d:%02d", m, s);
    }

    public int getCurrentPositionWhenPlaying() {
        if ((mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE) && isCurrentMediaListener()) {
            MediaPlayer mp = GSYVideoManager.instance().getMediaPlayer();
            if (mp != null) {
                try {
                    return mp.getCurrentPosition();
                } catch (Exception ignored) {
                }
            }
        }
        return 0;
    }

    public int getDuration() {
        if ((mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE) && isCurrentMediaListener()) {
            MediaPlayer mp = GSYVideoManager.instance().getMediaPlayer();
            if (mp != null) {
                try {
                    return mp.getDuration();
                } catch (Exception ignored) {
                }
            }
        }
        return 0;
    }

    private void seekToPercent(int percent) {
        if (!isCurrentMediaListener()) return;
        MediaPlayer mp = GSYVideoManager.instance().getMediaPlayer();
        int duration = getDuration();
        if (mp != null && duration > 0) {
            try {
                mp.seekTo((int) ((long) percent * duration / 100));
            } catch (Exception ignored) {
            }
        }
    }

    // ------------------------------------------------------------------ surface

    protected void addTextureView() {
        if (mTextureViewContainer == null) return;
        if (mTextureView != null) mTextureViewContainer.removeView(mTextureView);
        TextureView tv = new TextureView(getContext());
        tv.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                mSurface = new Surface(surface);
                if (isCurrentMediaListener()) GSYVideoManager.instance().setDisplay(mSurface);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                if (isCurrentMediaListener()) GSYVideoManager.instance().setDisplay(null);
                if (mSurface != null) mSurface.release();
                mSurface = null;
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
        mTextureView = tv;
        mTextureViewContainer.addView(tv, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    protected void removeTextureView() {
        if (mTextureView != null && mTextureViewContainer != null) {
            mTextureViewContainer.removeView(mTextureView);
        }
        mTextureView = null;
    }

    // ------------------------------------------------------------------ clicks and touches

    @Override
    public void onClick(View v) {
        if (mIfCurrentIsFullscreen && mLockCurScreen && mNeedLockFull && v != mLockScreen) {
            return;
        }
        if (v == mStartButton) {
            clickStartIcon();
        } else if (v == mFullscreenButton) {
            if (mIfCurrentIsFullscreen) {
                GSYBaseVideoPlayer.backFromWindowFull(getContext());
            } else {
                startWindowFullscreen(getContext(), true, true);
            }
        } else if (v == mBackButton) {
            if (mIfCurrentIsFullscreen) GSYBaseVideoPlayer.backFromWindowFull(getContext());
        } else if (v == mLockScreen) {
            lockTouchLogic();
        } else if (v == mThumbImageViewLayout) {
            if (mCurrentState == CURRENT_STATE_NORMAL && !TextUtils.isEmpty(mUrl)) startButtonLogic();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v != mTextureViewContainer) return false;
        float x = event.getX(), y = event.getY();
        boolean gestures = (mIfCurrentIsFullscreen || mIsTouchWiget) && !(mIfCurrentIsFullscreen && mLockCurScreen && mNeedLockFull);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = x;
                mDownY = y;
                mChangeVolume = mChangeBright = mMoved = false;
                break;
            case MotionEvent.ACTION_MOVE: {
                float dx = x - mDownX, dy = y - mDownY;
                int slop = 40;
                if (Math.abs(dx) > slop || Math.abs(dy) > slop) mMoved = true;
                if (!gestures) break;
                int h = Math.max(getHeight(), 1);
                if (!mChangeVolume && !mChangeBright && Math.abs(dy) > slop && Math.abs(dy) > Math.abs(dx)) {
                    if (mDownX < getWidth() / 2f) {
                        mChangeBright = startBrightness();
                    } else {
                        mChangeVolume = true;
                        mStartVolume = audioManager().getStreamVolume(AudioManager.STREAM_MUSIC);
                    }
                }
                if (mChangeVolume) {
                    AudioManager am = audioManager();
                    int max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    int vol = Math.round(mStartVolume - dy * 3f * max / h);
                    am.setStreamVolume(AudioManager.STREAM_MUSIC, Math.max(0, Math.min(max, vol)), 0);
                } else if (mChangeBright) {
                    setBrightness(mStartBrightness - dy * 3f / h);
                }
                break;
            }
            case MotionEvent.ACTION_UP:
                if (mChangeVolume) {
                    if (mVideoAllCallBack != null) mVideoAllCallBack.onTouchScreenSeekVolume(mOriginUrl, mTitle, this);
                } else if (mChangeBright) {
                    if (mVideoAllCallBack != null) mVideoAllCallBack.onTouchScreenSeekLight(mOriginUrl, mTitle, this);
                } else if (!mMoved) {
                    onClickUiToggle();
                }
                mChangeVolume = mChangeBright = mMoved = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                mChangeVolume = mChangeBright = mMoved = false;
                break;
            default:
                break;
        }
        return true;
    }

    private AudioManager audioManager() {
        return (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
    }

    private boolean startBrightness() {
        Activity act = scanForActivity(getContext());
        if (act == null) return false;
        float b = act.getWindow().getAttributes().screenBrightness;
        mStartBrightness = b < 0 ? 0.5f : b;
        return true;
    }

    private void setBrightness(float value) {
        Activity act = scanForActivity(getContext());
        if (act == null) return;
        WindowManager.LayoutParams lp = act.getWindow().getAttributes();
        lp.screenBrightness = Math.max(0.01f, Math.min(1f, value));
        act.getWindow().setAttributes(lp);
    }

    static Activity scanForActivity(Context context) {
        while (context != null) {
            if (context instanceof Activity) return (Activity) context;
            if (!(context instanceof ContextWrapper)) return null;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    // ------------------------------------------------------------------ fullscreen hook (GSYBaseVideoPlayer)

    public abstract GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar);

    // ------------------------------------------------------------------ options

    public boolean isIfCurrentIsFullscreen() {
        return mIfCurrentIsFullscreen;
    }

    public void setIfCurrentIsFullscreen(boolean ifCurrentIsFullscreen) {
        mIfCurrentIsFullscreen = ifCurrentIsFullscreen;
    }

    public int getPlayPosition() {
        return mPlayPosition;
    }

    public void setPlayPosition(int playPosition) {
        mPlayPosition = playPosition;
    }

    public String getPlayTag() {
        return mPlayTag;
    }

    public void setPlayTag(String playTag) {
        mPlayTag = playTag;
    }

    public void setIsLiving(boolean isLiving) {
        mIsLiving = isLiving;
    }

    public void setNeedLockFull(boolean needLockFull) {
        mNeedLockFull = needLockFull;
    }

    public void setIsTouchWiget(boolean isTouchWiget) {
        mIsTouchWiget = isTouchWiget;
    }

    public void setRotateViewAuto(boolean rotateViewAuto) {
        mRotateViewAuto = rotateViewAuto;
    }

    public void setLockLand(boolean lockLand) {
        mLockLand = lockLand;
    }

    public void setShowFullAnimation(boolean showFullAnimation) {
        mShowFullAnimation = showFullAnimation;
    }

    public void setSeekRatio(float seekRatio) {
        mSeekRatio = seekRatio;
    }

    public void setStandardVideoAllCallBack(StandardVideoAllCallBack callBack) {
        mVideoAllCallBack = callBack;
    }

    public void setLockClickListener(LockClickListener lockClickListener) {
        mLockClickListener = lockClickListener;
    }

    /** Puts the given cover view into the thumb container of the layout. */
    public void setThumbImageView(View view) {
        if (view == null) return;
        mThumbImageView = view;
        if (mThumbImageViewLayout != null) {
            mThumbImageViewLayout.removeAllViews();
            if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
            mThumbImageViewLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    protected void resolveThumbImage(View thumb) {
        setThumbImageView(thumb);
    }

    public TextView getTitleTextView() {
        return mTitleTextView;
    }

    public ImageView getBackButton() {
        return mBackButton;
    }

    public ImageView getFullscreenButton() {
        return mFullscreenButton;
    }

    public ImageView getLockButton() {
        return mLockScreen;
    }
}
