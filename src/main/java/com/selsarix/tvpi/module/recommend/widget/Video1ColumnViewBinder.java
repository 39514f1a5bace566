/*
 * Renders a single-video row with a poster, title, episode count and reserve button, and lets the
 * user toggle the reservation over the network. bind stores the wrapped NewVideo in the holder,
 * and bindContent draws every view from it. The two click listeners are set once in the
 * constructor and read that stored video at tap time, so they follow whatever item the recycled
 * holder was last bound to. A reserve tap flips the button at once and sends one request. It then
 * redraws the button from the model, which only a successful reply changes.
 */
package com.selsarix.tvpi.module.recommend.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selsarix.tvpi.R;
import com.selsarix.tvpi.data.newvideo.NewVideo;
import com.selsarix.tvpi.data.video.ReserveStateResp;
import com.selsarix.tvpi.library.base.ImageLoader2;
import com.selsarix.tvpi.library.base.Logger2;
import com.selsarix.tvpi.library.data.user.UserInfoCenter;
import com.selsarix.tvpi.library.network.okhttp.ApiClient;
import com.selsarix.tvpi.library.network.okhttp.json.JsonParser;
import com.selsarix.tvpi.library.network.okhttp.media.SignedUrlBuilder;
import com.selsarix.tvpi.library.utils.UIHelper;

import com.zhy.http.okhttp.callback.StringCallback;
import me.drakeet.multitype.ItemViewBinder;
import okhttp3.Call;

public class Video1ColumnViewBinder extends ItemViewBinder<NewVideoWrapper, Video1ColumnViewBinder.Video1ColumnViewHolder> {

    private static final String TAG = "Video1ColumnViewBinder";

    @Override
    @NonNull
    protected Video1ColumnViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.video_1_column_item_view, parent, false);
        return new Video1ColumnViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull Video1ColumnViewHolder holder, @NonNull NewVideoWrapper item) {
        holder.bind(item);
    }

    static class Video1ColumnViewHolder extends RecyclerView.ViewHolder {

        private Context context;
        private ImageView poster;
        private TextView reserveTime;
        private TextView updateSeries;
        private View shadow;
        private TextView title;
        private Button    reserveButton;

        /**
         * This is the last bound item, read by drawing, both click listeners and the reserve
         * request.
         */
        private NewVideo video;

        /**
         * True while a reserve request is in flight, so taps made before a callback clears it are
         * dropped.
         */
        private boolean requesting = false;


        Video1ColumnViewHolder(@NonNull View v) {
            super(v);
            context = v.getContext();
            poster = v.findViewById(R.id.iv_poster);
            reserveTime = v.findViewById(R.id.tv_reserve_time);
            updateSeries = v.findViewById(R.id.tv_update_series);
            shadow = v.findViewById(R.id.v_shadow);
            title = v.findViewById(R.id.tv_title);
            reserveButton = v.findViewById(R.id.btn_reserve);
            reserveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A logged-out user is sent to login and no request is made.
                    if (isLoggedIn()) {
                        reserveVideo();
                    } else {
                        UIHelper.toLogin(context);
                    }
                }
            });

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An is_click value of 2 makes the whole row ignore taps; any other value
                    // opens the video's router URL.
                    if (video.is_click == 2) {
                        return;
                    }
                    try {
                        UIHelper.startActivityByURL(context, video.router);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        private void bindContent() {
            if (video == null) return;
            String video_title = video.title;
            // With a null title the TextView is not touched and keeps the text it already had.
            if (video_title != null) {
                title.setText(video_title);
            }
            // Counts of zero or below are written back to the model as 1, so a video with 0 shows
            // 更新至1集 and keeps 1 afterwards.
            if (video.episodes_now_update <= 0) {
                video.episodes_now_update = 1;
            }
            updateSeries.setText("更新至" + video.episodes_now_update + "集");
            updateReserveButton(video.reserve_state);
            ImageLoader2.with(context)
                    .load(video.video_poster)
                    .centerCrop()
                    .into(poster);
        }

        void bind(@NonNull NewVideoWrapper item) {
            this.video = item.video;
            bindContent();
        }

        private void reserveVideo() {
            if (requesting) {
                return;
            }
            // Shows the opposite state before any reply but leaves the model unchanged, and both
            // callbacks redraw from that model.
            updateReserveButton(!video.reserve_state);
            requesting = true;
            // Captured so the reply updates the video the request was sent for, even if the holder
            // is rebound meanwhile.
            final NewVideo target = video;
            SignedUrlBuilder signedUrlBuilder = new SignedUrlBuilder("");
            signedUrlBuilder.addUrlParam("episodesId", video.video_episodes_id);
            ApiClient.get(signedUrlBuilder.getFullRequestUrl(), new StringCallback() {

                @Override
                public void onError(Call call, Exception e, int i) {
                    if (e != null) {
                        Logger2.debug(TAG, "reserveVideo,onFailure,statusCode:" + e.toString());
                    }
                    if (context == null) {
                        Log.d(TAG, "onResponse: is destroed");
                        return;
                    }
                    // The model was never flipped, so this redraw undoes the early button change;
                    // for example, a reserved video that showed 追剧预定 after the tap shows 已预定
                    // again.
                    updateReserveButton(video.reserve_state);
                    requesting = false;
                }

                @Override
                public void onResponse(String s, int i) {
                    if (context == null) {
                        Log.d(TAG, "onResponse: is destroed");
                        return;
                    }
                    if (!TextUtils.isEmpty(s)) {
                        ReserveStateResp resp = JsonParser.load(s, ReserveStateResp.class);
                        // Only a parsed reply with data and return code "200" changes the model.
                        // Any other reply, including an empty body, keeps reserve_state, and the
                        // redraw below reverts the button.
                        if (resp != null && resp.data != null && resp.returnCode.equals("200")) {
                            target.reserve_state = resp.data.isReserve;
                        }
                    }
                    // Redraws from the currently bound video, which is target unless the holder
                    // was rebound during the request.
                    updateReserveButton(video.reserve_state);
                    requesting = false;
                }
            });
        }

        private void updateReserveButton(boolean isReserved) {
            if (isReserved) {
                reserveButton.setText("已预定");
            } else {
                reserveButton.setText("追剧预定");
                reserveButton.setTextColor(context.getResources().getColor(R.color.white));
            }
        }

        /**
         * Login state is read from the shared UserInfoCenter on every tap.
         */
        private boolean isLoggedIn() {
            return UserInfoCenter.getInstance().isLogin();
        }

    }


}
