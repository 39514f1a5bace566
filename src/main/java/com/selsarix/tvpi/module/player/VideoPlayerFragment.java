/*
 * Hosts a VipVideoPlayer inside a fragment and configures it for either a long video (series
 * detail) or a single short episode. Both setup paths build a poster thumbnail, create an
 * OrientationUtils and apply one PlayerConfigBuilder setup. They attach a SampleListener that
 * sends analytics events and reports completed playback, wire the fullscreen button, and forward
 * progress ticks to a caller-supplied callback. The prepared and paused flags gate configuration
 * changes, and lifecycle calls go to the fullscreen copy of the player whenever one exists. The
 * setters need videoPlayer, which is only found once onActivityCreated has run, so they must be
 * called after it.
 */
package com.selsarix.tvpi.module.player;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.selsarix.tvpi.R;
import com.selsarix.tvpi.library.base.BaseApplication;
import com.selsarix.tvpi.library.base.ImageLoader2;
import com.selsarix.tvpi.library.data.longVideo.Episode;
import com.selsarix.tvpi.library.data.longVideo.LongVideoDetail;
import com.selsarix.tvpi.library.utils.EventReporter;
import com.selsarix.tvpi.module.player.builder.PlayerConfigBuilder;
import com.selsarix.tvpi.module.player.video.VipVideoPlayer;
import com.selsarix.tvpi.utils.LocalProcessManager;
import com.selsarix.tvpi.utils.PlayRecordUploader;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.listener.SampleListener;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * Lifecycle and public setters share the fields below. Configuration changes are ignored until the
 * player has reported prepared and while the fragment is paused.
 */
public class VideoPlayerFragment extends Fragment {

    /**
     * Used as the page name for onPageStart/onPageEnd and as the log tag.
     */
    private final static String TAG = VideoPlayerFragment.class.getSimpleName();

    private Activity activity;
    /**
     * Looked up from the activity's view tree in initViews, so it stays null before
     * onActivityCreated.
     */
    private VipVideoPlayer videoPlayer;
    /**
     * Created by setupLongVideo or setupShortVideo; null until one of them runs, which is why back
     * handling and onDestroy check it.
     */
    private OrientationUtils orientationUtils;

    /**
     * Set to true by the listener's onPrepared and never reset to false within this class.
     */
    private boolean prepared;
    private boolean paused;
    private LongVideoDetail longVideoDetail;
    /**
     * Read at completion time by the listeners, so a later setEpisode changes which episode a
     * finished playback is reported for.
     */
    private Episode episode;
    /**
     * Read on every progress tick rather than captured, so it may be set before or after setup;
     * while null, ticks are dropped.
     */
    private VipVideoPlayer.OnProgressCallback progressCallback;

    /**
     * Locks the activity to portrait, caches the activity for the setup methods, and finds the
     * player through the activity, whose tree includes this fragment's inflated layout by now.
     */
    private void initViews() {
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        activity = getActivity();
        videoPlayer = activity.findViewById(R.id.zj_video_player);
        hideTopBars();
    }

    public VipVideoPlayer getVipPlayer() {
        return videoPlayer;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    /**
     * Returns true when back was consumed by leaving window fullscreen, otherwise false so the
     * host can handle back itself. Orientation is reset to portrait first, whether or not
     * fullscreen was active.
     */
    public boolean onBackPressed() {
        if (orientationUtils != null) {
            orientationUtils.backToProtVideo();
        }
        if (GSYBaseVideoPlayer.backFromWindowFull(activity)) {
            return true;
        }
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // prepared only becomes true through a listener installed by a setup method, which assigns
        // orientationUtils first, so orientationUtils is non-null past this guard.
        if (!prepared || paused) {
            return;
        }
        // Sensor-driven rotation is switched off while the player handles the new configuration
        // itself, then restored to its previous state.
        boolean sensorEnabled = orientationUtils.isEnable();
        orientationUtils.setEnable(false);
        videoPlayer.onConfigurationChanged(activity, newConfig, orientationUtils);
        orientationUtils.setEnable(sensorEnabled);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_zj_player, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // getPlayer picks the fullscreen copy when present, so release reaches the instance that
        // is actually playing.
        getPlayer().release();
        if (orientationUtils != null) {
            orientationUtils.releaseListener();
        }
    }

    @Override
    public void onPause() {
        // Pausing runs before super.onPause and sets paused, which makes onConfigurationChanged
        // ignore rotations until onResume.
        videoPause();
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    public void onResume() {
        // Resume reaches the fullscreen copy when one exists; paused is cleared only after
        // super.onResume and the page-start event.
        getPlayer().onVideoResume();
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        paused = false;
    }

    /**
     * Maps play_type onto the player's user type: 0 sets type 0 and the try-watch limit from
     * try_watch_seconds, 1 and 2 set the matching type, and any other value leaves the previous
     * user type and try-watch limit untouched.
     */
    public void setEpisode(Episode episode) {
        this.episode = episode;
        videoPlayer.setEpisode(episode);
        if (episode.play_type == 0) {
            videoPlayer.setUserType(0);
            videoPlayer.setTryWatchSecond(episode.try_watch_seconds);
        } else if (episode.play_type == 1) {
            videoPlayer.setUserType(1);
        } else if (episode.play_type == 2) {
            videoPlayer.setUserType(2);
        }
    }

    /**
     * The field is stored before setup because the long-video completion handler reads
     * longVideoDetail when a playback finishes.
     */
    public void setLongVideoDetail(LongVideoDetail detail) {
        this.longVideoDetail = detail;
        setupLongVideo(detail);
        videoPlayer.setLongVideoDetail(detail);
    }

    public void setOnProgressCallback(VipVideoPlayer.OnProgressCallback callback) {
        progressCallback = callback;
    }

    /**
     * A failure while configuring is printed and swallowed, so setEpisode still runs and the
     * episode's user type is applied even if the player setup stopped partway.
     */
    public void setShortVideoDetail(Episode episode) {
        this.episode = episode;
        try {
            setupShortVideo(episode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setEpisode(episode);
    }

    public void videoPause() {
        getPlayer().onVideoPause();
        paused = true;
    }

    /**
     * The fullscreen player is a separate instance created by startWindowFullscreen; when it
     * exists it receives pause, resume and release instead of the inline view.
     */
    private GSYVideoPlayer getPlayer() {
        return videoPlayer.getFullWindowPlayer() != null ? videoPlayer.getFullWindowPlayer() : videoPlayer;
    }

    /**
     * Called from initViews and again in each setup method, keeping the title and back button
     * hidden after the configuration build.
     */
    private void hideTopBars() {
        videoPlayer.getTitleTextView().setVisibility(View.GONE);
        videoPlayer.getBackButton().setVisibility(View.GONE);
    }

    /**
     * The thumbnail ImageView is created in code and the poster is loaded into it asynchronously
     * before being handed to the builder. Every analytics event from this path carries the
     * detail's source with video_type "long".
     */
    private void setupLongVideo(final LongVideoDetail detail) {
        ImageView imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader2.with(activity).load(detail.video_poster).centerCrop().into(imageView);

        hideTopBars();
        // A new OrientationUtils replaces any earlier one each time setup runs. In this long-video
        // path it is not enabled in onPrepared, so sensor rotation stays off.
        orientationUtils = new OrientationUtils(activity, videoPlayer);
        orientationUtils.setEnable(false); //contains screen rotation sensor
        new PlayerConfigBuilder()
                .setVideoTitle("")
                .setThumbImageView(imageView)
                .setIsTouchWiget(true)
                .setRotateViewAuto(false)
                .setLockLand(false)
                .setShowFullAnimation(false)
                .setNeedLockFull(true)
                .setSeekRatio(1)
                .setCacheWithPlay(false)
                .setStandardVideoAllCallBack(new SampleListener() {
                    @Override
                    public void onAutoComplete(String url, Object... objects) {
                        super.onAutoComplete(url, objects);
                        Log.d(TAG, "onAutoComplete:");
                        if (episode != null && !TextUtils.isEmpty(episode.video_third_id)) {
                            EventReporter.reportVideoProgress(episode.video_third_id, "1");
                            PlayRecordUploader.uploadLongVideoRecord(longVideoDetail, episode.segment_index);
                        }
                    }

                    @Override
                    public void onPrepared(String url, Object... objects) {
                        // Logging indexes objects[0] and objects[1], so this handler relies on the
                        // player passing at least two extras with the prepared event.
                        Debuger.printfError("***** onPrepared **** " + objects[0]);
                        Debuger.printfError("***** onPrepared **** " + objects[1]);
                        super.onPrepared(url, objects);
                        // Setting prepared here lets onConfigurationChanged forward rotations to
                        // the player from now on.
                        prepared = true;
                        HashMap<String, String> params = new HashMap<>();
                        params.put("source", detail.source);
                        params.put("video_type", "long");
                        MobclickAgent.onEvent(getActivity(), "click_player_play_count", params);
                    }

                    @Override
                    public void onClickSeekbar(String url, Object... objects) {
                        super.onClickSeekbar(url, objects);
                        HashMap<String, String> params = new HashMap<>();
                        params.put("source", detail.source);
                        params.put("video_type", "long");
                        MobclickAgent.onEvent(activity, "click_player_dragging", params);
                    }

                    @Override
                    public void onClickSeekbarFullscreen(String url, Object... objects) {
                        super.onClickSeekbarFullscreen(url, objects);
                        HashMap<String, String> params = new HashMap<>();
                        params.put("source", detail.source);
                        params.put("video_type", "long");
                        MobclickAgent.onEvent(activity, "click_player_dragging", params);
                    }

                    @Override
                    public void onQuitFullscreen(String url, Object... objects) {
                        super.onQuitFullscreen(url, objects);
                        Debuger.printfError("***** onQuitFullscreen **** " + objects[0]);     //title
                        Debuger.printfError("***** onQuitFullscreen **** " + objects[1]);     //当前非全屏player
                        if (orientationUtils != null) {
                            // Returns the activity to portrait when the player leaves fullscreen
                            // by its own controls, mirroring onBackPressed.
                            orientationUtils.backToProtVideo();
                        }
                    }

                    @Override
                    public void onTouchScreenSeekVolume(String url, Object... objects) {
                        super.onTouchScreenSeekVolume(url, objects);
                        HashMap<String, String> params = new HashMap<>();
                        params.put("source", detail.source);
                        params.put("video_type", "long");
                        MobclickAgent.onEvent(activity, "click_player_volume", params);
                    }

                    @Override
                    public void onTouchScreenSeekLight(String url, Object... objects) {
                        super.onTouchScreenSeekLight(url, objects);
                        HashMap<String, String> params = new HashMap<>();
                        params.put("source", detail.source);
                        params.put("video_type", "long");
                        MobclickAgent.onEvent(activity, "click_player_brightness", params);
                    }
                })
                .setLockClickListener(new LockClickListener() {
                    @Override
                    public void onClick(View view, boolean lock) {
                    }
                }).setLockClickListener(new LockClickListener() {
            @Override
            public void onClick(View view, boolean lock) {
                // Lock taps are counted against the application context, so no activity reference
                // is needed here.
                MobclickAgent.onEvent(BaseApplication.getContext(), "player_lock_click");
            }
        })
                .build(videoPlayer);

        videoPlayer.setIsLiving(false);
        // The click rotates to landscape through orientationUtils before the player opens its
        // fullscreen window, then logs the fullscreen event.
        videoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //直接横屏
                orientationUtils.resolveByClick();

                //第一个true是否需要隐藏actionbar，第二个true是否需要隐藏statusbar
                videoPlayer.startWindowFullscreen(activity, true, true);

                HashMap<String, String> params = new HashMap<>();
                params.put("source", detail.source);
                params.put("video_type", "long");
                MobclickAgent.onEvent(getActivity(), "click_player_fullscreen", params);

            }
        });

        // This wrapper reads the progressCallback field on every tick, so a callback set after
        // setup is still used.
        videoPlayer.setOnProgressCallback(new VipVideoPlayer.OnProgressCallback() {
            @Override
            public void onProgress(int progress) {
                if (progressCallback != null) {
                    progressCallback.onProgress(progress);
                }
            }
        });
    }

    /**
     * Mirrors setupLongVideo, but events carry video_type "short" and the parameter's source. The
     * parameter shadows the field, so completion code names VideoPlayerFragment.this.episode to
     * read the field explicitly.
     */
    private void setupShortVideo(final Episode episode) {
        ImageView imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader2.with(activity).load(episode.video_poster).centerCrop().into(imageView);

        hideTopBars();
        orientationUtils = new OrientationUtils(activity, videoPlayer);
        orientationUtils.setEnable(false); //contains screen rotation sensor
        new PlayerConfigBuilder()
                .setVideoTitle("")
                .setThumbImageView(imageView)
                .setIsTouchWiget(true)
                .setRotateViewAuto(false)
                .setLockLand(false)
                .setShowFullAnimation(false)
                .setNeedLockFull(true)
                .setSeekRatio(1)
                .setCacheWithPlay(false)
                .setStandardVideoAllCallBack(new SampleListener() {
                    @Override
                    public void onAutoComplete(String url, Object... objects) {
                        super.onAutoComplete(url, objects);
                        Log.d(TAG, "onAutoComplete:");
                        if (VideoPlayerFragment.this.episode != null && !TextUtils.isEmpty(VideoPlayerFragment.this.episode.video_third_id)) {
                            EventReporter.reportVideoProgress(VideoPlayerFragment.this.episode.video_third_id, "1");
                            // On completion the short episode's record is uploaded and any locally
                            // stored progress for its third-party id is removed, so a finished
                            // episode keeps no saved position.
                            PlayRecordUploader.uploadShortVideoRecord(VideoPlayerFragment.this.episode);
                            LocalProcessManager.getInstance().removeLocalProcess(VideoPlayerFragment.this.episode.video_third_id);
                        }
                    }

                    @Override
                    public void onPrepared(String url, Object... objects) {
                        Debuger.printfError("***** onPrepared **** " + objects[0]);
                        Debuger.printfError("***** onPrepared **** " + objects[1]);
                        super.onPrepared(url, objects);
                        // Unlike the long path, sensor rotation is turned on once the short video
                        // is prepared, and onConfigurationChanged restores this enabled state
                        // after each rotation.
                        orientationUtils.setEnable(true);
                        prepared = true;
                        HashMap<String, String> params = new HashMap<>();
                        params.put("source", episode.source);
                        params.put("video_type", "short");
                        MobclickAgent.onEvent(getActivity(), "click_player_play_count", params);
                    }

                    @Override
                    public void onClickSeekbar(String url, Object... objects) {
                        super.onClickSeekbar(url, objects);
                        HashMap<String, String> params = new HashMap<>();
                        params.put("source", episode.source);
                        params.put("video_type", "short");
                        MobclickAgent.onEvent(activity, "click_player_dragging", params);
                    }

                    @Override
                    public void onClickSeekbarFullscreen(String url, Object... objects) {
                        super.onClickSeekbarFullscreen(url, objects);
                        HashMap<String, String> params = new HashMap<>();
                        params.put("source", episode.source);
                        params.put("video_type", "short");
                        MobclickAgent.onEvent(activity, "click_player_dragging", params);
                    }

                    @Override
                    public void onQuitFullscreen(String url, Object... objects) {
                        super.onQuitFullscreen(url, objects);
                        Debuger.printfError("***** onQuitFullscreen **** " + objects[0]);     //title
                        Debuger.printfError("***** onQuitFullscreen **** " + objects[1]);     //当前非全屏player
                        if (orientationUtils != null) {
                            orientationUtils.backToProtVideo();
                        }
                    }

                    @Override
                    public void onTouchScreenSeekVolume(String url, Object... objects) {
                        super.onTouchScreenSeekVolume(url, objects);
                        HashMap<String, String> params = new HashMap<>();
                        params.put("source", episode.source);
                        params.put("video_type", "short");
                        MobclickAgent.onEvent(activity, "click_player_volume", params);
                    }

                    @Override
                    public void onTouchScreenSeekLight(String url, Object... objects) {
                        super.onTouchScreenSeekLight(url, objects);
                        HashMap<String, String> params = new HashMap<>();
                        params.put("source", episode.source);
                        params.put("video_type", "short");
                        MobclickAgent.onEvent(activity, "click_player_brightness", params);
                    }
                })
                .setLockClickListener(new LockClickListener() {
                    @Override
                    public void onClick(View view, boolean lock) {

                    }
                })
                .build(videoPlayer);

        videoPlayer.setIsLiving(false);
        // Same fullscreen sequence as the long path; only the analytics source and video_type
        // differ.
        videoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //直接横屏
                orientationUtils.resolveByClick();

                //第一个true是否需要隐藏actionbar，第二个true是否需要隐藏statusbar
                videoPlayer.startWindowFullscreen(activity, true, true);

                HashMap<String, String> params = new HashMap<>();
                params.put("source", episode.source);
                params.put("video_type", "short");
                MobclickAgent.onEvent(getActivity(), "click_player_fullscreen", params);

            }
        });

        // Same forwarding wrapper as the long path; whichever setup ran last owns the player's
        // progress callback.
        videoPlayer.setOnProgressCallback(new VipVideoPlayer.OnProgressCallback() {
            @Override
            public void onProgress(int progress) {
                if (progressCallback != null) {
                    progressCallback.onProgress(progress);
                }
            }
        });
    }

    public interface OnProgressListener {
        void onProgress(int progress);
    }
}
