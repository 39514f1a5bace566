/*
 * Wraps the library's standard player as a list-item video with a cover image, and resolves the
 * real stream address only when the user starts playback. setUp(ShortVideoListModel, ...) stores
 * the model, cache settings and headers and shows the poster. startPlay then claims the shared
 * GSYVideoManager, launches Extractor.getVideo and switches to the preparing state.
 * extractCallback checks the stop flag, the activity and that the returned playid matches the
 * model, then sets up the last stream and starts it. In fullscreen the stream list feeds a sliding
 * quality panel, and onCompletion saves progress before the base handling runs.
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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.selsarix.tvpi.R;
import com.selsarix.tvpi.data.extractor.ZJStream;
import com.selsarix.tvpi.data.extractor.ZJVideo;
import com.selsarix.tvpi.data.recommend.ShortVideoListModel;
import com.selsarix.tvpi.extractor.Extractor;
import com.selsarix.tvpi.library.base.BaseApplication;
import com.selsarix.tvpi.library.base.ImageLoader2;
import com.selsarix.tvpi.library.utils.EventReporter;
import com.selsarix.tvpi.library.utils.ToastHelper;
import com.selsarix.tvpi.module.player.quality.MediaQualityAdapter;
import com.selsarix.tvpi.module.player.quality.MediaQualityInfo;
import com.selsarix.tvpi.module.remote.RemoteManager;
import com.selsarix.tvpi.utils.LocalProcessManager;
import com.selsarix.tvpi.utils.PlayRecordUploader;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.NetworkUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 自定义视频播放器
 */
public class SampleCoverVideo extends StandardGSYVideoPlayer {

    private static final String TAG = SampleCoverVideo.class.getSimpleName();

    private ImageView thumbImage;

    private View noWifiStartButton;

    /**
     * The cache flag, cache directory and headers are saved by setUp(ShortVideoListModel, ...).
     * They are passed into the library setUp once extraction yields a URL.
     */
    private boolean cacheWithPlay;

    private File cachePath;

    private Map<String, String> headers;


    /**
     * Holds the latest extraction result. streams stays null until a result with videoinfo
     * arrives, and clearPlayUrl clears both.
     */
    private ZJVideo extractedVideo;

    private ArrayList<ZJStream> streams;

    private String playId;
    private String playTitle;
    private String playExtra;
    private String playReferer;
    private OnStartClickListener startClickCallback;

    /**
     * When true, a pending extraction result only resets the view to normal instead of playing.
     * stopPlay sets it and startPlay clears it.
     */
    private boolean stopExtractor;

    private static final int ANIMATION_DURATION = 300;

    /**
     * The item to play. startPlay does nothing while it is null, and the callback reads its
     * video_url, title, source and video_id.
     */
    ShortVideoListModel videoModel;

    int selectedIndex;

    private View qualityContainer;
    private TextView qualityText;
    private ListView qualityList;
    private MediaQualityAdapter qualityAdapter;
    private List<MediaQualityInfo> qualityItems;
    /**
     * Maps a stream's position in the list given to setVideoSource to its play URL. Positions of
     * null or empty-URL streams get no entry.
     */
    private SparseArray<String> mediaUrls = new SparseArray<>();
    /**
     * True while the quality panel is slid in. toggleQualityPanel flips it, and touches,
     * completion and item clicks read it.
     */
    private boolean qualityPanelShown = false;
    /**
     * Index into the stream list of the stream now playing. It is 0 until setVideoSource matches
     * the current URL.
     */
    private int currentQuality = 0;

    private OnQualitySelectListener qualitySelectListener;

    public SampleCoverVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SampleCoverVideo(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public SampleCoverVideo(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.video_layout_cover;
    }

    @Override
    protected void init(Context context) {
        // The base init runs first so the views looked up below are available.
        super.init(context);
        thumbImage = (ImageView) findViewById(R.id.thumbImage);
        thumbImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the cover goes straight to extraction instead of the base start-button
                // handling.
                startPlay();
            }
        });

        noWifiStartButton = findViewById(R.id.start_no_wifi);
        noWifiStartButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The no-Wi-Fi button is routed the same way as the normal start button.
                clickStartIcon();
            }
        });

        initQualityViews();
    }

    private void initQualityViews() {
        qualityContainer = findViewById(R.id.fl_media_quality);
        qualityText = (TextView) findViewById(R.id.iv_media_quality);
        qualityText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label only opens the panel; item clicks, surface touches and completion
                // close it.
                if (!qualityPanelShown) {
                    toggleQualityPanel();
                }
            }
        });
        qualityList = (ListView) findViewById(R.id.lv_media_quality);
        qualityAdapter = new MediaQualityAdapter(getContext());
        qualityList.setAdapter(qualityAdapter);
        qualityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking the quality already playing skips the reload but still closes the panel.
                if (currentQuality != qualityAdapter.getItem(position).getIndex()) {
                    setMediaQuality(qualityAdapter.getItem(position).getIndex());
                }
                toggleQualityPanel();
            }
        });
    }

    private void toggleQualityPanel() {
        // The panel may start GONE. It is made visible once, and after that it is hidden by
        // sliding it right by its own width.
        if (qualityContainer.getVisibility() == View.GONE) {
            qualityContainer.setVisibility(View.VISIBLE);
        }
        if (qualityPanelShown) {
            ViewCompat.animate(qualityContainer)
                    .translationX(qualityContainer.getWidth())
                    .setDuration(ANIMATION_DURATION);

            qualityPanelShown = false;

        } else {
            ViewCompat.animate(qualityContainer)
                    .translationX(0)
                    .setDuration(ANIMATION_DURATION);

            qualityPanelShown = true;
            // Opening the panel hides the other controls so they do not cover it.
            hideAllWidget();
        }
    }

    /**
     * The callback hops to the UI thread through the view's context, so getContext() must be an
     * Activity or the cast throws.
     */
    Extractor.VideoCallback extractCallback = new Extractor.VideoCallback() {
        @Override
        public void onExtractFinish(final ZJVideo video) {
            ((Activity) SampleCoverVideo.this.getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final Map<String, String> param = new HashMap<>();
                    // The parameters are built before the checks so that both the success and the
                    // failure analytics events carry the source. This requires videoModel to be
                    // non-null.
                    param.put("source", videoModel.source);

                    // A stop requested after extraction began wins: the result is dropped and the
                    // view returns to normal.
                    if(stopExtractor) {
                        setStateAndUi(CURRENT_STATE_NORMAL);
                        return;
                    }

                    Log.d(TAG, "onExtractFinish: mPlayPosition = " + mPlayPosition + "  GSYVideoManager.instance().getPlayPosition() = "+ GSYVideoManager.instance().getPlayPosition());

                    // Results that arrive after the hosting activity is destroyed are ignored.
                    // isDestroyed needs API 17, so older devices only get the null check.
                    if (getContext() == null || Build.VERSION.SDK_INT >= 17 && ((Activity)getContext()).isDestroyed()) {
                        Log.d(TAG, "onExtractFinish: activity has been destroyed! 或者播放的不是当前position的播放器");
                        return;
                    }
                    if (video != null) {
                        // A result whose playid differs from the current model's video_url, such
                        // as a late result for an earlier item, is not played.
                        if (video.playid != null && video.playid.equals(videoModel.video_url)) {
                            setVideo(video);
                            if (streams != null && !streams.isEmpty()) {
                                // The last stream in the list is played. The library setUp records
                                // this URL as mOriginUrl, which setVideoSource later matches to
                                // mark it as the current quality.
                                String url = streams.get(streams.size() - 1).play_url;
                                setUp(url, cacheWithPlay, cachePath, headers, videoModel.title);

                                // This is the resume point that onCompletion saved under the video
                                // id. A value of 0 or less starts from the beginning.
                                long localProcess = LocalProcessManager.getInstance().getLocalProcess(videoModel.video_id + "");
                                if(localProcess > 0) {
                                    setSeekOnStart(localProcess);
                                }
                                startButtonLogic();
                                MobclickAgent.onEvent(SampleCoverVideo.this.getContext(), "click_player_extractor_success", param);
                            } else {
                                Log.d(TAG, "onExtractFinish: err mStream is isEmpty!!!");
                                ToastHelper.showShort(getContext(), "播放失败", false);
                                setStateAndUi(CURRENT_STATE_NORMAL);
                                MobclickAgent.onEvent(SampleCoverVideo.this.getContext(), "click_player_extractor_failed", param);
                            }
                        } else {
                            Log.d(TAG, "onExtractFinish: 解析视频与当前播放器位置不一致");
                        }
                    } else {
                        Log.d(TAG, "onExtractFinish: err video is null!!!");
                        ToastHelper.showShort(getContext(), "播放失败", false);
                        setStateAndUi(CURRENT_STATE_NORMAL);
                        MobclickAgent.onEvent(SampleCoverVideo.this.getContext(), "click_player_extractor_failed", param);
                    }
                }
            });
        }
    };

    /**
     * Only stores the settings and shows the poster; no URL is set, so nothing plays until
     * startPlay runs. It returns false in every case.
     */
    public boolean setUp(ShortVideoListModel wrapper, boolean cacheWithPlay, File cachePath, Map<String, String> mapHeadData) {
        this.cacheWithPlay = cacheWithPlay;
        this.cachePath = cachePath;
        this.headers = mapHeadData;

        ImageLoader2.with(getContext())
                .load(wrapper.video_poster)
                .centerCrop()
                .into(thumbImage);
        setViewShowState(mThumbImageViewLayout, VISIBLE);
        this.videoModel = wrapper;

        mTitleTextView.setText(wrapper.title);

        return false;
    }

    /**
     * Only acts in the normal state. On Wi-Fi the regular start button shows; otherwise the
     * no-Wi-Fi button replaces it.
     */
    public void setStartButtonUi() {
        if (mCurrentState == CURRENT_STATE_NORMAL) {
            if (NetworkUtils.isWifiConnected(getContext())) {
                setViewShowState(mStartButton, View.VISIBLE);
                setViewShowState(noWifiStartButton, View.INVISIBLE);
            } else {
                setViewShowState(mStartButton, View.INVISIBLE);
                setViewShowState(noWifiStartButton, View.VISIBLE);
            }
        }
    }

    /**
     * 清除播放地址及解析结果
     */
    public void clearPlayUrl() {
        // Clearing mOriginUrl also makes startWindowFullscreen return null until a new URL is set
        // up.
        mUrl = null;
        mOriginUrl = null;
        extractedVideo = null;
        streams = null;
        playId = null;
        playTitle = null;
        playExtra = null;
        playReferer = null;
    }

    public void clickStartBtn() {
        clickStartIcon();
    }

    @Override
    protected void clickStartIcon() {
        // If the shared manager already belongs to this position, the base class handles the tap.
        // Otherwise this view has not taken the player yet, so a fresh extraction starts.
        if (GSYVideoManager.instance().getPlayPosition() == mPlayPosition) {
            super.clickStartIcon();
        } else {
            startPlay();
        }
    }

    public void startPlay() {

        if (videoModel == null) return;
        Log.d(TAG, "startPlay: " + videoModel.title);

        setStopExtractor(false);

        // The manager's listener, tag and position are set to this view before extracting, so
        // clickStartIcon recognises it as the active view on later taps.
        GSYVideoManager.instance().setListener(this);
        GSYVideoManager.instance().setPlayTag(mPlayTag);
        GSYVideoManager.instance().setPlayPosition(mPlayPosition);
        //直接开始解析视频
        extractAndPlay(videoModel);
        final Map<String, String> param = new HashMap<>();
        param.put("position", ""+mPlayPosition);
        MobclickAgent.onEvent(BaseApplication.getContext(), "handpick_short_click", param);
    }

    /**
     * The flag is set before the reset so that an extraction still in flight is discarded when it
     * returns.
     */
    public void stopPlay() {
        setStopExtractor(true);
        setStateAndUi(CURRENT_STATE_NORMAL);
    }

    @Override
    public void onCompletion() {
        // Progress is saved only when playback ended partway. For example, 30000 of 120000 ms
        // reports 0.25 and stores 30000 as the resume point. A position of 0 or at the full
        // duration records nothing.
        int currentPositionWhenPlaying = getCurrentPositionWhenPlaying();
        int duration = getDuration();

        if(currentPositionWhenPlaying > 0 && duration > currentPositionWhenPlaying) {
            NumberFormat numberFormat = NumberFormat.getInstance();
            numberFormat.setMaximumFractionDigits(2);
            String result = numberFormat.format((double) currentPositionWhenPlaying / duration);

            if(videoModel != null) {
                EventReporter.reportVideoProgress(videoModel.video_id + "", result);
                LocalProcessManager.getInstance().putLocalProcess(videoModel.video_id+"", currentPositionWhenPlaying);
            }
        }

        // A play record is uploaded only when more than 5000 ms were played and the position is
        // short of the duration.
        if(currentPositionWhenPlaying > 5000 && duration > currentPositionWhenPlaying && videoModel != null) {
            PlayRecordUploader.uploadShortVideoRecord(videoModel);
        }

        // The base completion runs last, so position and duration are read before it.
        super.onCompletion();
    }

    @Override
    protected void changeUiToCompleteShow() {
        // Completion also slides away an open quality panel.
        super.changeUiToCompleteShow();
        setViewShowState(mBottomContainer, INVISIBLE);
        setViewShowState(mLockScreen, INVISIBLE);
        if (qualityPanelShown) {
            toggleQualityPanel();
        }
    }

    @Override
    protected void changeUiToError() {
        super.changeUiToError();
        setViewShowState(mTopContainer, VISIBLE);
        setViewShowState(mBottomContainer, INVISIBLE);
        setViewShowState(mLockScreen, INVISIBLE);
    }

    @Override
    protected void changeUiToNormal() {
        super.changeUiToNormal();
    }

    @Override
    protected void changeUiToPreparingShow() {
        super.changeUiToPreparingShow();
        // The cover stays visible while the stream is extracted and prepared.
        setViewShowState(mThumbImageViewLayout, VISIBLE);
        setViewShowState(mBottomContainer, INVISIBLE);
    }


    /**
     * Used for the fullscreen copy, which never receives setUp(ShortVideoListModel, ...). wrapper
     * must be non-null.
     */
    public void loadCoverImage(ShortVideoListModel wrapper) {
        ImageLoader2.with(getContext())
                .load(wrapper.video_poster)
                .centerCrop()
                .into(thumbImage);
    }

    public ImageView getFullScreenButton() {
        return (ImageView) findViewById(R.id.fullscreen);
    }

    public ImageView getPushButton() {
        return (ImageView) findViewById(R.id.push_iv);
    }

    /**
     * The extraction request is sent before the view switches to preparing. Its result arrives
     * later through extractCallback.
     */
    private void extractAndPlay(ShortVideoListModel wrapper) {
        Log.d(TAG, "extractorId: " + wrapper.title + "  id:" + wrapper.video_id + "  url :" + wrapper.video_url + "  source:" + wrapper.source);

        Extractor.getVideo(mContext, wrapper.video_url, wrapper.source, extractCallback);

        setStateAndUi(CURRENT_STATE_PREPAREING);
    }

    /**
     * Pauses the shared player directly and records the pause time and position, so onResume can
     * tell whether there is something to resume. Exceptions from the player are printed and
     * swallowed.
     */
    public void onPause() {
        try {
            if (GSYVideoManager.instance().getMediaPlayer() != null && GSYVideoManager.instance().getMediaPlayer().isPlaying()) {
                setStateAndUi(CURRENT_STATE_PAUSE);
                mPauseTime = System.currentTimeMillis();
                mCurrentPosition = GSYVideoManager.instance().getMediaPlayer().getCurrentPosition();
                if (GSYVideoManager.instance().getMediaPlayer() != null) {
                    GSYVideoManager.instance().getMediaPlayer().pause();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onResume() {
        mPauseTime = 0;
        // Resumes only from the pause state with a recorded position above 0; other states are
        // left untouched.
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
    }

    public void setOnStartClickCallback(OnStartClickListener listener) {
        startClickCallback = listener;
    }

    public void setStopExtractor(boolean stopExtractor) {
        this.stopExtractor = stopExtractor;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Any touch on the video surface closes an open quality panel, and the event still reaches
        // the base handler.
        if (qualityPanelShown && v.getId() == R.id.surface_container) {
            toggleQualityPanel();
        }
        return super.onTouch(v, event);
    }

    public interface OnStartClickListener {
        void onClick();
    }

    public interface OnQualitySelectListener {
        void onSelected(String newUrl);
    }

    public void setOnQualitySelectListener(OnQualitySelectListener qualitySelectListener) {
        this.qualitySelectListener = qualitySelectListener;
    }

    public void setTimeTextSize(float size) {
        mCurrentTimeTextView.setTextSize(size);
        mTotalTimeTextView.setTextSize(size);
    }

    private void setVideo(ZJVideo video) {
        this.extractedVideo = video;
        // streams keeps its previous value when the result has no videoinfo.
        if (this.extractedVideo != null && this.extractedVideo.videoinfo != null) {
            this.streams = this.extractedVideo.videoinfo.streams;
        }
    }

    /**
     * Builds the quality list keyed by stream position. mOriginUrl must be set, because each URL
     * is compared with it to find the checked item. For example, with streams [null, A, B] and
     * mOriginUrl equal to B, items 1 and 2 are added, and 2 becomes currentQuality and names the
     * label.
     */
    public SampleCoverVideo setVideoSource(ArrayList<ZJStream> videoSource) {
        qualityItems = new ArrayList<>();
        for (int i = 0; i < videoSource.size(); i++) {
            ZJStream info = videoSource.get(i);
            if(info == null || TextUtils.isEmpty(info.play_url)) continue;

            boolean isChecked = false;
            if (mOriginUrl.equals(info.play_url)) {
                isChecked = true;
                currentQuality = i;
            }
            mediaUrls.put(i, info.play_url);
            qualityItems.add(new MediaQualityInfo(i, info.definition, isChecked));
        }

        qualityAdapter.updateItems(qualityItems);
        for (MediaQualityInfo item : qualityItems) {
            if (item.getIndex() == currentQuality) qualityText.setText(item.getDesc());
        }

        // The quality label is shown only for non-live playback.
        if (!mIsLiving) {
            qualityText.setVisibility(VISIBLE);
        }

        return this;
    }

    public SampleCoverVideo setMediaQuality(int selected) {
        // Nothing happens for the index already playing or for an index without a URL.
        if (currentQuality == selected) return this;
        if (null == mediaUrls.get(selected)) return this;

        try {
            // The position is refreshed only while playing; otherwise the last recorded
            // mCurrentPosition is used for the seek below.
            if (GSYVideoManager.instance().getMediaPlayer() != null && GSYVideoManager.instance().getMediaPlayer().isPlaying()) {
                mCurrentPosition = GSYVideoManager.instance().getMediaPlayer().getCurrentPosition();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        qualityAdapter.setMediaQuality(selected);
        for (MediaQualityInfo item : qualityItems) {
            if (item.getIndex() == selected) qualityText.setText(item.getDesc());
        }
        currentQuality = selected;
        // The new URL keeps the existing cache flag, and playback restarts, resuming at the saved
        // position when it is above 0.
        setUp(mediaUrls.get(currentQuality), mCache, null);
        if(mCurrentPosition > 0) setSeekOnStart(mCurrentPosition);
        startPlayLogic();

        return this;
    }

    @Override
    protected void hideAllWidget() {
        super.hideAllWidget();
        // The push button is hidden together with the other controls.
        getPushButton().setVisibility(View.GONE);
    }

    @Override
    protected void onClickUiToggle() {
        // The bottom bar's visibility is read before super toggles it, so the push button gets the
        // opposite of the bar's current state.
        if (mBottomContainer != null && mIfCurrentIsFullscreen) { //全屏时推送按钮随底部栏切换显示
            if (mBottomContainer.getVisibility() == View.VISIBLE) {
                getPushButton().setVisibility(View.GONE);
            } else {
                getPushButton().setVisibility(View.VISIBLE);
            }
        }
        super.onClickUiToggle();
    }

    @Override
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        Log.d(TAG, "startWindowFullscreen: mOriginUrl is empty:" + TextUtils.isEmpty(mOriginUrl));
        // Fullscreen needs a resolved URL; without one this returns null, which callers must
        // handle.
        if (TextUtils.isEmpty(mOriginUrl)) return null;

        // The base class returns a separate player that lacks this view's model, so the poster,
        // position, streams and control setup are applied to it here.
        final SampleCoverVideo fullPlayer = (SampleCoverVideo) super.startWindowFullscreen(context, actionBar, statusBar);
        fullPlayer.loadCoverImage(videoModel);

        fullPlayer.setPlayPosition(mPlayPosition);
        fullPlayer.setVideoSource(streams);
        fullPlayer.setNeedLockFull(true);

        fullPlayer.getLockButton().setVisibility(View.VISIBLE);
        fullPlayer.getFullScreenButton().setVisibility(View.GONE);
        fullPlayer.setTimeTextSize(18);

        final ImageView pushBtn = fullPlayer.getPushButton();
        pushBtn.setVisibility(VISIBLE);
        pushBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The push uses the fullscreen copy's URL, which may differ after a quality
                    // change. Local playback pauses first, and exceptions are printed and
                    // swallowed.
                    if (!TextUtils.isEmpty(fullPlayer.getPlayUrl())) {
                        fullPlayer.onVideoPause();
                        RemoteManager.getInstance(BaseApplication.getContext()).pushShortVideo((Activity) mContext, fullPlayer.getPlayUrl(), videoModel.title);

                        Map<String, String> param = new HashMap<>();
                        param.put("source", videoModel.source);
                        param.put("video_type", "short");
                        param.put("page_name", "short_video_player");
                        MobclickAgent.onEvent(mContext, "click_push_to_tv", param);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        return fullPlayer;
    }

    public void setNormalUi() {
        setStateAndUi(CURRENT_STATE_NORMAL);
    }

    /**
     * Returns the URL last given to the library setUp, or null after clearPlayUrl.
     */
    public String getPlayUrl() {
        return mOriginUrl;
    }
}
