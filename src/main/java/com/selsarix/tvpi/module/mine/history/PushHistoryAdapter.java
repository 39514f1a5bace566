/*
 * Shows pushed videos as a grid of equal-width poster tiles with a title under each. addAll
 * replaces the whole list and addMore appends a page, and both redraw every row. Each row shows
 * the horizontal poster when it has one, or else the vertical poster. Tapping a poster reports its
 * 1-based position and then opens the video's router URL. onCreateViewHolder sizes each tile from
 * the screen width, so three tiles and their gutters fill one row.
 */
package com.selsarix.tvpi.module.mine.history;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selsarix.tvpi.R;
import com.selsarix.tvpi.library.base.BaseApplication;
import com.selsarix.tvpi.library.base.ImageLoader2;
import com.selsarix.tvpi.library.data.report.VideoInfo;
import com.selsarix.tvpi.library.utils.EventReporter;
import com.selsarix.tvpi.library.utils.ScreenUtils;
import com.selsarix.tvpi.library.utils.UIHelper;
import com.selsarix.tvpi.module.remote.RemoteManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PushHistoryAdapter extends RecyclerView.Adapter<PushHistoryAdapter.PushHistoryHolder> {
    private static final String TAG = "c";

    private Context context;
    private RemoteManager remoteManager;
    private List<VideoInfo> videos;

    public PushHistoryAdapter(Context context) {
        this.context = context;
        this.remoteManager = RemoteManager.getInstance(BaseApplication.getContext());
        this.videos = new ArrayList<>();
    }

    /**
     * Clearing before adding makes a repeated load show only the new data, not the old rows
     * followed by the same rows again.
     */
    public void addAll(List<VideoInfo> data) {
        videos.clear();
        videos.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Used for paging: the new items go after the existing ones, and nothing is removed or
     * de-duplicated.
     */
    public void addMore(List<VideoInfo> data) {
        videos.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    @Override
    public void onBindViewHolder(PushHistoryHolder holder, final int position) {
        final VideoInfo video = videos.get(position);

        // A null entry is skipped, and the holder's views are left as they were.
        if (video == null) {
            return;
        }

        // The horizontal poster is preferred; a null or empty poster_h falls back to poster_v.
        if (!TextUtils.isEmpty(video.poster_h)) {
            ImageLoader2.with(context).load(video.poster_h).centerCrop().into(holder.poster);
        } else {
            ImageLoader2.with(context).load(video.poster_v).centerCrop().into(holder.poster);
        }
        holder.title.setText(video.title);
        holder.poster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is 0-based, so the first tile reports "1".
                reportPositionClick(position + 1);
                UIHelper.startActivityByURL(context, video.router);
            }
        });

    }

    @Override
    public PushHistoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mine_push_history, parent, false);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Three tiles share the width left after 60dp of gutters. For example, with a 1080px
        // screen and dp2Px(60) returning 180, each tile is (1080 - 180) / 3 = 300px wide.
        params.width = (ScreenUtils.getDeviceWidth(context) - ScreenUtils.dp2Px(context, 20 * 3)) / 3;
        // The poster keeps a 178:100 aspect ratio and 25dp is added for the title. For a 300px
        // tile, 30000 / 178 = 168 by integer division, and with dp2Px(25) = 75 the tile is 243px
        // tall.
        params.height = (params.width * 100 / 178) + ScreenUtils.dp2Px(context, 25);

        return new PushHistoryHolder(view);
    }

    public class PushHistoryHolder extends RecyclerView.ViewHolder {
        public ImageView poster;
        public TextView title;

        PushHistoryHolder(View view) {
            super(view);

            poster = view.findViewById(R.id.item_mine_push_history_poster);
            title = view.findViewById(R.id.item_mine_push_history_tilte);
        }
    }

    /**
     * 点击上报
     */
    private void reportPositionClick(int index) {
        // The 1-based position is sent as a string parameter of the "mine_history_click" event.
        Map<String, String> params = new HashMap<>();
        params.put("position", index + "");
        EventReporter.reportEventToThird("mine_history_click", params);
    }
}
