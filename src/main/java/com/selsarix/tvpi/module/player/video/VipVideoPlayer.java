/*
 * Plays an episode whose stream addresses come from an asynchronous extractor, limits playback by
 * user type and trial length, and offers a sliding quality picker. The caller stores cache
 * settings through the three-argument setUp, then hands over an episode; setEpisode marks a load
 * as pending and, on Wi-Fi, goes through clickStartIcon to playEpisode. The extractor callback
 * switches to the UI thread and, if the activity and play position still match, sorts the streams
 * with setVideo. It then starts the last stream, resuming from the saved local position.
 * setVideoSource fills the index-to-URL map behind the quality list, and setMediaQuality
 * re-creates playback at the current position. Entering full screen copies state to a new
 * instance, and resolveNormalVideoShow copies it back.
 */
package com.selsarix.tvpi.module.player.video;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.selsarix.tvpi.R;
import com.selsarix.tvpi.data.extractor.ZJStream;
import com.selsarix.tvpi.data.extractor.ZJVideo;
import com.selsarix.tvpi.extractor.Extractor;
import com.selsarix.tvpi.library.base.BaseApplication;
import com.selsarix.tvpi.library.base.ImageLoader2;
import com.selsarix.tvpi.library.data.longVideo.Episode;
import com.selsarix.tvpi.library.data.longVideo.LongVideoDetail;
import com.selsarix.tvpi.module.player.quality.MediaQualityAdapter;
import com.selsarix.tvpi.module.player.quality.MediaQualityInfo;
import com.selsarix.tvpi.module.remote.RemoteManager;
import com.selsarix.tvpi.utils.LocalProcessManager;
import com.selsarix.tvpi.utils.PlayRecordUploader;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.NetworkUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Vip 视频播放器
 */
public class VipVideoPlayer extends StandardGSYVideoPlayer {

    private static final String TAG = VipVideoPlayer.class.getSimpleName();

    /**
     * Compared against userType in setTextAndProgress; the starting value -1 matches none of
     * these, so no gating happens until setUserType is called.
     */
    public static final int USER_TYPE_GUEST = 0;
    public static final int USER_TYPE_NORMAL = 1;
    public static final int USER_TYPE_VIP = 2;

    private TextView qualityTextView;
    private TextView buyVipButton;
    private TextView loginButton;
    private LinearLayout vipLayout;

    private Episode episode;
    private LongVideoDetail longVideoDetail;
    private OnProgressCallback progressCallback;

    /**
     * Stored by the three-argument setUp and read only when the extractor callback calls the full
     * setUp, so that setUp must run before extraction finishes.
     */
    private boolean cacheWithPlay;
    private File cachePath;
    private Map<String, String> headers;
    /**
     * Set by setEpisode and cleared by the clickStartIcon call that starts extraction, so one
     * episode starts extraction once unless playback errors.
     */
    private boolean episodeLoadPending = false;

    protected int userType = -1;
    /**
     * Measured in seconds; setTextAndProgress multiplies it by 1000 to compare with the
     * millisecond position.
     */
    protected int tryWatchSeconds;

    //各清晰度的播放地址
    private String flowUrl;
    private String standardUrl;
    private String highUrl;
    private String superUrl;
    /**
     * Kept from the last extraction; its last element gives the starting URL, and the full-screen
     * player builds its quality list from it.
     */
    private ArrayList<ZJStream> streams;
    private ZJVideo video;
    private View qualityPanel;
    /**
     * Duration of the quality panel's slide in and out.
     */
    private static final int ANIMATION_DURATION_MS = 300;
    private ListView qualityListView;
    private MediaQualityAdapter qualityAdapter;
    private List<MediaQualityInfo> qualityItems;
    private OnQualitySelectListener qualitySelectListener;

    /**
     * The extractor may report from any thread, so the result is handled inside runOnUiThread
     * before any view is touched.
     */
    private Extractor.VideoCallback extractListener = new Extractor.VideoCallback() {

        @Override
        public void onExtractFinish(final ZJVideo extractedVideo) {
            ((Activity) getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The analytics source comes from the long-video detail when one is set,
                    // otherwise from the episode, which must then be non-null.
                    final HashMap<String, String> hashMap = new HashMap<>();
                    if (longVideoDetail != null) {
                        hashMap.put("source", longVideoDetail.source);
                    } else {
                        hashMap.put("source", episode.source);
                    }

                    // isDestroyed exists only from API 17, so older versions skip that check. The
                    // play-position test drops a result that arrives after the shared manager has
                    // moved to a different list position.
                    if (getContext() != null
                            && (Build.VERSION.SDK_INT < 17 || !((Activity) getContext()).isDestroyed())
                            && GSYVideoManager.instance().getPlayPosition() == mPlayPosition) { // 保证播放的还是当前位置的内容上设置Extractor callback显示
                        if (extractedVideo != null) {
                            Log.d(TAG, "onExtractFinish: " + extractedVideo.playid + "   sorce:" + extractedVideo.source);
                            setVideo(extractedVideo);
                            if (streams != null && !streams.isEmpty()) {
                                String title;
                                if (longVideoDetail != null) {
                                    title = longVideoDetail.album_title;
                                } else {
                                    title = episode.video_title;
                                }
                                // The last stream's URL is used as the first one played, whatever
                                // quality buckets setVideo filled.
                                String url = streams.get(streams.size() - 1).play_url;
                                setUp(url, cacheWithPlay, cachePath, headers, title);
                                // Reads the position stored by onCompletion under the same
                                // video_third_id; zero or less means nothing was saved, and no
                                // seek is set.
                                final long currentPositionWhenPlaying = LocalProcessManager.getInstance().getLocalProcess(episode.video_third_id);
                                if (currentPositionWhenPlaying > 0) {
                                    setSeekOnStart(currentPositionWhenPlaying);
                                }
                                startButtonLogic();
                                MobclickAgent.onEvent(getContext(),"click_player_extractor_success", hashMap);
                            } else {
                                MobclickAgent.onEvent(getContext(),"click_player_extractor_failed", hashMap);
                            }
                        } else {
                            Log.d(TAG, "onExtractFinish: err video is null!!!");
                            MobclickAgent.onEvent(getContext(),"click_player_extractor_failed", hashMap);
                        }
                    } else {
                        Log.d(TAG, "onExtractFinish: activity has been destroyed! 或者播放的不是当前position的播放器");
                    }
                }
            });
        }
    };
    /**
     * Keys are positions in the stream list, not rows in the quality list, so streams skipped for
     * a null entry or empty URL leave gaps; setMediaQuality only switches when its key is present.
     */
    private SparseArray<String> urlByIndex = new SparseArray<>();
    private boolean qualityPanelShown = false;
    /**
     * Position in the stream list of the quality now playing; setVideoSource sets it to the stream
     * matching the URL being played.
     */
    private int currentQualityIndex = 0;

    public VipVideoPlayer(Context context) {
        super(context);
        initView();
    }

    public VipVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public VipVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
        initView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.video_layout_vip;
    }

    /**
     * Returns the full-screen instance while one exists, otherwise this player.
     */
    private GSYVideoPlayer getCurPlay() {
        if (getFullWindowPlayer() != null) {
            return getFullWindowPlayer();
        } else {
            return this;
        }
    }

    /**
     * Each constructor calls this after super has inflated the layout from getLayoutId, so the
     * lookups find their views.
     */
    private void initView() {
        Log.d("test", "initView: " + this.toString());
        vipLayout = (LinearLayout) findViewById(R.id.vip_layout);
        buyVipButton = (TextView) findViewById(R.id.buy_vip);
        loginButton = (TextView) findViewById(R.id.login);
        initQualityViews();
    }

    /**
     * Sorts each stream with a URL into one of four fields by definition. For "1280x720", the
     * height 720 falls in (600, 1024] and sets highUrl, while "640x360" sets flowUrl. A later
     * stream in the same bucket overwrites an earlier one. Any parse failure lands in the empty
     * catch, so that stream sets nothing.
     */
    private void setVideo(ZJVideo video) {
        this.video = video;
        if (null != this.video && null != this.video.videoinfo) {
            streams = this.video.videoinfo.streams;
            if (null != this.streams && this.streams.size() > 0) {
                for (int i = 0; i < streams.size(); i++) {
                    String url = streams.get(i).play_url;
                    if (!TextUtils.isEmpty(url)) {
                        try {
                            if (!TextUtils.isEmpty(streams.get(i).definition)) {
                                if (streams.get(i).definition.contains("x")) {
                                    String[] pixels = streams.get(i).definition.split("x");
                                    if (null == pixels || pixels.length != 2) {
                                        continue;
                                    }

                                    // 宽度也必须是合法数字
                                    Integer.valueOf(pixels[0]);
                                    int heightInt = Integer.valueOf(pixels[1]);

                                    // Heights of zero or less match no bucket and are ignored.
                                    if (0 < heightInt && heightInt <= 400) {
                                        flowUrl = url;
                                    } else if (400 < heightInt && heightInt <= 600) {
                                        standardUrl = url;
                                    } else if (600 < heightInt && heightInt <= 1024) {
                                        highUrl = url;
                                    } else if (heightInt > 1024) {
                                        superUrl = url;
                                    }
                                } else {
                                    // Definitions without an "x" are matched exactly against the
                                    // four quality labels; any other text sets nothing.
                                    if ("流畅".equals(streams.get(i).definition)) {
                                        flowUrl = url;
                                    }
                                    if ("标清".equals(streams.get(i).definition)) {
                                        standardUrl = url;
                                    }
                                    if ("高清".equals(streams.get(i).definition)) {
                                        highUrl = url;
                                    }
                                    if ("超清".equals(streams.get(i).definition)) {
                                        superUrl = url;
                                    }
                                }
                            } else {
                                // With no definition, the stream's list position chooses the
                                // bucket: positions 0, 1, 2 and 4 fill flow, standard, high and
                                // super; other positions set nothing.
                                if (i == 0) {
                                    flowUrl = url;
                                }
                                if (i == 1) {
                                    standardUrl = url;
                                }
                                if (i == 2) {
                                    highUrl = url;
                                }
                                if (i == 4) {
                                    superUrl = url;
                                }
                            }
                        } catch (Exception e) {

                        }
                    }
                }
            }
        }
    }

    /**
     * Besides hiding the bottom bar and lock, an open quality panel is closed. toggleQualityPanel
     * flips the panel's state, so it is called only when the panel is shown.
     */
    @Override
    protected void changeUiToCompleteShow() {
        super.changeUiToCompleteShow();

        setViewShowState(mBottomContainer, View.INVISIBLE);
        setViewShowState(mLockScreen, View.INVISIBLE);

        // 播放完毕取消显示清晰度面板
        if (qualityPanelShown) {
            toggleQualityPanel();
        }
    }

    /**
     * Keeps the top bar visible on error while hiding the bottom bar and lock.
     */
    @Override
    protected void changeUiToError() {
        super.changeUiToError();

        setViewShowState(mTopContainer, View.VISIBLE);
        setViewShowState(mBottomContainer, View.INVISIBLE);
        setViewShowState(mLockScreen, View.INVISIBLE);
    }

    /**
     * Hides the VIP overlay shown by changeUiToVip, so it does not stay over a new load.
     */
    @Override
    protected void changeUiToPreparingShow() {
        super.changeUiToPreparingShow();

        setViewShowState(vipLayout, View.GONE);
        setViewShowState(mThumbImageViewLayout, View.VISIBLE);
    }

    @Override
    protected void changeUiToVip() {
        super.changeUiToVip();

        setViewShowState(vipLayout, View.VISIBLE);
    }

    /**
     * Re-running extraction instead of starting the old URL also covers the error state: tapping
     * start after a failure fetches fresh streams. Setting the play position first makes the
     * position guard in the extractor callback accept the result.
     */
    @Override
    protected void clickStartIcon() {
        if (episode != null
                && (episodeLoadPending || mCurrentState == CURRENT_STATE_ERROR)) {
            episodeLoadPending = false;
            GSYVideoManager.instance().setPlayPosition(mPlayPosition);
            playEpisode(episode);
            return;
        }
        super.clickStartIcon();
    }

    public ImageView getFullScreenButton() {
        return (ImageView) findViewById(R.id.fullscreen);
    }

    /**
     * mOriginUrl is the address given to the most recent setUp.
     */
    public String getPlayUrl() {
        return mOriginUrl;
    }

    public ImageView getPushButton() {
        return (ImageView) findViewById(R.id.push_iv);
    }

    /**
     * The push button is not part of the base widgets, so it is hidden here along with them.
     */
    @Override
    protected void hideAllWidget() {
        super.hideAllWidget();
        getPushButton().setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    /**
     * In full screen, the push button is set to the opposite of the bottom bar's current
     * visibility before super toggles that bar, so both end up the same.
     */
    @Override
    protected void onClickUiToggle() {
        if (mBottomContainer != null && mIfCurrentIsFullscreen) {
            if (mBottomContainer.getVisibility() == View.VISIBLE) {
                getPushButton().setVisibility(View.GONE);
            } else {
                getPushButton().setVisibility(View.VISIBLE);
            }
        }

        super.onClickUiToggle();
    }

    /**
     * Progress is reported as a fraction with at most two digits: 30000 ms of 120000 ms formats as
     * "0.25", with locale-dependent separators. This happens only when the position lies strictly
     * between 0 and the duration, and the position is also saved for the resume seek in the
     * extractor callback.
     */
    @Override
    public void onCompletion() {
        //report play progress
        int currentPosition = getCurrentPositionWhenPlaying();
        int duration = getDuration();
        if (currentPosition > 0 && duration > currentPosition) {
            NumberFormat numberFormat = NumberFormat.getInstance();
            numberFormat.setMaximumFractionDigits(2);
            String result = numberFormat.format((double) currentPosition / (double) duration);
            if (episode != null) {
                com.selsarix.tvpi.library.utils.EventReporter.reportVideoProgress(episode.video_third_id, result);
                LocalProcessManager.getInstance().putLocalProcess(episode.video_third_id, currentPosition);
            }
        }

        //upload record
        if (currentPosition > 5 * 1000 && duration > currentPosition) {
            if (longVideoDetail != null) {
                PlayRecordUploader.uploadLongVideoRecord(longVideoDetail, episode.segment_index);
            } else {
                PlayRecordUploader.uploadShortVideoRecord(episode);
            }
        }

        super.onCompletion();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (qualityPanelShown && v.getId() == R.id.surface_container) {
            toggleQualityPanel();
        }
        return super.onTouch(v, event);
    }

    /**
     * For live streams, the base resume logic is bypassed: a paused player with a position above
     * zero is restarted directly on the shared media player. Failures are only logged.
     */
    @Override
    public void onVideoResume() {
        if (mIsLiving) {
            mPauseTime = 0;
            if (mCurrentState == CURRENT_STATE_PAUSE) {
                try {
                    if (mCurrentPosition > 0 && GSYVideoManager.instance().getMediaPlayer() != null) {
                        setStateAndUi(CURRENT_STATE_PLAYING);
                        GSYVideoManager.instance().getMediaPlayer().start();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            super.onVideoResume();
        }
    }

    /**
     * Runs when leaving full screen. The full-screen instance's live flag, user type, trial
     * seconds and state are copied back, then setStateAndUi redraws the UI for that state. The
     * cast requires the other player to be a VipVideoPlayer.
     */
    @Override
    protected void resolveNormalVideoShow(View oldF, ViewGroup vp, GSYVideoPlayer gsyVideoPlayer) {
        super.resolveNormalVideoShow(oldF, vp, gsyVideoPlayer);

        if (gsyVideoPlayer != null) {
            final VipVideoPlayer vipPlayer = (VipVideoPlayer) gsyVideoPlayer;
            mIsLiving = vipPlayer.mIsLiving;
            userType = vipPlayer.userType;
            tryWatchSeconds = vipPlayer.tryWatchSeconds;
            mCurrentState = vipPlayer.mCurrentState;

            setStateAndUi(mCurrentState);
        }
    }

    public void setBuyVipListener(View.OnClickListener listener) {
        findViewById(R.id.buy_vip).setOnClickListener(listener);
    }

    /**
     * Playback starts by itself only on Wi-Fi; otherwise the pending flag waits for the user to
     * tap start.
     */
    public void setEpisode(Episode episode) {
        this.episode = episode;
        episodeLoadPending = true;
        if (NetworkUtils.isWifiConnected(getContext())) {
            clickStartIcon();
        }
    }

    public void setGoLoginBtnVisibility(int visibility) {
        findViewById(R.id.login).setVisibility(visibility);
    }

    public void setGoLoginListener(View.OnClickListener listener) {
        findViewById(R.id.login).setOnClickListener(listener);
    }

    public void setLongVideoDetail(LongVideoDetail longVideoDetail) {
        this.longVideoDetail = longVideoDetail;
    }

    /**
     * Switching from index 0 to 2 while playing: the current position is captured, the adapter and
     * label are updated, and index 2's URL is set up with the existing cache flag and no title.
     * Playback then restarts at the saved position. Nothing happens for the same index or an index
     * with no URL. Returns this for chaining.
     */
    public VipVideoPlayer setMediaQuality(int quality) {
        if (currentQualityIndex != quality && null != urlByIndex.get(quality)) {
            try {
                if (GSYVideoManager.instance().getMediaPlayer() != null && GSYVideoManager.instance().getMediaPlayer().isPlaying()) {
                    mCurrentPosition = GSYVideoManager.instance().getMediaPlayer().getCurrentPosition();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            qualityAdapter.setMediaQuality(quality);
            qualityTextView.setText(qualityDescOf(quality));
            currentQualityIndex = quality;
            setUp(urlByIndex.get(currentQualityIndex), mCache, null);
            if (mCurrentPosition > 0) {
                setSeekOnStart(mCurrentPosition);
            }
            startPlayLogic();
        }
        return this;
    }

    public void setOnProgressCallback(OnProgressCallback progressCallback) {
        this.progressCallback = progressCallback;
    }

    public void setOnQualitySelectListener(OnQualitySelectListener qualitySelectListener) {
        this.qualitySelectListener = qualitySelectListener;
    }

    /**
     * The base class calls this as playback advances; the position goes to the progress callback
     * in milliseconds, then the user-type rule runs. With a guest and 60 trial seconds, a position
     * of 60001 exceeds 60000 and the state drops to normal. A VIP user matches on every call.
     */
    @Override
    protected void setTextAndProgress(int secProgress) {
        super.setTextAndProgress(secProgress);

        int position = getCurrentPositionWhenPlaying();

        if (progressCallback != null) {
            progressCallback.onProgress(position);
        }

        if (userType == USER_TYPE_VIP || (userType == USER_TYPE_GUEST && position > tryWatchSeconds * 1000)) {
            if (mIsLiving) {
                setStateAndUi(CURRENT_STATE_NORMAL);
            } else {
                setStateAndUi(CURRENT_STATE_NORMAL);
            }
        }
    }

    /**
     * Applies one size to both the current and total time labels; full screen uses 18.
     */
    public void setTimeTextSize(float size) {
        mCurrentTimeTextView.setTextSize(size);
        mTotalTimeTextView.setTextSize(size);
    }

    public void setTryWatchSecond(int time) {
        tryWatchSeconds = time;
    }

    /**
     * Stores settings for the later extractor-driven setUp and shows the thumbnail, but sets no
     * URL; the result is always false.
     */
    public boolean setUp(boolean cacheWithPlay, File cachePath, Map<String, String> headers) {
        this.cacheWithPlay = cacheWithPlay;
        this.cachePath = cachePath;
        this.headers = headers;
        setViewShowState(mThumbImageViewLayout, View.VISIBLE);
        return false;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    /**
     * Each stream with a URL becomes a list item keyed by its list position. The one equal to
     * mOriginUrl is marked auto and becomes the current index, so setUp must have run first, or
     * equals would be called on null. The label stays hidden for live streams.
     */
    public VipVideoPlayer setVideoSource(ArrayList<ZJStream> streams) {
        qualityItems = new ArrayList<>();
        boolean auto;
        for (int i = 0; i < streams.size(); i++) {
            auto = false;
            ZJStream stream = streams.get(i);
            if (null != stream && !TextUtils.isEmpty(stream.play_url)) {
                if (mOriginUrl.equals(stream.play_url)) {
                    auto = true;
                    currentQualityIndex = i;
                }
                urlByIndex.put(i, stream.play_url);
                qualityItems.add(new MediaQualityInfo(i, stream.definition, auto));
            }
        }
        qualityAdapter.updateItems(qualityItems);
        qualityTextView.setText(qualityDescOf(currentQualityIndex));
        if (!mIsLiving) {
            qualityTextView.setVisibility(View.VISIBLE);
        }

        return this;
    }

    public void showVipUI() {
        changeUiToVip();
    }

    /**
     * Linear search of the list items; returns null when no item has that index, which clears the
     * label text.
     */
    private CharSequence qualityDescOf(int index) {
        for (MediaQualityInfo item : qualityItems) {
            if (item.getIndex() == index) {
                return item.getDesc();
            }
        }
        return null;
    }

    /**
     * A GONE panel is made visible first so the animation can be seen. Closing slides it right by
     * its own width, and opening slides it to 0 and hides the other widgets.
     */
    private void toggleQualityPanel() {
        if (qualityPanel.getVisibility() == View.GONE) {
            qualityPanel.setVisibility(View.VISIBLE);
        }

        if (qualityPanelShown) {
            ViewCompat.animate(qualityPanel).translationX(qualityPanel.getWidth()).setDuration(ANIMATION_DURATION_MS);
            qualityPanelShown = false;
        } else {
            ViewCompat.animate(qualityPanel).translationX(0).setDuration(ANIMATION_DURATION_MS);
            qualityPanelShown = true;
            hideAllWidget(); // 打开清晰度也要隐藏掉所有UI
        }
    }

    /**
     * The full-screen player is a separate instance, so user type, trial seconds, live flag and
     * progress callback are copied onto it here, and an episode's streams too.
     */
    @Override
    public VipVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        // super builds a separate full-screen instance, which starts without this player's fields.
        final VipVideoPlayer vipVideoPlayer = (VipVideoPlayer) super.startWindowFullscreen(context, actionBar, statusBar);
        if (vipVideoPlayer != null) {
            vipVideoPlayer.userType = userType;
            vipVideoPlayer.tryWatchSeconds = tryWatchSeconds;
            vipVideoPlayer.setIsLiving(mIsLiving);
            vipVideoPlayer.progressCallback = progressCallback;
        }
        // The thumbnail, quality list, lock and push button are set up only when an episode
        // exists.
        if (vipVideoPlayer != null && episode != null) {

            ImageView iv = new ImageView(context);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader2.with(context).load(episode.video_poster).centerCrop().into(iv);
            vipVideoPlayer.resolveThumbImage(iv);

            // Passes this player's extracted streams; the full-screen instance matches them
            // against its own mOriginUrl.
            vipVideoPlayer.setVideoSource(streams);
            vipVideoPlayer.setNeedLockFull(true);
            vipVideoPlayer.getLockButton().setVisibility(View.VISIBLE);
            // 全屏模式下隐藏掉全屏按钮
            vipVideoPlayer.getFullScreenButton().setVisibility(View.GONE);
            // 设置全屏模式字体大小
            vipVideoPlayer.setTimeTextSize(18);

            ImageView iv_push = vipVideoPlayer.getPushButton();
            iv_push.setVisibility(View.VISIBLE);
            iv_push.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 投屏时先暂停当前播放
                    try {
                        // Pushing is skipped when there is no URL. Playback is paused before the
                        // URL and title go to the remote manager, and any exception is only
                        // logged.
                        if (!TextUtils.isEmpty(vipVideoPlayer.getPlayUrl())) {
                            vipVideoPlayer.onVideoPause();
                            RemoteManager.getInstance(BaseApplication.getContext()).pushShortVideo((Activity) mContext, vipVideoPlayer.getPlayUrl(), episode.video_title);
                            HashMap<String, String> params = new HashMap<>();
                            params.put("source", episode.source);
                            params.put("video_type", "short");
                            params.put("page_name", "short_video_player");
                            MobclickAgent.onEvent(mContext, "click_push_to_tv", params);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        return vipVideoPlayer;
    }

    /**
     * Starts asynchronous extraction for the episode's page URL and source; the result comes back
     * through extractListener.
     */
    private void playEpisode(Episode episode) {
        Extractor.getVideo(mContext, episode.video_url, episode.source, extractListener);
    }

    /**
     * Clicking the label only opens the panel. A list click switches quality when the chosen index
     * differs from the current one, then always closes the panel.
     */
    private void initQualityViews() {
        qualityPanel = findViewById(R.id.fl_media_quality);
        qualityTextView = (TextView) findViewById(R.id.iv_media_quality);
        qualityTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!qualityPanelShown) {
                    toggleQualityPanel();
                }

            }
        });
        qualityListView = (ListView) findViewById(R.id.lv_media_quality);
        qualityAdapter = new MediaQualityAdapter(getContext());
        qualityListView.setAdapter(qualityAdapter);
        qualityListView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // getIndex is the stream's list position, the key used by urlByIndex, not the row
                // i.
                if (currentQualityIndex != qualityAdapter.getItem(i).getIndex()) {
                    setMediaQuality(qualityAdapter.getItem(i).getIndex());
                }
                toggleQualityPanel();
            }
        });
    }

    /**
     * Receives the playback position in milliseconds from setTextAndProgress.
     */
    public interface OnProgressCallback {
        void onProgress(int progress);
    }

    public interface OnQualitySelectListener {
        void onSelected(String quality);
    }
}
