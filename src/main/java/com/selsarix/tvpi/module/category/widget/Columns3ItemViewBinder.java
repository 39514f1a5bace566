package com.selsarix.tvpi.module.category.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selsarix.tvpi.R;
import com.selsarix.tvpi.data.category.LongVideoListModel;
import com.selsarix.tvpi.library.base.Logger2;
import com.selsarix.tvpi.library.utils.UIHelper;

import me.drakeet.multitype.ItemViewBinder;

/**
 * One row of up to three long videos (poster and title); a tap opens the video's router link.
 * Cells past the row's videos are hidden.
 */
public class Columns3ItemViewBinder extends ItemViewBinder<LongVideoListData, Columns3ItemViewBinder.Holder> {
    private static final String TAG = "Columns3ItemViewBinder";

    /** The page the rows are shown on, for the log of taps. */
    private String fromTagName;

    public void setFromTagName(String fromTagName) {
        this.fromTagName = fromTagName;
    }

    @NonNull
    @Override
    protected Holder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new Holder(inflater.inflate(R.layout.columns_3_video_item_view, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull Holder holder, @NonNull LongVideoListData item) {
        for (int i = 0; i < holder.columns.length; i++) {
            Category3VideoColumnChildView column = holder.columns[i];
            if (item.videos != null && i < item.videos.size()) {
                final LongVideoListModel video = item.videos.get(i);
                column.setVisibility(View.VISIBLE);
                column.setData(video);
                column.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Logger2.d(TAG, "open " + video.router + " from " + fromTagName);
                        UIHelper.startActivityByURL(v.getContext(), video.router);
                    }
                });
            } else {
                column.setVisibility(View.INVISIBLE);
                column.setOnClickListener(null);
            }
        }
    }

    static class Holder extends RecyclerView.ViewHolder {
        final Category3VideoColumnChildView[] columns;

        Holder(View itemView) {
            super(itemView);
            columns = new Category3VideoColumnChildView[]{
                    itemView.findViewById(R.id.columns_3_item_column_0),
                    itemView.findViewById(R.id.columns_3_item_column_1),
                    itemView.findViewById(R.id.columns_3_item_column_2)};
        }
    }
}
