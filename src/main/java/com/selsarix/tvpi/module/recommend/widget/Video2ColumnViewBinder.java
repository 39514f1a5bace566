/*
 * Renders a ShortVideoListItem as a row holding one Video2ColumnChildView, filled from the first
 * short video in the list. Each bind replaces the child's click listener. A tap opens that video's
 * router URL and then reports a Umeng click event tagged with its classify title.
 */
package com.selsarix.tvpi.module.recommend.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selsarix.tvpi.R;
import com.selsarix.tvpi.data.recommend.ShortVideoListModel;
import com.selsarix.tvpi.library.base.BaseApplication;
import com.selsarix.tvpi.library.utils.UIHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.drakeet.multitype.ItemViewBinder;

public class Video2ColumnViewBinder extends ItemViewBinder<ShortVideoListItem, Video2ColumnViewBinder.Video2ColumnViewHolder> {

    private static final String TAG = "g";

    @Override
    @NonNull
    protected Video2ColumnViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.video_2_column_item_view, parent, false);
        return new Video2ColumnViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull Video2ColumnViewHolder holder, @NonNull ShortVideoListItem item) {
        holder.bind(item);
    }

    static class Video2ColumnViewHolder extends RecyclerView.ViewHolder {

        Context context;
        Video2ColumnChildView child;

        /**
         * Kept so the click listener reads the list from the latest bind.
         */
        List<ShortVideoListModel> videos;

        Video2ColumnViewHolder(@NonNull View v) {
            super(v);
            context = v.getContext();
            child = v.findViewById(R.id.column_0);
        }

        void bind(@NonNull ShortVideoListItem item) {
            videos = item.shortVideos;
            // Only index 0 is shown. The list needs at least one entry, since get(0) throws on an
            // empty list, and any further entries are ignored.
            child.setData(item.shortVideos.get(0));
            child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // If navigation throws, the catch below also skips the report, so an event
                        // is sent only after the start call returns.
                        UIHelper.startActivityByURL(context, videos.get(0).router);

                        //上报点击事件 --- 分类
                        if (videos.get(0).classifyTitle != null) {
                            Map<String, String> map = new HashMap<>();
                            map.put("video_class", videos.get(0).classifyTitle);
                            // Uses the event id click_recommend_video, with the title under the
                            // key video_class.
                            MobclickAgent.onEvent(BaseApplication.getContext(),
                                                  "click_recommend_video", map);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }
    }
}
