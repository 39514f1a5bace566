/*
 * Shows a swipeable pager of local videos and plays the selected one in a SurfaceView, with an
 * option to push it to a DLNA device. onCreate reads the video list and start index from the
 * Intent and builds the pager, controls and surface in that order. A tap on the pager or checking
 * the switch sets pendingPlay and reveals the surface; surfaceCreated then builds a MediaPlayer
 * for the current position and starts it once prepared. Hiding the surface again lets it be
 * destroyed, which releases the player, so each play starts from a new MediaPlayer.
 */
package com.selsarix.tvpi.dlna.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.selsarix.tvpi.R;
import com.selsarix.tvpi.base.BaseActionBarActivity;
import com.selsarix.tvpi.dlna.adapter.LocalVideoPagerAdapter;
import com.selsarix.tvpi.library.utils.ScreenUtils;
import com.selsarix.tvpi.library.utils.ToastHelper;
import com.selsarix.tvpi.module.local.album.AlbumViewPager;
import com.selsarix.tvpi.module.local.album.PullListener;
import com.selsarix.tvpi.module.remote.ConnectDialogActivity;
import com.selsarix.tvpi.utils.TimeUtils;
import com.pelvalix.mirror.dlna.bean.VideoData;

import app.dlna.callback.PlaybackCallbacks;
import app.dlna.impl.DeviceControllerManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DLNALocalVideoPlayerActivity extends BaseActionBarActivity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnVideoSizeChangedListener, MediaPlayer.OnBufferingUpdateListener {
    public String logTag = "DLNALocalVideoPlayerActivity";
    /**
     * Intent extra key for the serializable List of VideoData; the start index comes from the
     * separate "POSITION" int extra.
     */
    public static String VIDEO_DATAS_KEY = "KEY_VIDEO_DATAS";

    private RelativeLayout rootLayout;

    private Context context;
    private LinearLayout topLayout;
    private AlbumViewPager viewPager;
    private ImageView backButton;

    private CheckBox switchCheckBox;
    private ImageView pushButton;
    private TextView titleText;

    private ViewGroup playLayout;
    private SeekBar progressBar;
    private TextView playTimeText;
    private TextView durationText;

    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;

    private LocalVideoPagerAdapter adapter;
    private MediaPlayer mediaPlayer;
    /**
     * Set only by a user play request and cleared once playback starts or setup fails, so
     * onPrepared starts the player only when playback was asked for.
     */
    private boolean pendingPlay;
    private List<VideoData> videoDatas = null;
    /**
     * Index into videoDatas of the page shown; it picks the URL played, the title and the item
     * pushed.
     */
    private int position;

    private Handler handler;

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {
        }

        @Override
        public void onPageSelected(int i) {
            // Changing page only moves the index and title; a later play request builds its player
            // from this new position.
            position = i;
            setTitle();
            Log.d(logTag, "onPageSelected: position, title: " + position + videoDatas.get(position).tittle);
        }

        @Override
        public void onPageScrollStateChanged(int i) {
        }
    };

    PullListener pullProgressListener = new PullListener() {
        @Override
        public void startPull() {
            topLayout.setVisibility(View.GONE);
        }

        @Override
        public void stopPull(boolean isFinish) {
            // isFinish closes the screen; otherwise the pull was abandoned, so the background goes
            // back to opaque black and the top bar returns.
            if (isFinish) {
                finish();
            } else {
                rootLayout.setBackgroundColor(Color.BLACK);
                rootLayout.getBackground().setAlpha(255);
                topLayout.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onProgress(float progress) {
            rootLayout.setBackgroundColor(Color.BLACK);
            // Background alpha follows the pull, e.g. progress 0.5 gives (int)127.5 = 127.
            rootLayout.getBackground().setAlpha((int) (255 * progress));
        }
    };

    Runnable hideIconTask = new Runnable() {
        @Override
        public void run() {
            hideIcon();
        }
    };

    View.OnClickListener startClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.d(logTag, "onClick: start btn click....mSurfaceView VISIBLE");
            // Reveals the surface instead of starting playback here; the player is created in
            // surfaceCreated, and checking the switch also fires its listener, which makes the
            // same request.
            pendingPlay = true;
            switchCheckBox.setChecked(true);
            surfaceView.setVisibility(View.VISIBLE);
        }
    };
    SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            Log.d(logTag, "surfaceCreated: .....");
            // A new player is built on every surface creation because surfaceDestroyed releases
            // and clears the previous one.
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDisplay(holder);
            try {
                Log.e(logTag, "surfaceCreated: --- " + videoDatas.get(position).url);
                mediaPlayer.setDataSource(videoDatas.get(position).url);
                // Preparation is asynchronous, so the listeners set below are attached before
                // onPrepared can run.
                mediaPlayer.prepareAsync();
            } catch (IOException e) {
                Log.e("tvpi_dev", "surfaceCreated: error --- " + e.getMessage());
                e.printStackTrace();
                pendingPlay = false;
                ToastHelper.showGlobalLong("此文件不能播放");
                // Posted so the cover is restored on a later pass of the handler's thread rather
                // than inside the surface callback.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mediaPlayer != null) {
                            changCoverUI(true);
                        }
                    }
                });
            }
            mediaPlayer.setOnCompletionListener(DLNALocalVideoPlayerActivity.this);
            mediaPlayer.setOnErrorListener(DLNALocalVideoPlayerActivity.this);
            mediaPlayer.setOnVideoSizeChangedListener(DLNALocalVideoPlayerActivity.this);
            mediaPlayer.setOnBufferingUpdateListener(DLNALocalVideoPlayerActivity.this);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    Log.d(logTag, "MediaPlayer onPrepared: ");
                    if (pendingPlay) {
                        pendingPlay = false;
                        mediaPlayer.start();
                        // getDuration is in milliseconds; integer division drops the fraction
                        // first, so 61500 ms shows as 61 s.
                        String timeString = TimeUtils.secToTime(Math.round(mediaPlayer.getDuration() / 1000));
                        durationText.setText(timeString);
                        changCoverUI(false);
                        // Max is in milliseconds so progress values, seekTo positions and
                        // getCurrentPosition share one unit.
                        progressBar.setMax(mediaPlayer.getDuration());
                        handler.postDelayed(progressUpdater, 1000);
                    }
                }
            });
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    };

    Runnable progressUpdater = new Runnable() {
        public void run() {
            // A null player ends the loop, so no further updates are posted after release.
            if (mediaPlayer == null) {
                return;
            }
            if (mediaPlayer.getCurrentPosition() > mediaPlayer.getDuration()) {
                return;
            }
            // Rescheduled before the UI update, giving one tick per second until the stop
            // conditions above are met.
            handler.postDelayed(this, 1000);
            progressBar.setProgress(mediaPlayer.getCurrentPosition());
            String timeString = TimeUtils.secToTime(Math.round(mediaPlayer.getCurrentPosition() / 1000));
            playTimeText.setText(timeString);
        }
    };

    /**
     * true shows the cover (pager and top bar) and hides the surface; false hides the cover once
     * playback has begun. Both branches read mediaPlayer, so it must be non-null when this is
     * called.
     */
    public void changCoverUI(boolean ret) {
        if (ret) {
            //显示盖版UI，关闭播放UI
            topLayout.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.VISIBLE);
            surfaceView.setVisibility(View.INVISIBLE);
            // The play controls are removed only when nothing is playing, so they stay up while a
            // video is still running.
            if (!mediaPlayer.isPlaying()) {
                playLayout.setVisibility(View.GONE);
            }
        } else {
            //关闭盖版UI，显示播放UI
            if (mediaPlayer.isPlaying()) {
                playLayout.setVisibility(View.VISIBLE);
            }
            topLayout.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
        }
    }

    public void changeVideoSize() {
        if (mediaPlayer == null) {
            return;
        }
        //根据视频的属性调整播放界面的大小
        int videoWidth = mediaPlayer.getVideoWidth();
        int videoHeight = mediaPlayer.getVideoHeight();

        int screenWidth = ScreenUtils.getDeviceWidth(context);
        int screenHeight = ScreenUtils.getDeviceHeight(context);

        //根据视频的属性调整播放界面的大小
        float max;
        // Scales the video by its largest ratio to the screen so it fits both dimensions while
        // keeping its aspect ratio; e.g. portrait, 1920x1080 video on a 1080x2340 screen: max =
        // 1920/1080 ≈ 1.78, giving about 1080 by 608.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            max = Math.max((float) videoWidth / (float) screenWidth, (float) videoHeight / (float) screenHeight);
        } else {
            //横屏时屏幕宽高互换
            max = Math.max((float) videoWidth / (float) screenHeight, (float) videoHeight / (float) screenWidth);
        }
        int width = (int) Math.ceil((float) videoWidth / max);
        int height = (int) Math.ceil((float) videoHeight / max);
        //重新设置布局的大小
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        // Centring in the parent leaves black borders on the sides the video does not fill.
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        surfaceView.setLayoutParams(layoutParams);
        rootLayout.setBackgroundColor(Color.BLACK);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public void initViewPager() {
        viewPager = findViewById(R.id.local_video_player_view_page);
        // Keeps up to three pages on each side of the current one attached.
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(pageChangeListener);
        viewPager.setOnPullProgressListener(pullProgressListener);
        viewPager.setOnClickListener(startClickListener);
        adapter = new LocalVideoPagerAdapter(context, videoDatas);
        viewPager.setAdapter(adapter);
        // Only a valid index is applied; otherwise the pager stays on its first page.
        if (position < videoDatas.size()) {
            viewPager.setCurrentItem(position, false);
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Log.e(logTag, "onCompletion: 成功");
        // Also reached after onError, which returns false, so a failed file restores the cover
        // through this path too.
        if (mediaPlayer == null) {  //无论主动或被动，首先判空
            return;
        }
        changCoverUI(true);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.e(logTag, "onConfigurationChanged: " + getResources().getConfiguration().orientation);
        super.onConfigurationChanged(newConfig);
        // Recomputes the surface size for the new orientation.
        changeVideoSize();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setShowTvToolBar(false);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        setContentView(R.layout.activity_local_video_player_dlna);

        rootLayout = findViewById(R.id.local_video_player_rl);
        rootLayout.setBackgroundColor(Color.BLACK);

        Intent intent = getIntent();
        if (intent != null) {
            videoDatas = (List<VideoData>) intent.getSerializableExtra(VIDEO_DATAS_KEY);
            position = intent.getIntExtra("POSITION", 0);
            if (videoDatas != null) {
                // An out-of-range start index falls back to 0, e.g. POSITION 7 with five videos
                // opens the first one.
                position = (position >= 0 && position < videoDatas.size()) ? position : 0;
            }
        }

        pendingPlay = false;
        handler = new Handler();

        // The pager is set up before initViews, and selecting the start page can fire
        // onPageSelected first; setTitle therefore looks up its view itself.
        initViewPager();
        initViews();
        initSurfaceView();
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            // Drops pending progressUpdater and hideIconTask posts so none runs after destruction.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.e(logTag, "onError: 错误 --- " + what + " --- " + extra);
        ToastHelper.showGlobalLong("此文件不能播放");
        // Returning false tells MediaPlayer the error was not handled, which leads it to call
        // onCompletion.
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        changeVideoSize();
    }

    public void setTitle() {
        // Lazy lookup lets this run from onPageSelected before initViews has run.
        if (titleText == null) {
            titleText = findViewById(R.id.local_video_player_title);
        }
        titleText.setText(videoDatas.get(position).tittle);
    }

    private void hideIcon() {
        Animation hideAnimation = AnimationUtils.loadAnimation(context, R.anim.icon_hide);
    }

    private void initViews() {
        topLayout = findViewById(R.id.local_video_player_top_ll);
        backButton = findViewById(R.id.local_video_player_back);

        switchCheckBox = findViewById(R.id.local_video_switch);
        pushButton = findViewById(R.id.local_video_player_push_icon);

        playLayout = findViewById(R.id.local_video_play_layout);
        progressBar = findViewById(R.id.local_video_seekbar);
        playTimeText = findViewById(R.id.local_video_play_time);
        durationText = findViewById(R.id.local_video_all_time);

        switchCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Unchecking pauses and shows the cover; checking asks for playback the same way
                // as a pager tap.
                if (!b) {
                    pausePlayback();
                } else {
                    pendingPlay = true;
                    surfaceView.setVisibility(View.VISIBLE);
                }
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user seek; updates from progressUpdater arrive with fromUser
                // false and are ignored here.
                if (!fromUser) {
                    return;
                }
                if (mediaPlayer != null) {
                    // progress is in milliseconds because the bar's max was set from getDuration.
                    mediaPlayer.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        pushButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pushes the item currently shown, as chosen by position.
                if (pushButton.getVisibility() == View.VISIBLE) {
                    pushLocalVideoWithToast(videoDatas.get(position));
                }
            }
        });
        setTitle();
    }

    private void initSurfaceView() {
        surfaceView = findViewById(R.id.local_video_player_surface_view);
        surfaceView.setZOrderOnTop(false);
        surfaceHolder = surfaceView.getHolder();
        // Push-buffer surface type, as used when MediaPlayer renders into the holder.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceHolder.addCallback(surfaceCallback);
        surfaceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(logTag, "onClick: pauseLocalVideo...  mSurfaceView INVISIBLE");
                // A tap on the playing video brings the top bar back without pausing.
                topLayout.setVisibility(View.VISIBLE);
            }
        });

        Log.d(logTag, "initSurfaceView....mSurfaceView INVISIBLE");
        // The callback is registered first, so making the surface visible later triggers
        // surfaceCreated and the player setup.
        surfaceView.setVisibility(View.INVISIBLE);
    }

    private void pausePlayback() {
        if (mediaPlayer == null) {
            return;
        }
        // Only a playing video is paused and covered; a paused player is kept, but hiding the
        // surface in changCoverUI can release it.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            //显示盖版UI，关闭播放UI
            changCoverUI(true);
        }
    }

    private void showIcon() {
        Animation showAnimation = AnimationUtils.loadAnimation(context, R.anim.icon_show);
        showAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Once the show animation ends, hideIconTask is queued to run one second later.
                handler.postDelayed(hideIconTask, 1000);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }


    private void reportPageView() {
        Map<String, String> map = new HashMap<>();
        // Collects the page name under the "page_name" key.
        map.put("page_name", "local_video");
    }


    private void pushLocalVideoWithToast(VideoData videoData) {
        // The result arrives through the callback: success shows a toast, failure shows one and
        // opens the connect dialog with argument 8.
        DeviceControllerManager.getInstance().pushLocalVideo(videoData, new PlaybackCallbacks.PlayCallback() {
            @Override
            public void onPlaySuccess() {
                ToastHelper.showGlobalLong("推送成功");
            }

            @Override
            public void onPlayFailure(Exception e) {
                ToastHelper.showGlobalLong("推送失败");
                ConnectDialogActivity.openConnectDialog(8);
            }
        });
    }
}
