/*
 * Shows pushed videos as a list of poster-and-title cells, each sized to a third of the screen
 * width. Callers fill the shared video list with addAll (replace) or addMore (append), and both
 * redraw every row. Tapping a poster logs an analytics event with the row's 1-based position, then
 * opens the video's router URL.
 */
package com.selsarix.tvpi.module.mine.pushhistory;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsarix.tvpi.R;
import com.selsarix.tvpi.library.base.ImageLoader2;
import com.selsarix.tvpi.base.MyApplication;
import com.selsarix.tvpi.data.report.VideoInfo;
import com.selsarix.tvpi.module.remote.RemoteDeviceManager;
import com.selsarix.tvpi.library.utils.ScreenUtils;
import com.selsarix.tvpi.utils.LoginUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PushHistoryRecyclerAdapter extends RecyclerView.Adapter<PushHistoryRecyclerAdapter.ViewHolder> {
    private final static String TAG = "PushHistoryRecyclerAdapter";
    private RemoteDeviceManager remoteManager;
    private Context              context;

    private List<VideoInfo> videoList;

    public PushHistoryRecyclerAdapter(Context context) {
        this.context = context;
        remoteManager = RemoteDeviceManager.getInstance(MyApplication.getContext());
        videoList = new ArrayList<>();
    }

    public void addMore(List<VideoInfo> infos){
        videoList.addAll(infos);
        notifyDataSetChanged();
    }
    /**
     * Clears the list before copying, so the adapter then holds exactly the given items.
     */
    public void addAll(List<VideoInfo> item) {
        videoList.clear();
        videoList.addAll(item);
        notifyDataSetChanged();

    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView poster;
        public TextView  title;

        ViewHolder(View view) {
            super(view);
            poster = (ImageView) view.findViewById(R.id.item_mine_push_history_poster);
            title = (TextView) view.findViewById(R.id.item_mine_push_history_tilte);
        }
    };

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mine_push_history, parent, false);

        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Three columns share the screen width minus 60dp of spacing; e.g. 1080px wide at 3x
        // density gives (1080 - 180) / 3 = 300px.
        layoutParams.width = (ScreenUtils.getDeviceWidth(context) - ScreenUtils.dp2Px(context, 60.0F)) / 3;
        // Poster height is width * 100 / 178 with integer division, plus 25dp for the title; for
        // 300px wide that is 168 + 75 = 243px.
        layoutParams.height = layoutParams.width * 100 / 178 + ScreenUtils.dp2Px(context, 25.0F); // 16:9的海報， 標題為單行

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int i) {

        final VideoInfo videoInfo = videoList.get(i);

        // Null entries clear the poster, title and listener, so a recycled holder shows nothing
        // from its previous row.
        if(videoInfo == null){
            holder.poster.setImageDrawable(null);
            holder.title.setText(null);
            holder.poster.setOnClickListener(null);
            return;
        }

        if(!TextUtils.isEmpty(videoInfo.poster_h)){
            ImageLoader2.with(context).load(videoInfo.poster_h).centerCrop().into(holder.poster);
        } else {
            // Without a poster URL the image is cleared, so a recycled cell's old poster never
            // stays visible.
            holder.poster.setImageDrawable(null);
        }

        holder.title.setText(videoInfo.title);

        holder.poster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The index captured at bind time is shifted to start at 1 for the analytics
                // event.
                trackItemClick(i+1);
                LoginUtils.startActivityByURL(context,videoInfo.router);
            }
        });
    }

    @Override
    public int getItemCount() {
        return videoList.size();
    }

    /**
     * The position is sent as a string value under the "position" key.
     */
    private void trackItemClick(int position) {
        Map<String, String> map = new HashMap<>();
        map.put("position", position + "");
        MobclickAgent.onEvent(MyApplication.getContext(), "mine_history_click", map);
    }
}
