package com.selsarix.tvpi.module.recommend.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsarix.tvpi.R;
import com.selsarix.tvpi.data.recommend.ShortVideoListModel;
import com.selsarix.tvpi.library.base.ImageLoader2;

/**
 * One short-video cell: poster above title.
 */
public class Video2ColumnChildView extends LinearLayout {
    private ImageView poster;
    private TextView title;

    public Video2ColumnChildView(Context context) {
        this(context, null);
    }

    public Video2ColumnChildView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.video_2_column_child_view, this, true);
        poster = findViewById(R.id.video_2_column_child_iv_poster);
        title = findViewById(R.id.video_2_column_child_tv_title);
    }

    public void setData(ShortVideoListModel video) {
        title.setText(video.title);
        ImageLoader2.with(getContext()).load(video.video_poster).centerCrop().into(poster);
    }
}
