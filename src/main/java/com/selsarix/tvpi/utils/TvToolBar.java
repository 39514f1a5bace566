/*
 * Puts a floating bar at the bottom of an activity's content view; the bar mirrors what a
 * connected TV is playing and works as a shortcut to the remote and voice dialogs. addTvToolBar
 * inflates the bar, registers device-info and connect listeners with RemoteManager, and asks the
 * TV for play data. Replies reach deviceInfoCallback, which routes them to handleTimeData,
 * handlePlayData or updatePlayerState. Playback fields are static, so every bar shares the last
 * known state and a newly added bar can show it at once. The static instances list lets tip
 * visibility change on all live bars together. removeTvTooBar undoes the listener registration and
 * drops the instance.
 */
package com.selsarix.tvpi.utils;

import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsarix.delib.deservice.data.Device;
import com.selsarix.delib.deservice.data.SRTDEData;
import com.selsarix.delib.deservice.def.SRTDEServicesCmdDef;
import com.selsarix.delib.deservice.def.ObbetiaKeyMap;
import com.selsarix.tvpi.R;
import com.selsarix.tvpi.base.BaseActivity;
import com.selsarix.tvpi.home.RemoteDialogActivity;
import com.selsarix.tvpi.home.VoiceDialogActivity;
import com.selsarix.tvpi.library.base.BaseApplication;
import com.selsarix.tvpi.library.data.longVideo.Episode;
import com.selsarix.videocall.rtm.util.PreferenceHelper;
import com.selsarix.tvpi.module.player.widget.EpisodeDialogFragment;
import com.selsarix.tvpi.module.remote.ConnectDialogActivity;
import com.selsarix.tvpi.module.remote.RemoteManager;
import com.selsarix.tvpi.module.remote.VoiceRemoteManager;
import com.selsarix.tvpi.views.DonutProgress;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TvToolBar {

    public interface RemoteOpenListener {
        void onRemoteOpen();
    }

    /**
     * Playback progress as reported by the TV, shared by all bars; progress is shown as curTime *
     * 100 / totalTime.
     */
    private static int curTime = 0;
    private static int totalTime = 0;

    private static String mediaId = "";

    /**
     * currentEpisode is shown as "episode N" and passed to the episode dialog as currentEpisode -
     * 1; 0 means no episode information.
     */
    private static int currentEpisode = 0;
    private static int totalEpisode = 0;

    /**
     * Preference keys for the voice tip: the number of tip dismissals (capped at 2), the time of
     * the last long press or dismissal, and whether a voice gesture has ever ended.
     */
    public static final String TIP_COUNT_KEY = "KEY_TIP_COUNT";
    public static final String LONG_PRESS_TIME_KEY = "KEY_LONG_PRESS_TIME";
    public static final String HAS_USED_KEY = "KEY_HAS_USED";

    public static final String LOG_TAG = "u";

    /**
     * Last player state received; empty until the first state message, in which case addTvToolBar
     * skips replaying it.
     */
    private static String playerState = "";
    private static String resourceName = "";

    /**
     * Holds every bar that has been added and not yet removed; it is static, so entries stay alive
     * until removeTvTooBar runs.
     */
    private static List<TvToolBar> instances = new ArrayList<>();

    /**
     * Time of the last ACTION_DOWN on the bar, reset to 0 on ACTION_UP and ACTION_CANCEL, and used
     * to tell a tap from a long press.
     */
    private long downTime;
    private BaseActivity activity;
    private RemoteOpenListener remoteOpenListener;

    public TvToolBar(BaseActivity activity, RemoteOpenListener remoteOpenListener) {
        this.activity = activity;
        this.remoteOpenListener = remoteOpenListener;
    }

    private ImageView playView;
    private TextView titleView;
    private TextView centerTitleView;
    private TextView infoView;
    private View episodeLayout;
    private DonutProgress progressView;
    private View mediaLayout;
    private View toolRootView;
    /**
     * True from startVoiceDialog until endVoiceGesture; it stops repeated MOVE events from opening
     * voice again during one press.
     */
    private boolean voiceActive;
    private View toolLayout;
    private View remoteLayout;
    private View tipLayout;
    private TextView tipTextView;
    private View tipCloseView;

    /**
     * Must be set before addTvToolBar; it also gates removeTvTooBar.
     */
    private boolean showToolBar = true;

    public void setShowTvToolBar( boolean isShow ) {
        showToolBar = isShow;
    }

    /**
     * Builds the bar only once per instance, since it runs only while toolRootView is null, and
     * only when showing is enabled.
     */
    public void addTvToolBar() {
        if ( showToolBar && toolRootView == null ) {

            instances.add( this );

            //获取状态信息
            RemoteManager.getInstance(BaseApplication.getContext()).addDeviceInfoCallbacks(deviceInfoCallback);
            RemoteManager.getInstance(BaseApplication.getContext()).addDeviceConnectCallback(deviceConnectCallback);
            sendTextCommand(SRTDEServicesCmdDef.SkyDEServiceInfoEnum.SKY_INFO_GET_PLAYDATA.toString());

            // Adding the bar to android.R.id.content with bottom gravity and wrap-content height
            // overlays it on the activity's own content.
            FrameLayout contentView = (FrameLayout) activity.getWindow().getDecorView().findViewById(android.R.id.content);
            toolRootView = activity.getLayoutInflater().inflate(R.layout.tv_tool_layout, null);
            toolRootView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM));
            contentView.addView(toolRootView);

            toolLayout = toolRootView.findViewById(R.id.tool_layout);
            remoteLayout = toolRootView.findViewById(R.id.remote_layout);
            Log.d(LOG_TAG, "mRemoteLayout:" + remoteLayout);

            tipLayout = toolRootView.findViewById(R.id.tip_layout);
            tipTextView = toolRootView.findViewById(R.id.tip_tv);
            tipCloseView = toolRootView.findViewById(R.id.tip_close_iv);

            mediaLayout = toolRootView.findViewById(R.id.media_layout);

            titleView = toolRootView.findViewById(R.id.title_tv);
            centerTitleView = toolRootView.findViewById(R.id.title_center_tv);
            infoView = toolRootView.findViewById(R.id.info_tv);
            episodeLayout = toolRootView.findViewById(R.id.episode_layout);
            progressView = toolRootView.findViewById(R.id.progress);
            playView = toolRootView.findViewById(R.id.play_iv);

            // Cached state is restored only when the progress lies strictly inside the range; e.g.
            // curTime 30 with totalTime 120 gives 30 * 100 / 120 = 25.
            if (!TextUtils.isEmpty(resourceName) && curTime > 0 && totalTime > 0 && curTime < totalTime) {
                titleView.setText(resourceName);
                centerTitleView.setText(resourceName);
                // With an episode number, the left title and the episode label are shown;
                // otherwise only the centred title is shown and the label is cleared.
                if ( currentEpisode > 0 ) {
                    titleView.setVisibility(View.VISIBLE);
                    centerTitleView.setVisibility(View.GONE);
                    infoView.setText("第" + currentEpisode + "集");
                } else {
                    titleView.setVisibility(View.GONE);
                    centerTitleView.setVisibility(View.VISIBLE);
                    infoView.setText("");
                }
                progressView.setProgress(curTime * 100 / totalTime);
            }

            // The episode picker only appears when there is more than one episode.
            if (totalEpisode > 1) {
                episodeLayout.setVisibility(View.VISIBLE);
            } else {
                episodeLayout.setVisibility(View.GONE);
            }

            // Replaying the last state switches between the remote layout and the media layout to
            // match the TV.
            if (!TextUtils.isEmpty(playerState)) {
                updatePlayerState(playerState);
            }

            // Returning true on ACTION_DOWN is what makes the view receive the later MOVE, UP and
            // CANCEL events of the same press.
            toolLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int action = event.getAction();
                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                            downTime = System.currentTimeMillis();
                            return true;

                        case MotionEvent.ACTION_MOVE:
                            //按住超过300ms视为长按，开启语音
                            if (System.currentTimeMillis() - downTime > 300L && !voiceActive) {
                                startVoiceDialog();
                            }
                            return true;

                        case MotionEvent.ACTION_UP:
                            // Any press longer than 300 ms ends as a voice gesture, even if no
                            // MOVE started voice. Other actions fall through and return false.
                            if (System.currentTimeMillis() - downTime > 300L) {
                                endVoiceGesture();
                            } else {
                                openRemoteDialog();
                            }
                            downTime = 0L;
                            return true;

                        // A cancelled press only ends a voice gesture already in progress and
                        // never opens the remote dialog.
                        case MotionEvent.ACTION_CANCEL:
                            if (voiceActive) {
                                endVoiceGesture();
                            }
                            downTime = 0L;
                            return true;
                    }
                    return false;
                }
            });

            // Dismissing the tip hides it on all bars, raises the dismissal count and restarts the
            // 24-hour wait that isShowTips checks.
            tipCloseView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setTipLayoutVisibility(View.GONE);
                    setTipCount();
                    setPressTime();
                }
            });

            // The tip decision is made once, when the bar is added.
            isShowTips();

            playView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The play button sends the centre key to the TV; sendKey opens the connect
                    // dialog instead when no device is connected.
                    sendKey(ObbetiaKeyMap.ObbetiaKey.SKY_KEY_CENTER.ordinal());
                }
            });

            episodeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showEpisodeDialog();
                }
            });
        }
    }

    public void setTvToolBarVisibility(int vis){
        if ( null != toolRootView ) {
            toolRootView.setVisibility(vis);
        }
    }

    /**
     * Decides tip visibility from three stored values and applies it to all bars. Count 0 shows
     * the tip when the AI assistant flag is on. Count 1 shows it once more than 86,400,000 ms (24
     * hours) have passed since the stored time. Count 2 needs the same wait plus a finished voice
     * gesture. Example: a tip dismissed at time T leaves count 1, so the tip shows again at T + 25
     * h.
     */
    public boolean isShowTips() {
        int count = PreferenceHelper.getInt(BaseApplication.getContext(), TIP_COUNT_KEY, 0);
        long pre = PreferenceHelper.getLong(BaseApplication.getContext(), LONG_PRESS_TIME_KEY, 0);
        boolean hasUsed = PreferenceHelper.getBoolean(BaseApplication.getContext(), HAS_USED_KEY, false);
        long now = System.currentTimeMillis();

        //1. 用户首次打开语音唤醒，展示引导；
        if( 0 == count && isAiAssistantEnabled()) {
            Log.d(LOG_TAG, "isShowTips: 1st");
            setTipLayoutVisibility(View.VISIBLE);
            return true;
        }

        //2. 用户首次唤醒 24小时后，再次展示引导；
        if( 1 == count && 86400000 < (now - pre) ) {
            Log.d(LOG_TAG, "isShowTips: 2nd");
            setTipLayoutVisibility(View.VISIBLE);
            return true;
        }

        //3. 每日首次唤醒展示引导；
        if(2 == count && 86400000 < (now - pre) && true == hasUsed) {
            Log.d(LOG_TAG, "isShowTips: 3rd");
            setTipLayoutVisibility(View.VISIBLE);
            return true;
        }
        setTipLayoutVisibility(View.GONE);
        return false;
    }

    /**
     * Only drops the listener registrations and the instance entry; the inflated view stays in the
     * content view.
     */
    public void removeTvTooBar() {
        if ( showToolBar && toolRootView != null ) {
            instances.remove( this );
            RemoteManager.getInstance(BaseApplication.getContext()).removeDeviceInfoCallbacks(deviceInfoCallback);
            RemoteManager.getInstance(BaseApplication.getContext()).removeDeviceConnectCallback(deviceConnectCallback);
        }
    }

    /**
     * currentEpisode - 1 turns the TV's episode number into the dialog's index, so with no episode
     * (0) the index passed is -1.
     */
    private void showEpisodeDialog() {
        EpisodeDialogFragment dialogFragment = new EpisodeDialogFragment();
        dialogFragment.setLongVideoData(mediaId, totalEpisode, currentEpisode - 1);
        dialogFragment.setOnEpisodesCallback(new EpisodeDialogFragment.EpisodeSelectCallback() {
            @Override
            public void onSelected(Episode episode, int index) {
                pushEpisodeToTv(episode, index);
            }
        });
        dialogFragment.show(activity.getFragmentManager(), EpisodeDialogFragment.TAG);
    }

    private void openRemoteDialog() {
        // The static isShowing flag stops a second remote dialog from stacking on top of one
        // already open.
        if (RemoteDialogActivity.isShowing) return;

        activity.startActivity(new Intent(activity, RemoteDialogActivity.class));
        if ( null != remoteOpenListener )
            remoteOpenListener.onRemoteOpen();

        // The analytics status records whether the tap happened with no device connected
        // ("jumpConnect") or with one connected ("normal").
        if (RemoteManager.getInstance(BaseApplication.getContext()).getConnectedDeviceInfo() == null) {
            Map<String, String> parasMap = new HashMap<>();
            parasMap.put("status", "jumpConnect");
            MobclickAgent.onEvent(activity, "click_floating_remote", parasMap);
        } else {
            Map<String, String> parasMap = new HashMap<>();
            parasMap.put("status", "normal");
            MobclickAgent.onEvent(activity, "click_floating_remote", parasMap);
        }
    }

    /**
     * 记录长按时间并开启语音；
     * 未连接时先打开连接弹窗
     */
    private void startVoiceDialog() {
        // The stored press time also restarts the 24-hour tip timer used by isShowTips.
        setPressTime();
        // This is set before the connection check, so the connect-dialog path also counts as
        // active and MOVE events do not reopen it.
        voiceActive = true;

        if ( !VoiceRemoteManager.getInstance().isConnected()) {
            ConnectDialogActivity.openConnectDialog(1);
            Map<String, String> parasMap = new HashMap<>();
            parasMap.put("status", "jumpConnect");
            MobclickAgent.onEvent( activity, "click_floating_voice", parasMap);
        } else {
            //开启语音
            activity.startActivity(new Intent(activity, VoiceDialogActivity.class));
            if ( null != remoteOpenListener )
                remoteOpenListener.onRemoteOpen();
            Map<String, String> parasMap = new HashMap<>();
            parasMap.put("status", "normal");
            MobclickAgent.onEvent( activity, "click_floating_voice", parasMap);
        }
    }


    /**
     * Connection events: an inactive device forces the stopped state so the remote layout shows,
     * and a connect result of 2 asks the TV for play data again.
     */
    private RemoteManager.DeviceConnectListener deviceConnectCallback = new RemoteManager.DeviceConnectListener() {

        @Override
        public void onDeviceActive(Device device, int i) {

        }

        @Override
        public void onDeviceInactive(Device device, int i) {
            playerState = "SKYPLAYER_STATE_STOPPED";
            updatePlayerState(playerState);
        }

        @Override
        public void onDeviceConnectResult(Device d, int result) {
            if (result == 2) {
                RemoteManager.getInstance(BaseApplication.getContext()).sendTextCommand(SRTDEServicesCmdDef.SkyDEServiceInfoEnum.SKY_INFO_GET_PLAYDATA.toString());
            }
        }
    };

    /**
     * Routes each notification by its type string to the time, play-data or player-state handler;
     * types that match none of them are ignored.
     */
    private RemoteManager.DeviceInfoListener deviceInfoCallback = new RemoteManager.DeviceInfoListener() {

        @Override
        public void onReceiveNotifyInfo(String device, String type, String message) {

            if( SRTDEServicesCmdDef.SkyDEServiceInfoEnum.SKY_INFO_GET_TIMEDATA.toString().equals(type) ) {

                handleTimeData(message);
            }

            if( SRTDEServicesCmdDef.SkyDEServiceInfoEnum.SKY_INFO_GET_PLAYDATA.toString().equals(type) ) {
                handlePlayData(message);
            }

            if(SRTDEServicesCmdDef.SkyDEServiceInfoEnum.SKY_INFO_PLAYER_STATE.toString().equals(type)) {
                updatePlayerState(message);
            }
        }
    };

    /**
     * Stores the state statically so bars added later can replay it; strings other than the three
     * listed leave the layouts unchanged.
     */
    private void updatePlayerState(String playerState) {

        TvToolBar.playerState = playerState;

        if ( playerState.equals("SKYPLAYER_STATE_STOPPED")) {
            remoteLayout.setVisibility(View.VISIBLE);
            mediaLayout.setVisibility(View.GONE);
        }

        if ( playerState.equals("SKYPLAYER_STATE_PLAYING")) {

            remoteLayout.setVisibility(View.GONE);
            mediaLayout.setVisibility(View.VISIBLE);
            progressView.setFinishedStrokeColor(activity.getResources().getColor(R.color.b_5));
            playView.setBackgroundResource(R.drawable.icon_tv_tool_pause);
        }

        if ( playerState.equals("SKYPLAYER_STATE_PAUSE")) {

            remoteLayout.setVisibility(View.GONE);
            mediaLayout.setVisibility(View.VISIBLE);
            progressView.setFinishedStrokeColor(activity.getResources().getColor(R.color.c_5));
            playView.setBackgroundResource(R.drawable.icon_tv_tool_play);
        }
    }

    /**
     * Marks voice as used for the third tip rule, clears voiceActive and posts the string "finish"
     * on the default EventBus for its subscribers.
     */
    private void endVoiceGesture() {
        setHasUsed();
        voiceActive = false;

        EventBus.getDefault().post("finish");
    }

    public void setHasUsed() {
        PreferenceHelper.putBoolean(BaseApplication.getContext(), HAS_USED_KEY, true);
    }

    public void setPressTime() {
        PreferenceHelper.putLong(BaseApplication.getContext(), LONG_PRESS_TIME_KEY, System.currentTimeMillis());
    }

    /**
     * Stops counting at 2, so the count stays in 0..2, matching the three cases in isShowTips.
     */
    public void setTipCount() {
        int count = PreferenceHelper.getInt(BaseApplication.getContext(), TIP_COUNT_KEY, 0);
        if ( count < 2 ) {
            PreferenceHelper.putInt(BaseApplication.getContext(), TIP_COUNT_KEY, ++count);
        }
    }

    /**
     * Goes through the static list, so the tip changes on every live bar and not just this one.
     */
    public void setTipLayoutVisibility( int visibility) {

        for( TvToolBar toolBar : instances) {
            toolBar.tipLayout.setVisibility(visibility);
        }
    }

    /**
     * Only curTime comes from this message; totalTime is kept from the last play data. A missing
     * value (Integer.MIN_VALUE) or a parse failure becomes 0, which skips the progress update. For
     * example, 60 of 240 gives 25.
     */
    private void handleTimeData(String data) {

        SRTDEData cmdData = new SRTDEData(data);
        try {
            curTime  = cmdData.getIntValue("curTime");
            if (curTime == Integer.MIN_VALUE){
                curTime = 0;
            }
        } catch (Exception e) {
            curTime = 0;
        }

        if (totalTime > 0 && curTime > 0 && curTime < totalTime) {
            remoteLayout.setVisibility(View.GONE);
            mediaLayout.setVisibility(View.VISIBLE);
            progressView.setProgress(curTime * 100 / totalTime);
        }
    }

    /**
     * Each field is parsed in its own try block, so one bad field does not stop the rest. On
     * failure, resourceName, mediaId and the episode fields keep their previous values, while
     * curTime and totalTime fall back to 0.
     */
    private void handlePlayData(String data) {
        SRTDEData cmdData = new SRTDEData(data);

        try {
            resourceName = cmdData.getStringValue("resourceName");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            // The name is cut at the first underscore, e.g. "Show_S01" becomes "Show".
            if ( !TextUtils.isEmpty(resourceName)  && resourceName.contains("_")) {
                resourceName = resourceName.substring(0, resourceName.indexOf("_"));
            }

            // Empty names never overwrite the title views.
            if ( !TextUtils.isEmpty(resourceName) && !resourceName.equals(titleView.getText())) {
                titleView.setText(resourceName);
                centerTitleView.setText(resourceName);
            }
        }

        try {
            mediaId = cmdData.getStringValue("mediaID");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            currentEpisode = cmdData.getIntValue("currentEpisode");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if ( currentEpisode > 0 ) {
                titleView.setVisibility(View.VISIBLE);
                centerTitleView.setVisibility(View.GONE);
                infoView.setText("第" + currentEpisode + "集");
            } else {
                titleView.setVisibility(View.GONE);
                centerTitleView.setVisibility(View.VISIBLE);
                infoView.setText("");
            }
        }

        try {
            totalEpisode = cmdData.getIntValue("totalEpisode");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (totalEpisode > 1) {
                episodeLayout.setVisibility(View.VISIBLE);
            } else {
                episodeLayout.setVisibility(View.GONE);
            }
        }

        try {
            curTime  = cmdData.getIntValue("curTime");
            if (curTime == Integer.MIN_VALUE){
                curTime = 0;
            }
        } catch (Exception e) {
            curTime = 0;
        }

        try {
            totalTime  = cmdData.getIntValue("totalTime");
            if (totalTime == Integer.MIN_VALUE){
                totalTime = 0;
            }
        } catch (Exception e) {
            totalTime = 0;
        }

        // This check uses totalTime from this message, read just above.
        if (totalTime > 0 && curTime > 0 && curTime < totalTime) {
            Log.d(LOG_TAG, "handlerPlayData: 当前进度： " + (curTime * 100 / totalTime));
            remoteLayout.setVisibility(View.GONE);
            mediaLayout.setVisibility(View.VISIBLE);
            progressView.setProgress(curTime * 100 / totalTime);
        }
    }

    /**
     * Builds the voice hint with two coloured ranges, characters 4 to 7 and 14 to 15, since the
     * end indices are exclusive.
     */
    private static void setVoiceHintText(TextView tv_tip) {
        SpannableStringBuilder s = new SpannableStringBuilder("提示: 长按下方遥控栏，就能语音啦");
        s.setSpan(new ForegroundColorSpan(tv_tip.getResources().getColor(R.color.c_7)), 4, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new ForegroundColorSpan(tv_tip.getResources().getColor(R.color.c_7)), 14, 16, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_tip.setText(s);
    }

    /**
     * With no connected device, the key is dropped and the connect dialog opens with argument 0.
     */
    private void sendKey(int keyCode) {
        if (RemoteManager.getInstance(BaseApplication.getContext()).getConnectedDeviceInfo() == null) {
            ConnectDialogActivity.openConnectDialog(0);
            return;
        }
        RemoteManager.getInstance(BaseApplication.getContext()).sendKeyCommand(keyCode);
    }

    private void sendTextCommand(String cmd) {
        RemoteManager.getInstance(BaseApplication.getContext().getApplicationContext()).sendTextCommand(cmd);
    }

    /**
     * A null episode is ignored; otherwise the episode is pushed to the TV and logged with its
     * source.
     */
    private void pushEpisodeToTv(Episode episode, int index) {
        if ( null != episode ) {
            RemoteManager.getInstance(BaseApplication.getContext()).pushLongVideo(activity, episode, index);
            Map<String, String> parasMap = new HashMap<>();
            parasMap.put("source", episode.source);
            parasMap.put("video_type", "long");
            parasMap.put("page_name", "long_video_episode_dialog");
            MobclickAgent.onEvent(activity, "click_push_to_tv", parasMap);
        }
    }

    /**
     * Reads a stored flag that defaults to false, so the first tip rule stays off until the flag
     * is set.
     */
    private boolean isAiAssistantEnabled() {
        return PreferenceHelper.getBoolean( BaseApplication.getContext(), "XIAOWEI_AI_APP_STATUS_RESULT_V1", false);
    }
}
