/*
 * Lists local videos in a RecyclerView, binding each row from a VideoData in the adapter's list.
 * When a video has no thumbnail, binding starts a ThumbnailLoadTask that reads one from the
 * MediaStore off the main thread, stores it back on the VideoData, and refreshes the row once it
 * is found again in the current list. Tapping a row opens LocalVideoPlayerActivity with the
 * VideoData as an extra. Tapping the push button either opens the connect dialog or sends the
 * video's URI to the connected device, then reports an analytics event. addAll swaps in the
 * caller's list and forces a full rebind.
 */
package com.selsarix.tvpi.module.local.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsarix.tvpi.R;
import com.selsarix.tvpi.library.base.ImageLoader2;
import com.selsarix.tvpi.base.MyApplication;
import com.pelvalix.mirror.dlna.bean.VideoData;
import com.selsarix.tvpi.module.local.LocalVideoPlayerActivity;
import com.selsarix.tvpi.module.remote.RemoteDeviceManager;
import com.selsarix.tvpi.module.remote.widget.ConnectDialogFragment;
import com.selsarix.tvpi.utils.NetworkUtils3;
import com.selsarix.tvpi.utils.SizeConverter;
import com.selsarix.tvpi.utils.TimeUtils;
import com.selsarix.tvpi.library.utils.ToastHelper;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class VideoAdapter extends RecyclerView.Adapter {
    private static final String TAG = "VideoAdapter";
    private Context context;
    /**
     * Starts empty but is replaced, not filled, by addAll, so it may end up being the caller's own
     * list or null; getItemCount treats null as zero rows.
     */
    private List<VideoData> videos = new ArrayList<>();

    public VideoAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the given list reference itself rather than copying it, then rebinds every row.
     */
    public void addAll(List<VideoData> videoList) {
        this.videos = videoList;
        this.notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video, parent, false);
        return new VideoAdapter.VideoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((VideoAdapter.VideoViewHolder) holder).setData(position);
    }

    @Override
    public int getItemCount() {
        return this.videos == null ? 0 : this.videos.size();
    }

    private class VideoViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public ImageView poster;
        public TextView title;
        public TextView size;
        public TextView pushButton;
        public TextView playLength;

        public VideoViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            this.poster = (ImageView) itemView.findViewById(R.id.item_video_poster);
            this.title = (TextView) itemView.findViewById(R.id.item_video_title);
            this.size = (TextView) itemView.findViewById(R.id.item_video_size);
            this.pushButton = (TextView) itemView.findViewById(R.id.item_video_push);
            this.playLength = (TextView) itemView.findViewById(R.id.item_video_play_length);
        }

        public void setData(int position) {
            // Reads the entry at the bound position; a null entry returns before any view or
            // listener is touched.
            final VideoData video = VideoAdapter.this.videos.get(position);
            if (video == null) {
                return;
            }

            // Only a missing thumbnail starts a load; once a task stores the bitmap on the
            // VideoData, later binds skip this step and the poster loads straight from
            // video.thumbnail.
            if (video.thumbnail == null) {
                // executeOnExecutor exists from API 11, so older platforms fall back to plain
                // execute.
                if (Build.VERSION.SDK_INT >= 11) {
                    new VideoAdapter.VideoViewHolder.ThumbnailLoadTask(video, position).executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
                } else {
                    new VideoAdapter.VideoViewHolder.ThumbnailLoadTask(video, position).execute(new Void[0]);
                }
            }

            // While the thumbnail is still loading this passes null to ImageLoader2; the task's
            // later notifyItemChanged rebinds the row with the bitmap.
            ImageLoader2.with(VideoAdapter.this.context).load(video.thumbnail).centerCrop().into(this.poster);
            this.title.setText(video.tittle);
            this.size.setText(SizeConverter.BTrim.convert(Float.valueOf(video.size).floatValue()));
            // duration is in milliseconds and integer division drops the remainder, e.g. 125999 ms
            // becomes 125 s before secToTime formats it.
            this.playLength.setText(TimeUtils.secToTime(video.duration / 1000L));
            // Listeners are set again on every bind so that a recycled holder acts on the video it
            // now shows, captured here as the final local.
            this.pushButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VideoAdapter.VideoViewHolder.this.pushToTv(video);
                }
            });
            this.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The cast to Serializable only succeeds at runtime if VideoData implements
                    // it.
                    VideoAdapter.this.context.startActivity((new Intent(VideoAdapter.this.context, LocalVideoPlayerActivity.class)).putExtra(LocalVideoPlayerActivity.KEY_VIDEO_DATA, (Serializable) video));
                }
            });
        }

        /**
         * With no connected device, this casts the adapter's context to Activity to show the
         * connect dialog, so the adapter must be built with an Activity. Otherwise it builds the
         * URI from this device's IP address and the manager's service port. The toast and the
         * analytics event follow pushVideo without checking any result.
         */
        private void pushToTv(VideoData video) {
            RemoteDeviceManager remoteManager = RemoteDeviceManager.getInstance(MyApplication.getContext());
            String videoTitle = video.tittle;
            if (remoteManager.getConnectedDeviceInfo() == null) {
                ConnectDialogFragment.openConnectDialog((Activity) VideoAdapter.this.context, 6);
            } else {
                String ipAddress = NetworkUtils3.getIpAddress(VideoAdapter.this.context);
                int port = remoteManager.getServicePort();
                remoteManager.pushVideo(videoTitle, video.getURI(ipAddress, port));
                ToastHelper.showGlobalShort("推送成功", true);
                VideoAdapter.this.reportPushEvent();
            }
        }

        /**
         * loadThumbnail runs on a background thread through doInBackground, and its bitmap reaches
         * onThumbnailLoaded on the main thread through onPostExecute.
         */
        private class ThumbnailLoadTask extends AsyncTask<Void, Void, Bitmap> {
            private VideoData video;
            private int position;

            public ThumbnailLoadTask(VideoData video, int position) {
                this.video = video;
                this.position = position;
            }

            protected Bitmap loadThumbnail(Void... params) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inDither = false;
                // RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, halving the memory
                // each thumbnail takes, and dithering is turned off.
                options.inPreferredConfig = Bitmap.Config.RGB_565;

                Bitmap bitmap = null;
                try {
                    // video.id is used as the MediaStore row id; any exception is printed and
                    // leaves bitmap null, which onThumbnailLoaded ignores.
                    bitmap = MediaStore.Video.Thumbnails.getThumbnail(VideoAdapter.this.context.getContentResolver(), video.id, 3, options);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return bitmap;
            }

            /**
             * Runs on the main thread through onPostExecute, so it may touch the adapter. The
             * row is looked up again in the current list, since rows may have moved since bind.
             */
            protected void onThumbnailLoaded(Bitmap thumbnail) {
                if (thumbnail != null) {
                    video.thumbnail = thumbnail;
                    // A video no longer in the list gives -1, so no row is refreshed, though the
                    // bitmap is still kept on the VideoData for a later bind.
                    int current = VideoAdapter.this.videos == null ? -1 : VideoAdapter.this.videos.indexOf(video);
                    if (current >= 0) {
                        VideoAdapter.this.notifyItemChanged(current);
                    }
                }
            }

            @Override
            protected Bitmap doInBackground(Void... params) {
                return loadThumbnail(params);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                onThumbnailLoaded(bitmap);
            }
        }
    }

    /**
     * Sends the click_push_to_tv event tagged with page_name local_video; it is called only after
     * a push was sent.
     */
    private void reportPushEvent() {
        Map<String, String> map = new HashMap<>();
        map.put("page_name", "local_video");
        MobclickAgent.onEvent(MyApplication.getContext(), "click_push_to_tv", map);
    }
}
