package com.selsarix.tvpi.module.recommend.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsarix.tvpi.R;
import com.selsarix.tvpi.data.newvideo.NewVideo;
import com.selsarix.tvpi.library.base.ImageLoader2;

/**
 * One cell of a three-column video row: poster above title.
 */
public class Video3ColumnChildView extends LinearLayout {
    private ImageView poster;
    private TextView title;

    public Video3ColumnChildView(Context context) {
        this(context, null);
    }

    public Video3ColumnChildView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.video_3_column_child_view, this, true);
        poster = findViewById(R.id.video_3_column_child_iv_poster);
        title = findViewById(R.id.video_3_column_child_tv_title);
    }

    public void setData(NewVideo video) {
        title.setText(video.title);
        ImageLoader2.with(getContext()).load(video.video_poster).centerCrop().into(poster);
    }
}
