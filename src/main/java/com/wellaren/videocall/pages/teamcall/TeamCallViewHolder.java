/*
 * Displays one call participant's tile in a RecyclerView: its video render, name, call-state text,
 * and mute and talking icons. refresh maps the item's state to the status text and render
 * visibility, picks the background, then applies audio and video mute. Because the video step runs
 * last, it can override the render visibility for connected items. The adapter must call
 * setPosition before refresh, since both the background choice and the click callback read
 * position. updateTalking shows the talking icon briefly by using a main-looper handler.
 */
package com.wellaren.videocall.pages.teamcall;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.wellaren.videocall.R;
import com.wellaren.videocall.pages.model.TeamAVChatItem;
import com.wellaren.videocall.pages.view.chat.ChatRenderView;
import com.selsarix.tvpi.library.data.user.UserInfoCenter;

/**
 * 音视频通话item演示模块
 */

public class TeamCallViewHolder extends RecyclerView.ViewHolder {
    private String tag = TeamCallViewHolder.class.getSimpleName();

    private RelativeLayout smallLayout = null;
    private ChatRenderView renderView = null;
    private TextView contactName = null;
    private TextView callStateText = null;
    private ImageView stateIcon = null;
    private LinearLayout callInfoLayout = null;
    private LinearLayout videoStateLayout = null;
    private LinearLayout audioStateLayout = null;
    private ImageView talkingIcon;
    private ImageView audioMuteIcon;
    private ImageView videoMuteIcon;
    private ImageView networkWeakIcon;
    private View overlayView;
    /**
     * Bound to the main looper, so hideTalkingRunnable always touches the icon on the UI thread.
     */
    private Handler handler;
    private OnContactItemClickListener listener;
    private Context context;
    /**
     * Set by the adapter through setPosition. The click listener reads it when the click happens,
     * so it always reports the latest value without rebinding.
     */
    private int position;
    public static int defaultState = 1;


    public TeamCallViewHolder(@NonNull View itemView) {
        super(itemView);
        context = itemView.getContext();
        bindViews(itemView);

    }

    public OnContactItemClickListener getOnContactItemClickListener() {
        return listener;
    }

    public TextureView getRender() {
        return renderView.getRender();
    }

    public ChatRenderView getRenderGroup() {
        return this.renderView;
    }

    public View getRootLayout() {
        return this.smallLayout;
    }


    public int getThePosition() {
        return this.position;
    }

    public void refresh(final TeamAVChatItem data, int expandMode, int screenExpandPosition) {
        Log.d(tag, "refresh data.state = " + data.state + ",data.nickName=" + data.nickName);
        Log.d(tag, "refresh data.videoLive = " + data.videoLive);

        // data.account must parse as an int even for the local item, because parsing happens
        // before the isLocal check. A non-numeric account throws NumberFormatException. The local
        // item is then rendered as uid 0.
        int uid = Integer.valueOf(data.account);
        if (data.isLocal) {
            uid = 0;
        }
        renderView.setupRender(uid);
        contactName.setText(data.nickName);
        // States 0, 2, 3, 4 and 5 show the info layout with a matching string and hide the render.
        // Only state 1 can show video, and any other value leaves the previous views unchanged.
        switch (data.state) {
            case 4:
                callStateText.setText(R.string.video_call_busy);
                callInfoLayout.setVisibility(View.VISIBLE);
                renderView.hide();
                break;

            case 5:
                callStateText.setText(R.string.video_call_timeout);
                callInfoLayout.setVisibility(View.VISIBLE);
                renderView.hide();
                break;

            case 2:
            case 3:
                callStateText.setText(R.string.video_call_hangup);
                callInfoLayout.setVisibility(View.VISIBLE);
                renderView.hide();
                break;
            case 0:
                callStateText.setText(R.string.video_call_accepting);
                callInfoLayout.setVisibility(View.VISIBLE);
                renderView.hide();
                break;

            case 1:
                callInfoLayout.setVisibility(View.GONE);
                if (data.videoLive) {
                    renderView.show();
                } else {
                    renderView.hide();
                }
                break;

            default:
                break;
        }

        // When expandMode is 2, every tile except the one at screenExpandPosition gets the
        // alternate hidden background. For example, with screenExpandPosition 0, the holder at
        // position 3 uses color_multivideo_call_asf_bg.
        if (expandMode == 2 && position != screenExpandPosition) {
            renderView.setHideBackground(R.color.color_multivideo_call_asf_bg);
        } else {
            renderView.setHideBackground(R.color.color_multivideo_call_bg);
        }

        // Audio is applied before video, and both run after the state switch, so their visibility
        // changes win over the switch.
        updateVolume(data.volume);
        updateAudio(expandMode, data);
        updateVideo(expandMode, data);

        // 如果自己，就空掉
        if (UserInfoCenter.getInstance().getAgoraUserInfo().yxOpenId.equals(data.account)) {
            contactName.setText("");
        }
    }

    public void setOnContactItemClickListener(OnContactItemClickListener listener) {
        this.listener = listener;
    }

    public void setOverayBack(@DrawableRes int backgroundId) {
        overlayView.setBackgroundResource(backgroundId);
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Each call restarts the 500 ms hide timer, so a steady stream of talking updates keeps the
     * icon visible until 500 ms after the last one.
     */
    public void updateTalking() {
        talkingIcon.setVisibility(View.VISIBLE);
        handler.removeCallbacks(hideTalkingRunnable);
        handler.postDelayed(hideTalkingRunnable, 500);
    }

    public void updateVolume(int volume) {
    }

    Runnable hideTalkingRunnable = new Runnable() {
        @Override
        public void run() {
            talkingIcon.setVisibility(View.GONE);
        }
    };

    // 点击小组件后的回调
    public interface OnContactItemClickListener {
        public void onContactItemClick(int position);
    }

    /*****************************
     * private
     ********************************/
    private void bindViews(View rootView) {
        smallLayout = (RelativeLayout) rootView.findViewById(R.id.small_layout);
        renderView = (ChatRenderView) rootView.findViewById(R.id.render);
        contactName = (TextView) rootView.findViewById(R.id.contact_name);
        callStateText = (TextView) rootView.findViewById(R.id.call_state);
        callInfoLayout = (LinearLayout) rootView.findViewById(R.id.call_info_layout);
        videoStateLayout = (LinearLayout) rootView.findViewById(R.id.ll_state_video);
        audioStateLayout = (LinearLayout) rootView.findViewById(R.id.ll_state_audio);

        talkingIcon = (ImageView) rootView.findViewById(R.id.iv_talking);
        audioMuteIcon = (ImageView) rootView.findViewById(R.id.iv_audiomute);
        videoMuteIcon = (ImageView) rootView.findViewById(R.id.iv_videomute);
        networkWeakIcon = (ImageView) rootView.findViewById(R.id.iv_networkweak);

        overlayView = rootView.findViewById(R.id.view_overlay);
        handler = new Handler(Looper.getMainLooper());

        // The listener field is read at click time, so a later setOnContactItemClickListener takes
        // effect without rebinding, and a null listener makes clicks do nothing.
        smallLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onContactItemClick(position);
                }
            }
        });

    }

    private void updateVideo(int expandMode, TeamAVChatItem data) {
        Log.i(tag, "updateVideo: " + data.nickName + "--" + data.isVideoMute);
        // Only state 1 continues; for every other state, this method changes nothing and keeps
        // what refresh set.
        boolean isOnlineState = (data.state == 1);
        boolean muteVideo = data.isVideoMute;
        if (!isOnlineState) {
            return;
        }
        if (muteVideo) {//关闭了本地的视频或者摄像头
            videoMuteIcon.setVisibility(View.VISIBLE);
            if (data.state == 6 || data.state == 7) {
                return;
            }
            // Muted video replaces the render with an empty info layout, and the tile at position
            // 0 also gets the alternate background.
            callInfoLayout.setVisibility(View.VISIBLE);
            callStateText.setText("");
            renderView.hide();
            // 位置为0时设置隐藏背景
            if (position == 0) {
                smallLayout.setBackgroundResource(R.color.color_multivideo_call_asf_bg);
            }
        } else {
            videoMuteIcon.setVisibility(View.GONE);
            if (data.state == 6 || data.state == 7) {
                return;
            }

            // Unmuted video shows the render only when videoLive is set, but it hides the info
            // layout either way.
            if (data.videoLive) {
                renderView.show();
            }
            callInfoLayout.setVisibility(View.GONE);
        }
    }

    private void updateAudio(int expandMode, TeamAVChatItem data) {
        Log.i(tag, "updateAudio: " + data.nickName + "--" + data.isAudioMute);
        // Muting hides the talking icon as well, and unmuting leaves that icon for updateTalking
        // to manage.
        if (data.isAudioMute) {
            audioMuteIcon.setVisibility(View.VISIBLE);
            talkingIcon.setVisibility(View.GONE);
        } else {
            audioMuteIcon.setVisibility(View.GONE);
        }
    }
}
