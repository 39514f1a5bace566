/*
 * Renders a NewVideoListItem as a row of three Video3ColumnChildView cells, where cell N shows
 * videos.get(N) for N = 0, 1, 2. bind sets each cell's data and replaces its click listener. A tap
 * opens that video's router URL unless its is_click value is 2.
 */
package com.selsarix.tvpi.module.recommend.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selsarix.tvpi.R;
import com.selsarix.tvpi.data.newvideo.NewVideo;
import com.selsarix.tvpi.library.utils.UIHelper;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

public class Video3ColumnViewBinder extends ItemViewBinder<NewVideoListItem, Video3ColumnViewBinder.Video3ColumnViewHolder> {

    @Override
    @NonNull
    protected Video3ColumnViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.video_3_column_item_view, parent, false);
        return new Video3ColumnViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull Video3ColumnViewHolder holder, @NonNull NewVideoListItem item) {
        holder.bind(item);
    }

    static class Video3ColumnViewHolder extends RecyclerView.ViewHolder {

        Context context;
        Video3ColumnChildView column0;
        Video3ColumnChildView column1;
        Video3ColumnChildView column2;

        /**
         * Listeners read this field at tap time, so after a rebind every cell follows the new
         * list.
         */
        List<NewVideo> videos;

        Video3ColumnViewHolder(@NonNull View v) {
            super(v);
            context = v.getContext();
            column0 = v.findViewById(R.id.column_0);
            column1 = v.findViewById(R.id.column_1);
            column2 = v.findViewById(R.id.column_2);
        }

        void bind(@NonNull NewVideoListItem item) {
            // The list needs at least three entries. With only two, get(2) throws after the first
            // two cells are already set, and entries past index 2 are ignored.
            videos = item.videos;
            column0.setData(item.videos.get(0));
            column0.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An is_click of 2 makes this cell ignore taps, and the other two cells check
                    // their own video the same way.
                    if (videos.get(0).is_click == 2) {
                        return;
                    }
                    // Navigation exceptions are printed and swallowed, so a bad router value does
                    // not crash the tap.
                    try {
                        UIHelper.startActivityByURL(context, videos.get(0).router);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            column1.setData(item.videos.get(1));
            column1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (videos.get(1).is_click == 2) {
                        return;
                    }
                    try {
                        UIHelper.startActivityByURL(context, videos.get(1).router);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // The third cell reads index 2, the highest index any cell uses.
            column2.setData(item.videos.get(2));
            column2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (videos.get(2).is_click == 2) {
                        return;
                    }
                    try {
                        UIHelper.startActivityByURL(context, videos.get(2).router);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
