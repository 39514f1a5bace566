/*
 * Shows a live channel in an embedded GSY video player and limits playback by trial time or
 * membership. The host sets the channel detail, name and id before the activity is created.
 * onActivityCreated then binds the views and calls setupPlayback, which picks a user type and
 * trial seconds from play_type and from any remaining trial time saved through DataLoader, then
 * hands them to startPlayer. startPlayer configures the player, wires the fullscreen, analytics
 * and progress callbacks, and autoplays only on wifi. Progress callbacks count the trial down,
 * toggle the time-over banner and save the remaining seconds for each channel; both banners open
 * the membership purchase screen.
 */
package com.selsarix.tvpi.module.player;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsarix.tvpi.R;
import com.selsarix.tvpi.library.base.ImageLoader2;
import com.selsarix.tvpi.data.tvstation.LiveDetail;
import com.selsarix.tvpi.module.player.video.VipVideoPlayer;
import com.selsarix.tvpi.module.vip.MemberPurchaseActivity;
import com.selsarix.tvpi.utils.DataLoader;
import com.selsarix.tvpi.utils.NetworkUtils3;
import com.selsarix.tvpi.utils.TimeUtils;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.listener.SampleListener;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class LivePlayerFragment extends Fragment {

    private static final String TAG = LivePlayerFragment.class.getSimpleName();

    private VipVideoPlayer videoPlayer;

    private OrientationUtils orientationUtils;

    /**
     * isPaused follows the fragment's resume and pause state, and isPrepared turns true once the
     * player reports onPrepared; together they decide whether configuration changes reach the
     * player.
     */
    private boolean isPaused;
    private boolean isPrepared;
    private boolean pendingFlag;

    private Activity mActivity;

    // 频道名字
    private TextView nameTextView;
    // 频道图标
    private ImageView tvIconImageView;


    /**
     * Supplied by the setters below and read by setupPlayback, so all three must be set before
     * onActivityCreated runs, and liveDetail must not be null by then.
     */
    private LiveDetail liveDetail;
    private String tvstName;
    private int tvstId;

    // 试看时间
    private TextView tryWatchTimeTextView;

    // 试看时间布局
    private View tryWatchLayout;
    // 试看时间所用完布局
    private View tryWatchTimeOverLayout;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_live_player, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        setupPlayback();
    }

    /**
     * Restores portrait through orientationUtils, then returns what backFromWindowFull reports for
     * the activity, so the caller gets the library's result for leaving full-window mode.
     */
    public boolean onBackPressed() {
        if (orientationUtils != null) {
            orientationUtils.backToProtVideo();
        }
        return StandardGSYVideoPlayer.backFromWindowFull(mActivity);
    }

    @Override
    public void onResume() {
        // Goes through getCurrentPlayer, so the fullscreen player is the one resumed while it is
        // showing, rather than the embedded view.
        getCurrentPlayer().onVideoResume();
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        isPaused = false;
    }

    @Override
    public void onPause() {
        getCurrentPlayer().onVideoPause();
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        isPaused = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isPrepared) {
        }
        // Releases the player after super.onDestroy, along with the orientation listener;
        // orientationUtils stays null if startPlayer never ran, hence the check.
        getCurrentPlayer().release();
        if (orientationUtils != null) orientationUtils.releaseListener();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwarded only after onPrepared and while resumed, so a rotation before the stream is
        // ready, or while paused, leaves the player alone.
        if (isPrepared && !isPaused) {
            videoPlayer.onConfigurationChanged(mActivity, newConfig, orientationUtils);
        }
    }

    public void setLiveDetail(LiveDetail liveDetail) {
        this.liveDetail = liveDetail;
    }

    public void setTvstName(String tempTvstName) {
        this.tvstName = tempTvstName;
    }

    public void setTvst_id(int temp_tvst_id) {
        this.tvstId = temp_tvst_id;
    }

    // 隐藏GSYVideoPlayer的标题和返回键
    private void hideTitleAndBack() {
        videoPlayer.getTitleTextView().setVisibility(View.GONE);
        videoPlayer.getBackButton().setVisibility(View.GONE);
    }

    /**
     * The library keeps a separate player instance for window fullscreen; while one exists,
     * lifecycle calls must target it instead of the embedded videoPlayer.
     */
    private GSYVideoPlayer getCurrentPlayer() {
        return videoPlayer.getFullWindowPlayer() != null ? videoPlayer.getFullWindowPlayer() : videoPlayer;
    }

    private void initViews() {
        // lock the screen to portrait
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // mActivity is cached here and used by startPlayer and its callbacks, so initViews must
        // run before setupPlayback.
        mActivity = getActivity();
        //init views
        videoPlayer = (VipVideoPlayer) mActivity.findViewById(R.id.fragment_live_player);
        hideTitleAndBack();
        nameTextView = (TextView) mActivity.findViewById(R.id.fragment_live_name_tv);
        tvIconImageView = (ImageView) mActivity.findViewById(R.id.fragment_live_tvicon_iv);
        tryWatchTimeTextView = (TextView) mActivity.findViewById(R.id.fragment_live_trywatch_time_tv);
        tryWatchLayout = mActivity.findViewById(R.id.fragment_live_trywatch_layout);
        tryWatchTimeOverLayout = mActivity.findViewById(R.id.fragment_live_trywatch_time_over_layout);

    }

    private void setupPlayback() {
        nameTextView.setText(tvstName);
        ImageLoader2.with(getActivity()).load(liveDetail.channel_logo).into(tvIconImageView);

        // play_type picks the path: 0 is the trial path, 1 plays as a member with user type 1, and
        // 2 plays with user type 2 and no trial. Any other value starts nothing, though the banner
        // click listeners below are still set.
        if (liveDetail.play_type == 0) {
            // 获取储存在应用中的视频和时间
            Map<Integer, Integer> map = DataLoader.getInstance().getData(getActivity());
            // 如果map中有当前视频的观看时长,那就改变视频的试看时间
            if (map != null && !map.isEmpty() && map.containsKey(tvstId)) {
                // A saved value of 0 or more replaces the trial length from liveDetail. For
                // example, a saved 180 makes a 300-second trial resume at 180 seconds, and a saved
                // 0 sends the channel to the time-over branch; a negative value keeps the original
                // length.
                int try_time = map.get(tvstId);
                Log.d(TAG, "setData: try_time" + try_time);
                // 如果试看时间小于零表示试看时间用完
                if (try_time >= 0) {
                    liveDetail.try_time = try_time;
                }
            }

            // With seconds left, plays as user type 0 with that trial length and shows the
            // countdown, which getTryWatchTime receives in milliseconds. With none left, it falls
            // back to user type 2 and shows the time-over banner.
            if (liveDetail.try_time > 0) {
                startPlayer(0, liveDetail.play_url, liveDetail.try_time);
                tryWatchLayout.setVisibility(View.VISIBLE);
                tryWatchTimeTextView.setText(TimeUtils.getTryWatchTime(liveDetail.try_time * 1000));
            } else {
                startPlayer(2, liveDetail.play_url, 0);
                tryWatchTimeOverLayout.setVisibility(View.VISIBLE);
            }

        } else if (liveDetail.play_type == 1) {
            //会员,播放
            startPlayer(1, liveDetail.play_url, 0);
        } else if (liveDetail.play_type == 2) {
            //未登录
            startPlayer(2, liveDetail.play_url, 0);
        }

        //试看按钮
        tryWatchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMemberPurchase();
            }
        });

        //试看时间用完按钮
        tryWatchTimeOverLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMemberPurchase();
            }
        });

    }

    /**
     * userType goes to VipVideoPlayer, and a nonzero tryWatchSecond sets its trial limit. A new
     * OrientationUtils is created on each call with auto-rotation off, so only the fullscreen
     * button rotates the screen.
     */
    private void startPlayer(int userType, String url, int tryWatchSecond) {

        //hide title and back
        hideTitleAndBack();

        //external support rotation for fullscreen
        orientationUtils = new OrientationUtils(mActivity, videoPlayer);
        //no automatic rotation
        orientationUtils.setEnable(false);

        //media player options
        new GSYVideoOptionBuilder()
                .setVideoTitle("")
                .setUrl(url)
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
                        Debuger.printfError("***** onPrepared **** " + objects[0]);//title
                        Debuger.printfError("***** onPrepared **** " + objects[1]);//当前非全屏player
                        super.onPrepared(url, objects);
                        // Setting isPrepared lets onConfigurationChanged start forwarding
                        // rotations; the play-count event is tagged with video_type live and the
                        // channel name.
                        isPrepared = true;
                        HashMap<String, String> map = new HashMap<>();
                        map.put("video_type", "live");
                        map.put("channel_name", tvstName);
                        MobclickAgent.onEvent(getActivity(), "click_player_play_count", map);
                    }

                    @Override
                    public void onClickSeekbar(String url, Object... objects) {
                        // Seek, volume and brightness gestures each log one analytics event with
                        // the same live and channel tags; the fullscreen seek reports the same
                        // event name as the embedded one.
                        super.onClickSeekbar(url, objects);
                        HashMap<String, String> map = new HashMap<>();
                        map.put("video_type", "live");
                        map.put("channel_name", tvstName);
                        MobclickAgent.onEvent(mActivity, "click_player_dragging", map);
                    }

                    @Override
                    public void onClickSeekbarFullscreen(String url, Object... objects) {
                        super.onClickSeekbarFullscreen(url, objects);
                        HashMap<String, String> map = new HashMap<>();
                        map.put("video_type", "live");
                        map.put("channel_name", tvstName);
                        MobclickAgent.onEvent(mActivity, "click_player_dragging", map);
                    }

                    @Override
                    public void onTouchScreenSeekVolume(String url, Object... objects) {
                        super.onTouchScreenSeekVolume(url, objects);
                        HashMap<String, String> map = new HashMap<>();
                        map.put("video_type", "live");
                        map.put("channel_name", tvstName);
                        MobclickAgent.onEvent(mActivity, "click_player_volume", map);
                    }

                    @Override
                    public void onTouchScreenSeekLight(String url, Object... objects) {
                        super.onTouchScreenSeekLight(url, objects);
                        HashMap<String, String> map = new HashMap<>();
                        map.put("video_type", "live");
                        map.put("channel_name", tvstName);
                        MobclickAgent.onEvent(mActivity, "click_player_brightness", map);
                    }

                    @Override
                    public void onQuitFullscreen(String url, Object... objects) {
                        super.onQuitFullscreen(url, objects);
                        Debuger.printfError("***** onQuitFullscreen **** " + objects[0]);//title
                        Debuger.printfError("***** onQuitFullscreen **** " + objects[1]);//当前非全屏player
                        //退出全屏
                        if (orientationUtils != null) {
                            // Leaving fullscreen through the player's own control also restores
                            // portrait, matching what onBackPressed does.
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

        //set user buy type
        videoPlayer.setUserType(userType);
        videoPlayer.setIsLiving(true);
        // A trial limit is set only for a nonzero count; the member path and the no-trial path
        // pass 0.
        if (tryWatchSecond != 0) {
            videoPlayer.setTryWatchSecond(tryWatchSecond);
        }

        // 如果是免费并且是wifi的话自动播放
        if (tryWatchSecond != 0 || userType != 2) {
            // 当前网络是wifi的情况下自动播放
            if (NetworkUtils3.getNetworkTypeStr(getActivity()).equals("wifi")) {
                // Autoplay needs trial time left or a user type other than 2, plus a network type
                // string equal to wifi. For example, play_type 1 on mobile data waits for the user
                // to press play, and user type 2 with no trial never autoplays.
                videoPlayer.startPlayLogic();
            }
        }

        // orientationUtils is assigned earlier in startPlayer, so it is set when this runs.
        // resolveByClick rotates to landscape before the window fullscreen opens, and the press
        // also logs a play-count event.
        videoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //直接横屏
                orientationUtils.resolveByClick();

                //第一个true是否需要隐藏actionbar，第二个true是否需要隐藏statusbar
                videoPlayer.startWindowFullscreen(mActivity, true, true);

                HashMap<String, String> map = new HashMap<>();
                map.put("video_type", "live");
                map.put("channel_name", tvstName);
                MobclickAgent.onEvent(getActivity(), "click_player_play_count", map);
            }
        });

        videoPlayer.setBuyVipListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "onClick: buy vip");
            }
        });

        videoPlayer.setGoLoginListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "onClick: go login");
            }
        });

        videoPlayer.setOnProgressCallback(new VipVideoPlayer.OnProgressCallback() {
            @Override
            public void onProgress(int ms) {
                // Members (play_type 1) are not counted down. For everyone else, remaining is
                // try_time*1000 - ms. For example, try_time 300 and ms 120500 leave 179500 ms on
                // the countdown and save 300 - 120 = 180 seconds, because ms/1000 truncates; at ms
                // 300000 the result is 0, so the banner appears and 0 is saved.
                if (liveDetail.play_type != 1) {
                    Map<Integer, Integer> map = new HashMap<>();
                    if ((liveDetail.try_time * 1000 - ms) <= 0) {
                        tryWatchTimeOverLayout.setVisibility(View.VISIBLE);
                        map.put(tvstId, 0);
                    } else {
                        tryWatchTimeOverLayout.setVisibility(View.GONE);
                        tryWatchTimeTextView.setText(TimeUtils.getTryWatchTime(liveDetail.try_time * 1000 - ms));
                        map.put(tvstId, liveDetail.try_time - ms / 1000);
                    }
                    // A one-entry map keyed by channel id is written on every progress tick, and
                    // setupPlayback reads it back the next time the channel opens.
                    DataLoader.getInstance().putData(getActivity(), map);
                    if (tryWatchTimeOverLayout.getVisibility() == View.VISIBLE) {
                        return;
                    }
                }
            }
        });
    }

    /**
     * Reached from both banners. It passes the channel id as a string under KEY_PURCHASE_MEDIA_ID,
     * along with a media type of 1 and a flag marking the live detail screen as the origin, then
     * logs a separate analytics event.
     */
    private void openMemberPurchase() {
        Intent intent = new Intent(getActivity(), MemberPurchaseActivity.class);
        intent.putExtra("KEY_MEDIA_TYPE", 1);
        intent.putExtra("KEY_PURCHASE_MEDIA_ID", tvstId + "");
        intent.putExtra("KEY_IS_FORM_LIVE_DETAIL", true);
        startActivity(intent);
        // 统计
        MobclickAgent.onEvent(getActivity(), "click_live_detail_know_vip_more");
    }
}
