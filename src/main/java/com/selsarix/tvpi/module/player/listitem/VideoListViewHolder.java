/*
 * Binds one short-video row of a list to an embedded GSY video player, a duration label, an expand
 * panel and a cover overlay. The four-argument onBind stores the model and the related long-video
 * list, shows or hides the duration, and passes the data and player to VideoListExpandView;
 * initPlayer then configures the player through VideoPlayerBuilder and wires its callbacks.
 * reFreshUI repeats this from the stored model and may start playback. Player callbacks drive
 * analytics events, play-record upload and the optional OrientationUtils. The static
 * ShortVideoFragment.sCreated flag is shared with the fragment: onPrepared sets it, and reFreshUI
 * autoplays only once it is true.
 */
package com.selsarix.tvpi.module.player.listitem;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsarix.tvpi.R;
import com.selsarix.tvpi.data.category.LongVideoListModel;
import com.selsarix.tvpi.data.recommend.ShortVideoListModel;
import com.selsarix.tvpi.home.fragment.ShortVideoFragment;
import com.selsarix.tvpi.library.base.BaseApplication;
import com.selsarix.tvpi.library.utils.EventReporter;
import com.selsarix.tvpi.module.player.builder.VideoPlayerBuilder;
import com.selsarix.tvpi.module.player.video.SampleCoverVideo;
import com.selsarix.tvpi.module.player.widget.VideoListExpandView;
import com.selsarix.tvpi.utils.LocalProcessManager;
import com.selsarix.tvpi.utils.PlayRecordUploader;
import com.selsarix.tvpi.utils.TimeUtils;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.listener.SampleListener;
import com.shuyu.gsyvideoplayer.utils.NetworkUtils;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

/**
 * 设置代表item的ViewHolder
 *
 */
public class VideoListViewHolder extends com.selsarix.tvpi.module.player.listitem.BaseViewHolder implements OnClickListener {
    public static final String TAG = VideoListViewHolder.class.getSimpleName();
    // 上下文
    protected Context context = null;
    // 视频组件
    public StandardGSYVideoPlayer player;
    /**
     * Reused for every bind; each initPlayer call reconfigures this one builder and builds onto
     * the same player view.
     */
    VideoPlayerBuilder videoBuilder;

    OnItemClickListener itemClickListener;
    ImageView coverImage;
    /**
     * Receives the model, the long-video list, the row position and the player on every bind.
     */
    VideoListExpandView expandView;
    /**
     * Overlay above the player; it is hidden only on the row whose position equals the play
     * position, and clicking it reports the row through itemClickListener.
     */
    View coverFrame;
    /**
     * Optional; onPrepared tells it which holder began playing.
     */
    OnStartPlayListener startPlayListener;
    /**
     * Set by both onBind overloads and read by reFreshUI, which does nothing while it is null.
     */
    List<LongVideoListModel> longVideoList;
    /**
     * Optional, since every use is null-checked; without it rows still play but never rotate, so
     * set it before playback if onPrepared should enable rotation.
     */
    private OrientationUtils orientationUtils;
    TextView playLengthText;


    /**
     * Looks up the views once per holder; the player view must be a SampleCoverVideo, because the
     * later casts would otherwise throw ClassCastException.
     */
    public VideoListViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        // 视频组件
        player = (StandardGSYVideoPlayer) itemView.findViewById(R.id.video_item_player);
        videoBuilder = new VideoPlayerBuilder();
        expandView = (VideoListExpandView) itemView.findViewById(R.id.video_item_expand_view);
        coverFrame = itemView.findViewById(R.id.video_item_cover_frame);
        playLengthText = (TextView) itemView.findViewById(R.id.play_length_tv);
    }

    public List<LongVideoListModel> getLongVideoList(){
        return longVideoList;
    }

    /**
     * Binds without a play position and without storing the model, so a later reFreshUI still uses
     * whatever the four-argument onBind stored, and the cover's visibility and click handler are
     * left as they were.
     */
    public void onBind(final int position, final ShortVideoListModel model, final List<LongVideoListModel> longVideoList) {
        this.longVideoList = longVideoList;
        long playLength = 0;
        // A non-numeric or null play_length, such as "abc", throws NumberFormatException, which is
        // logged; playLength stays 0 and the label is hidden below.
        try {
            playLength = Long.parseLong(model.play_length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (playLength == 0) {
            playLengthText.setVisibility(View.GONE);
        } else {
            playLengthText.setText(TimeUtils.secToTime(playLength));
            playLengthText.setVisibility(View.VISIBLE);
        }

        expandView.setData(model, longVideoList, position);
        expandView.setPlayer((SampleCoverVideo) player);
        // The anonymous callbacks created in initPlayer capture this call's model and position, so
        // analytics and record uploads refer to the row just bound.
        initPlayer(model, position);
    }


    @Override
    public void onClick(View v) {
        v.getId();
    }


    /**
     * Rebinds from the stored shortVideoModel and longVideoList, so it needs a prior four-argument
     * onBind; for example, reFreshUI(3, 3) on a bound row rebuilds the player, hides the cover
     * and, if Wi-Fi is connected and sCreated is true, starts playback.
     */
    public void reFreshUI(int position, int playPosition) {
        Log.d(TAG, "reFreshUI: 刷新数据" + position);
        if (longVideoList != null && shortVideoModel != null) {
            long playLength = 0;
            try {
                playLength = Long.parseLong(shortVideoModel.play_length);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (playLength == 0) {
                playLengthText.setVisibility(View.GONE);
            } else {
                playLengthText.setText(TimeUtils.secToTime(playLength));
                playLengthText.setVisibility(View.VISIBLE);
            }
            expandView.setData(shortVideoModel, longVideoList, position);
            expandView.setPlayer((SampleCoverVideo) player);
            initPlayer(shortVideoModel, position);
            if (position == playPosition) {
                // Within this class sCreated is set only by onPrepared, so autoplay through a
                // refresh works only after some row has prepared once; without Wi-Fi the cover is
                // still hidden but nothing starts.
                if (NetworkUtils.isWifiConnected(context) && ShortVideoFragment.sCreated)
                    ((SampleCoverVideo) player).startPlay();
                coverFrame.setVisibility(View.GONE);
            } else {
                coverFrame.setVisibility(View.VISIBLE);
            }
            // Recreated on each refresh so the click reports the current position rather than one
            // captured at an earlier bind.
            coverFrame.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d(TAG, "onClick: coverview");
                    if (itemClickListener != null)
                        itemClickListener.onItemClick(position);
                }
            });
        }
    }

    public void setOrientationUtils(OrientationUtils orientationUtils) {
        this.orientationUtils = orientationUtils;
    }


    public void setStartButtonUi() {
        ((SampleCoverVideo) player).setStartButtonUi();
    }


    public void setStartPlayCallback(OnStartPlayListener listener) {
        this.startPlayListener = listener;
    }

    public void setViewHolderClicks(OnItemClickListener onItemClickListener) {
        itemClickListener = onItemClickListener;
    }

    /**
     * Written only by the four-argument onBind and read by reFreshUI.
     */
    ShortVideoListModel shortVideoModel;

    /**
     * Turns off touch gestures, auto-rotation and the full-screen animation, turns on full-screen
     * locking, and uses this row's position as the play position, then builds onto player. The
     * back button, full-screen button and start-click callback are set after build, on the built
     * player.
     */
    private void initPlayer(final ShortVideoListModel model, final int position) {
        videoBuilder.setIsTouchWiget(false)
                .setVideoModel(model).setCacheWithPlay(true).setRotateViewAuto(false)
                .setLockLand(false).setPlayTag(TAG).setShowFullAnimation(false).setNeedLockFull(true)
                .setPlayPosition(position).setStandardVideoAllCallBack(new SampleListener() {
            // Fires when the media is ready: enables rotation, notifies startPlayListener, sets
            // the fragment flag and logs a play-count event.
            @Override
            public void onPrepared(String url, Object... objects) {
                Log.d(TAG, "onPrepared: ");
                super.onPrepared(url, objects);
                if (orientationUtils != null) {
                    orientationUtils.setEnable(true);
                }
                //开始播放了才能旋转和全屏
                player.isIfCurrentIsFullscreen();
                //给外部注册开始播放回调接口
                if (startPlayListener != null) {
                    startPlayListener.onStartPlay(VideoListViewHolder.this);
                }

                // Allows later reFreshUI calls to autoplay.
                ShortVideoFragment.sCreated = true;
                // Every analytics map in this class carries the row's source and the fixed
                // video_type "short"; only the event name differs.
                HashMap<String, String> paramsMap = new HashMap<>();
                paramsMap.put("source", model.source);
                paramsMap.put("video_type", "short");
                MobclickAgent.onEvent(context, "click_player_play_count", paramsMap);

            }

            @Override
            public void onClickStartIcon(String url, Object... objects) {
                Log.d(TAG, "onClickStartIcon: ");
                super.onClickStartIcon(url, objects);
                // Once the user starts playback, the duration label stays hidden for this row.
                playLengthText.setVisibility(View.GONE);
            }

            @Override
            public void onQuitFullscreen(String url, Object... objects) {
                super.onQuitFullscreen(url, objects);
                if (orientationUtils != null) {
                    orientationUtils.backToProtVideo();
                }
            }

            @Override
            public void onEnterFullscreen(String url, Object... objects) {
                super.onEnterFullscreen(url, objects);
            }

            // On natural completion, reports progress "1" for the video id, uploads the
            // short-video play record, removes the id's entry from LocalProcessManager, and
            // disables rotation until the next onPrepared.
            @Override
            public void onAutoComplete(String url, Object... objects) {
                super.onAutoComplete(url, objects);
                Log.d(TAG, "onAutoComplete: ");
                if (model != null) {
                    // Appending "" turns video_id into a String whatever its declared type.
                    EventReporter.reportVideoProgress(model.video_id + "", "1");
                    PlayRecordUploader.uploadShortVideoRecord(model);
                    LocalProcessManager.getInstance().removeLocalProcess(model.video_id + "");
                }
                if (orientationUtils != null) {
                    orientationUtils.setEnable(false);
                }
            }

            @Override
            public void onTouchScreenSeekVolume(String url, Object... objects) {
                super.onTouchScreenSeekVolume(url, objects);
                HashMap<String, String> paramsMap = new HashMap<>();
                paramsMap.put("source", model.source);
                paramsMap.put("video_type", "short");
                MobclickAgent.onEvent(context, "click_player_volume", paramsMap);
            }

            @Override
            public void onTouchScreenSeekLight(String url, Object... objects) {
                super.onTouchScreenSeekLight(url, objects);
                HashMap<String, String> paramsMap = new HashMap<>();
                paramsMap.put("source", model.source);
                paramsMap.put("video_type", "short");
                MobclickAgent.onEvent(context, "click_player_brightness", paramsMap);
            }

            @Override
            public void onClickSeekbarFullscreen(String url, Object... objects) {
                super.onClickSeekbarFullscreen(url, objects);
                HashMap<String, String> paramsMap = new HashMap<>();
                paramsMap.put("source", model.source);
                paramsMap.put("video_type", "short");
                MobclickAgent.onEvent(context, "click_player_dragging", paramsMap);
            }

            @Override
            public void onClickSeekbar(String url, Object... objects) {
                super.onClickSeekbar(url, objects);
                HashMap<String, String> paramsMap = new HashMap<>();
                paramsMap.put("source", model.source);
                paramsMap.put("video_type", "short");
                MobclickAgent.onEvent(context, "click_player_dragging", paramsMap);
            }

        }).setLockClickListener(new LockClickListener() {
            @Override
            public void onClick(View view, boolean lock) {
                // Uses the application context, while the other events here use the holder's
                // context.
                MobclickAgent.onEvent(BaseApplication.getContext(), "player_lock_click");
            }
        })
                .build(player);
        player.getBackButton().setVisibility(View.GONE);

        //外部辅助的旋转，帮助全屏
        player.getFullscreenButton().setOnClickListener(new OnClickListener() {
            // Handles the full-screen button: asks OrientationUtils to rotate when one is set,
            // opens the player full screen, and logs click_player_play_count, the same event name
            // that onPrepared uses.
            @Override
            public void onClick(View v) {

                //直接横屏
                if (orientationUtils != null) {
                    orientationUtils.resolveByClick();
                }
                enterFullscreen(player);

                HashMap<String, String> paramsMap = new HashMap<>();
                paramsMap.put("source", model.source);
                paramsMap.put("video_type", "short");
                MobclickAgent.onEvent(context, "click_player_play_count", paramsMap);
            }
        });
        ((SampleCoverVideo) player).setOnStartClickCallback(new SampleCoverVideo.OnStartClickListener() {
            // Tapping start reports the row to itemClickListener instead of starting playback in
            // place.
            @Override
            public void onClick() {
                itemClickListener.onItemClick(position);
            }
        });
        ((SampleCoverVideo) player).setNormalUi();
        ((SampleCoverVideo) player).clearPlayUrl();
    }

    /**
     * Main bind path. Stores the model and list for reFreshUI, binds like the three-argument
     * overload, and shows the cover on every row except playPosition: position 2 with playPosition
     * 2 hides it, position 3 shows it. It never starts playback; only reFreshUI does.
     */
    public void onBind(final int position, final int playPosition, final ShortVideoListModel model, final List<LongVideoListModel> longVideoList) {
        Log.d(TAG, "onBind: 绑定数据" + position);
        this.longVideoList = longVideoList;
        this.shortVideoModel = model;
        long playLength = 0;
        try {
            playLength = Long.parseLong(model.play_length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (playLength == 0) {
            playLengthText.setVisibility(View.GONE);
        } else {
            playLengthText.setText(TimeUtils.secToTime(playLength));
            playLengthText.setVisibility(View.VISIBLE);
        }
        expandView.setData(model, longVideoList, position);
        expandView.setPlayer((SampleCoverVideo) player);
        initPlayer(model, position);
        if (position == playPosition) {
            coverFrame.setVisibility(View.GONE);
        } else {
            coverFrame.setVisibility(View.VISIBLE);
        }
        // Rebound on each call so the click reports this bind's position.
        coverFrame.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "onClick: coverview");
                if (itemClickListener != null)
                    itemClickListener.onItemClick(position);
            }
        });
    }

    /**
     * Implemented by the list owner; receives the row position from cover and start-button taps.
     */
    public interface OnItemClickListener {
        /**
         * 当列表item被点击时回调
         *
         * @param position
         */
        void onItemClick(int position);
    }

    /**
     * Receives the holder whose player reached onPrepared.
     */
    public interface OnStartPlayListener {
        /**
         * 播放时回调，用于更新UI
         *
         * @param viewHolder
         */
        void onStartPlay(VideoListViewHolder viewHolder);
    }

    /**
     * Opens the player in GSY's full-screen window, using the holder's context.
     */
    private void enterFullscreen(final StandardGSYVideoPlayer mVideoPlayer) {
        mVideoPlayer.startWindowFullscreen(context, true, true);
    }
}
