/*
 * Lists local videos and lets each one be played on the phone or pushed to a connected TV. Tapping
 * a row opens the local player with the whole list and the tapped index. Tapping the push area
 * checks for Wi-Fi, marks the row as selected, and hands the video to DeviceControllerManager. The
 * push callback then rebinds the row. The adapter-level fields selectedPosition and pushPending
 * are shared by every row, so setData can rebuild the spinner state of any row that gets recycled
 * or rebound.
 */
package com.selsarix.tvpi.dlna.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.dlna.callback.PlaybackCallbacks;
import app.dlna.impl.DeviceControllerManager;

import com.selsarix.tvpi.R;
import com.selsarix.tvpi.dlna.activity.DLNALocalVideoPlayerActivity;
import com.selsarix.tvpi.library.base.BaseApplication;
import com.selsarix.tvpi.library.base.ImageLoader2;
import com.selsarix.tvpi.library.utils.ToastHelper;
import com.selsarix.tvpi.module.remote.ConnectDialogActivity;
import com.selsarix.tvpi.utils.NetworkUtils3;
import com.selsarix.tvpi.utils.TimeUtils;
import com.pelvalix.mirror.dlna.bean.VideoData;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VideoListAdapter extends RecyclerView.Adapter {
    private static final String TAG = "d";
    private List<VideoData> videos = new ArrayList<>();
    /**
     * -1 selects no row, so no row shows the spinner until the first push starts.
     */
    int selectedPosition = -1;
    /**
     * Set by the push callback, whichever way it ends, and cleared when a new push starts. While it
     * is false the row at selectedPosition shows the progress bar instead of its push icon.
     */
    boolean pushPending = false;

    Context context;

    public VideoListAdapter(Context context) {
        this.context = context;
    }

    /**
     * 替换视频列表并刷新显示
     *
     * @param videos 视频
     */
    public void addAll(List<VideoData> videos) {
        // The caller's list is kept by reference, not copied; a null list yields zero items.
        this.videos = videos;
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return videos == null ? 0 : videos.size();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        VideoViewHolder viewHolder = (VideoViewHolder) holder;
        viewHolder.setData(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_dlan, parent, false);
        VideoViewHolder videoViewHolder = new VideoViewHolder(itemView);
        return videoViewHolder;
    }

    class VideoViewHolder extends RecyclerView.ViewHolder {
        public View itemView;
        public ImageView posterView;
        public TextView lengthView;
        public TextView nameView;
        public TextView sizeView;
        public ViewGroup throwingLayout;
        public ImageView pushImage;
        public ProgressBar pushProgress;

        public VideoViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            posterView = itemView.findViewById(R.id.item_video_poster);
            lengthView = itemView.findViewById(R.id.item_video_play_length);
            nameView = itemView.findViewById(R.id.item_video_play_name);
            sizeView = itemView.findViewById(R.id.item_video_play_size);
            throwingLayout = itemView.findViewById(R.id.item_video_throwing);
            pushImage = itemView.findViewById(R.id.item_video_push_img);
            pushProgress = itemView.findViewById(R.id.item_video_push_progress);
        }


        public void setData(int position) {
            VideoData data = videos.get(position);
            if (data == null) {
                return;
            }

            // Runs before the data is drawn, so every row binds its own progress state and a row
            // rebound after a push result leaves it.
            boolean pushing = position == selectedPosition && !pushPending;
            pushImage.setVisibility(pushing ? View.GONE : View.VISIBLE);
            pushProgress.setVisibility(pushing ? View.VISIBLE : View.GONE);

            // 将封面显示到封面预览界面上
            ImageLoader2.with(context).load(data.url).centerCrop().into(posterView);
            // 更新时间显示
            lengthView.setText(TimeUtils.secToTime(data.duration / 1000L));

            nameView.setText(data.tittle);
            sizeView.setText(formatSize(data.size));

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, DLNALocalVideoPlayerActivity.class);
                    // The list is cast to Serializable for the intent extra; an implementation
                    // that is not serializable would throw ClassCastException at this cast.
                    intent.putExtra(DLNALocalVideoPlayerActivity.VIDEO_DATAS_KEY, (Serializable)videos);
                    intent.putExtra("POSITION", position);
                    context.startActivity(intent);
                }
            });

            throwingLayout.setOnClickListener(new VideoItemClickListener(this, position, data));
        }

        class VideoItemClickListener implements View.OnClickListener {

            private final VideoViewHolder viewHolder;
            private final int position;
            private final VideoData data;

            VideoItemClickListener(VideoViewHolder viewHolder, int position, VideoData data) {
                this.viewHolder = viewHolder;
                this.position = position;
                this.data = data;
            }

            @Override
            public void onClick(View view) {
                // Pushing needs an active connection whose type string is exactly "wifi"; mobile
                // data is rejected with a toast.
                if (!NetworkUtils3.isNetworkConnected(context) || !(NetworkUtils3.getNetworkTypeStr(context).equals("wifi"))) {
                    ToastHelper.showGlobalShort("网络异常，请稍后重试");
                    return;
                }

                selectedPosition = position;
                pushPending = false;
                // The views are switched directly for immediate feedback, and the notify that
                // follows makes the next bind draw the same state.
                viewHolder.pushImage.setVisibility(View.GONE);
                viewHolder.pushProgress.setVisibility(View.VISIBLE);
                notifyItemChanged(selectedPosition);

                MobclickAgent.onEvent(BaseApplication.getContext(), "Video");

                // The push result arrives later through PushResultCallback; until then pushPending
                // stays false.
                DeviceControllerManager.getInstance().pushLocalVideo(data, new PushResultCallback());
            }

            /**
             * Both outcomes set pushPending and rebind the position this listener captured, so the
             * spinner is cleared whether the push worked or not.
             */
            class PushResultCallback implements PlaybackCallbacks.PlayCallback {

                @Override
                public void onPlayFailure(Exception e) {
                    pushPending = true;
                    notifyItemChanged(position);
                    // Failure also opens the connect dialog before showing the failure toast.
                    ConnectDialogActivity.openConnectDialog(8);
                    ToastHelper.showGlobalShort(R.string.push_failed);
                }

                @Override
                public void onPlaySuccess() {
                    pushPending = true;
                    notifyItemChanged(position);
                    ToastHelper.showGlobalShort(R.string.push_success);
                }
            }
        }
    }

    /**
     * Divides by 1024 with integer division while the value is at least 1024, moving up one unit
     * each time, so the result is truncated, not rounded: 1536000 becomes 1500 KB and then 1 MB,
     * printed as "1MB".
     */
    private String formatSize(long size) {
        String[] units = {"B", "KB", "MB", "GB"};
        int index = 0;
        while (size >= 1024) {
            size /= 1024;
            index++;
        }
        // The long is widened to float for Math.round; the value is already whole, so this only
        // converts it for the string.
        return Math.round(size) + units[index];
    }
}
