/*
 * Drives a VipVideoPlayer looked up in the host activity's layout, setting it up for a long video
 * or for a single episode and sending Umeng analytics events for playback, seeking, volume,
 * brightness and fullscreen. onActivityCreated must run before any setter, because initPlayer is
 * where the player reference and cached activity are assigned. The prepared and paused flags are
 * shared by the player callbacks and the lifecycle methods, and decide when configuration changes
 * reach the player. Lifecycle calls go to the fullscreen player while one is showing, and to the
 * embedded player otherwise. Playback progress from the player is forwarded to a caller-supplied
 * callback.
 */
package com.selsarix.tvpi.module.player;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selsarix.tvpi.R;
import com.selsarix.tvpi.library.base.ImageLoader2;
import com.selsarix.tvpi.library.data.longVideo.Episode;
import com.selsarix.tvpi.library.data.longVideo.LongVideoDetail;
import com.selsarix.tvpi.module.player.builder.PlayerConfigBuilder;
import com.selsarix.tvpi.module.player.video.VipVideoPlayer;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.listener.SampleListener;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class ZJPlayerFragment extends Fragment {
    private static final String TAG = ZJPlayerFragment.class.getSimpleName();
    /**
     * Cached in initPlayer; the player callbacks and the fullscreen click use it for analytics and
     * orientation work.
     */
    private Activity activity;
    private VipVideoPlayer videoPlayer;
    private OrientationUtils orientationUtils;
    /**
     * Becomes true in the first onPrepared callback of either setup and is never reset here. It
     * blocks onConfigurationChanged until playback has actually started.
     */
    private boolean prepared;
    /**
     * True after videoPause, false again after onResume. onConfigurationChanged ignores rotations
     * while it is set.
     */
    private boolean paused;

    /**
     * Read each time the player reports progress rather than copied at setup, so it can be set
     * before or after either setup method and can be replaced later.
     */
    private VipVideoPlayer.OnProgressCallback progressListener;

    private LongVideoDetail longVideoDetail;

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_zj_player, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initPlayer();
    }

    /**
     * Restores portrait through orientationUtils, if a setup has created one, and then returns
     * what backFromWindowFull reports for leaving the window fullscreen. The host can use that
     * result to decide whether the back press was consumed here.
     */
    public boolean onBackPressed() {
        if (orientationUtils != null) {
            orientationUtils.backToProtVideo();
        }
        return StandardGSYVideoPlayer.backFromWindowFull(activity);
    }

    /**
     * The resume goes to the fullscreen player when one is open, so the visible player is the one
     * that restarts.
     */
    @Override
    public void onResume() {
        getActivePlayer().onVideoResume();
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        paused = false;
    }

    @Override
    public void onPause() {
        videoPause();
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    /**
     * Public so the host can pause playback outside the lifecycle as well; onPause goes through it
     * too, so both ways set paused.
     */
    public void videoPause() {
        getActivePlayer().onVideoPause();
        paused = true;
    }

    /**
     * Releases whichever player is active and then the orientation listener, which exists only
     * after a setup method has run.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (prepared) {

        }
        getActivePlayer().release();
        if (orientationUtils != null)
            orientationUtils.releaseListener();
    }

    /**
     * With both flags checked, a rotation before playback starts or while paused is not forwarded,
     * so the player's fullscreen state only follows rotation during actual playback.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (prepared && !paused) {
            videoPlayer.onConfigurationChanged(activity, newConfig, orientationUtils);
        }
    }

    /**
     * Builds the long-video configuration first and then hands the detail to the player. Unlike
     * setShortVideoDetail this does not call setEpisode, so the episode's user type and trial time
     * come only from a separate setEpisode call.
     */
    public void setLongVideoDetail(LongVideoDetail longVideoDetail) {
        this.longVideoDetail = longVideoDetail;
        setupLongVideo(longVideoDetail);
        videoPlayer.setLongVideoDetail(longVideoDetail);
    }

    /**
     * The short-video configuration is built before setEpisode, so the episode's user type and
     * trial seconds are applied to the player that was just configured.
     */
    public void setShortVideoDetail(Episode shortVideoListModel) {
        setupShortVideo(shortVideoListModel);
        setEpisode(shortVideoListModel);
    }

    /**
     * Maps play_type to the player's user type. Type 0 also passes try_watch_seconds, so an
     * episode with play_type 0 and try_watch_seconds 30 sets user type 0 and a 30-second trial.
     * Types 1 and 2 set no trial time, and any other value leaves the user type from an earlier
     * call unchanged.
     */
    public void setEpisode(Episode episode) {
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

    private void hideTitleAndBackButton() {
        videoPlayer.getTitleTextView().setVisibility(View.GONE);
        videoPlayer.getBackButton().setVisibility(View.GONE);
    }

    /**
     * While a window fullscreen player exists it is the one the user sees, so lifecycle calls go
     * to it instead of the embedded player.
     */
    private GSYVideoPlayer getActivePlayer() {
        return videoPlayer.getFullWindowPlayer() != null ? videoPlayer.getFullWindowPlayer() : videoPlayer;
    }

    public VipVideoPlayer getVipPlayer() {
        return videoPlayer;
    }

    /**
     * Locks the activity to portrait before anything plays. The player is looked up in the
     * activity, not in this fragment's view, so R.id.zj_video_player must be present in the
     * activity's view hierarchy once the fragment's view is attached.
     */
    private void initPlayer() {
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        activity = getActivity();
        videoPlayer = (VipVideoPlayer) activity.findViewById(R.id.zj_video_player);
        hideTitleAndBackButton();
    }

    /**
     * Each call replaces orientationUtils and the player's callbacks. The analytics callbacks hold
     * on to this longVideoDetail, so events report its source with video_type "long".
     */
    private void setupLongVideo(final LongVideoDetail longVideoDetail) {
        ImageView imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader2.with(activity).load(longVideoDetail.video_poster).centerCrop().into(imageView);

        hideTitleAndBackButton();

        orientationUtils = new OrientationUtils(activity, videoPlayer);

        // Turning sensor rotation off means orientation changes only through resolveByClick and
        // backToProtVideo.
        orientationUtils.setEnable(false);

        // The poster is loaded into a new center-cropped ImageView that serves as the thumbnail
        // shown before playback.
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
                    // prepared is set only after super.onPrepared, and one play-count event is
                    // sent per prepare.
                    @Override
                    public void onPrepared(String url, Object... objects) {
                        Debuger.printfError("***** onPrepared **** " + objects[0]);
                        Debuger.printfError("***** onPrepared **** " + objects[1]);
                        super.onPrepared(url, objects);
                        //开始播放了才能旋转
                        prepared = true;

                        HashMap<String, String> params = new HashMap<>();
                        params.put("source", longVideoDetail.source);
                        params.put("video_type", "long");
                        MobclickAgent.onEvent(getActivity(), "click_player_play_count", params);
                    }

                    // Seeking in the embedded view and in fullscreen send the same event name, so
                    // the analytics do not tell the two apart.
                    @Override
                    public void onClickSeekbar(String url, Object... objects) {
                        super.onClickSeekbar(url, objects);
                        HashMap<String, String> params = new HashMap<>();
                        params.put("source", longVideoDetail.source);
                        params.put("video_type", "long");
                        MobclickAgent.onEvent(activity, "click_player_dragging", params);
                    }

                    @Override
                    public void onClickSeekbarFullscreen(String url, Object... objects) {
                        super.onClickSeekbarFullscreen(url, objects);
                        HashMap<String, String> params = new HashMap<>();
                        params.put("source", longVideoDetail.source);
                        params.put("video_type", "long");
                        MobclickAgent.onEvent(activity, "click_player_dragging", params);
                    }

                    @Override
                    public void onTouchScreenSeekVolume(String url, Object... objects) {
                        super.onTouchScreenSeekVolume(url, objects);
                        HashMap<String, String> params = new HashMap<>();
                        params.put("source", longVideoDetail.source);
                        params.put("video_type", "long");
                        MobclickAgent.onEvent(activity, "click_player_volume", params);
                    }

                    @Override
                    public void onTouchScreenSeekLight(String url, Object... objects) {
                        super.onTouchScreenSeekLight(url, objects);
                        HashMap<String, String> params = new HashMap<>();
                        params.put("source", longVideoDetail.source);
                        params.put("video_type", "long");
                        MobclickAgent.onEvent(activity, "click_player_brightness", params);
                    }

                    // Leaving fullscreen also returns orientationUtils to portrait, mirroring
                    // resolveByClick in the fullscreen button.
                    @Override
                    public void onQuitFullscreen(String url, Object... objects) {
                        super.onQuitFullscreen(url, objects);
                        Debuger.printfError("***** onQuitFullscreen **** " + objects[0]);
                        Debuger.printfError("***** onQuitFullscreen **** " + objects[1]);

                        if (orientationUtils != null) {
                            orientationUtils.backToProtVideo();
                        }

                    }
                })
                .setLockClickListener(new LockClickListener() {
                    @Override
                    public void onClick(View view, boolean lock) {
                    }
                })
                .build(videoPlayer);

        videoPlayer.setIsLiving(false);

        // Replaces the player's own fullscreen click handling. The orientation is resolved before
        // the window fullscreen player opens, and then a fullscreen event is logged.
        videoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orientationUtils.resolveByClick();
                videoPlayer.startWindowFullscreen(activity, true, true);

                HashMap<String, String> params = new HashMap<>();
                params.put("source", longVideoDetail.source);
                params.put("video_type", "long");
                MobclickAgent.onEvent(getActivity(), "click_player_fullscreen", params);
            }
        });
        // Forwards each progress report in milliseconds only while a listener is set; otherwise
        // the report is dropped.
        videoPlayer.setOnProgressCallback(new VipVideoPlayer.OnProgressCallback() {
            @Override
            public void onProgress(int ms) {
                if (progressListener != null) {
                    progressListener.onProgress(ms);
                }
            }
        });
    }

    /**
     * Mirrors setupLongVideo, but it takes the poster and source from the episode and tags every
     * event with video_type "short". Calling either setup replaces what the other installed.
     */
    private void setupShortVideo(final Episode episode) {
        ImageView imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader2.with(activity).load(episode.video_poster).centerCrop().into(imageView);

        hideTitleAndBackButton();

        orientationUtils = new OrientationUtils(activity, videoPlayer);

        orientationUtils.setEnable(false);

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
                    public void onPrepared(String url, Object... objects) {
                        Debuger.printfError("***** onPrepared **** " + objects[0]);
                        Debuger.printfError("***** onPrepared **** " + objects[1]);
                        super.onPrepared(url, objects);
                        //开始播放了才能旋转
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

                    @Override
                    public void onQuitFullscreen(String url, Object... objects) {
                        super.onQuitFullscreen(url, objects);
                        Debuger.printfError("***** onQuitFullscreen **** " + objects[0]);
                        Debuger.printfError("***** onQuitFullscreen **** " + objects[1]);
                        if (orientationUtils != null) {
                            orientationUtils.backToProtVideo();
                        }
                    }
                })
                .setLockClickListener(new LockClickListener() {
                    @Override
                    public void onClick(View view, boolean lock) {
                    }
                })
                .build(videoPlayer);

        videoPlayer.setIsLiving(false);

        videoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orientationUtils.resolveByClick();
                videoPlayer.startWindowFullscreen(activity, true, true);
                HashMap<String, String> params = new HashMap<>();
                params.put("source", episode.source);
                params.put("video_type", "short");
                MobclickAgent.onEvent(getActivity(), "click_player_fullscreen", params);
            }
        });
        videoPlayer.setOnProgressCallback(new VipVideoPlayer.OnProgressCallback() {
            @Override
            public void onProgress(int ms) {
                if (progressListener != null) {
                    progressListener.onProgress(ms);
                }
            }
        });
    }

    /**
     * Takes effect at once for either setup, because the forwarding callbacks read this field on
     * every report.
     */
    public void setOnProgressCallback(VipVideoPlayer.OnProgressCallback onProgressCallback) {
        progressListener = onProgressCallback;
    }

    public interface ProgressListener {
        void onProgress(int ms);
    }
}
