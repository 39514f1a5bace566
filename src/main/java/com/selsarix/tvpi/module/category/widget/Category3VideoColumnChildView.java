/*
 * A percent-layout tile for one long video that shows its poster and album title. All three
 * constructors inflate the same layout into this view and look up the poster, title and
 * update-series text views. setData loads video_poster into the poster center-cropped and writes
 * album_title into the title.
 */
package com.selsarix.tvpi.module.category.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.percentlayout.widget.PercentRelativeLayout;

import com.selsarix.tvpi.R;
import com.selsarix.tvpi.data.category.LongVideoListModel;
import com.selsarix.tvpi.library.base.ImageLoader2;

/**
 * Extending PercentRelativeLayout gives the children of the inflated layout percent-based layout
 * params, so they can size against this view.
 */
public class Category3VideoColumnChildView extends PercentRelativeLayout {
    private static final String logTag = Category3VideoColumnChildView.class.getSimpleName();
    private Context context;
    private LongVideoListModel videoModel;

    private ImageView posterImage;
    private TextView titleView;
    private TextView updateSeriesView;

    public Category3VideoColumnChildView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public Category3VideoColumnChildView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public Category3VideoColumnChildView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        // Wrap-content is only a default; params given when a parent adds this view replace it.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is attached with this view as root, so the three lookups below find its
        // views.
        inflater.inflate(R.layout.category_3_video_column_child_view, this);

        posterImage = (ImageView) findViewById(R.id.category_3_video_column_child_iv_poster);
        titleView = (TextView) findViewById(R.id.category_3_video_column_child_tv_title);
        updateSeriesView = (TextView) findViewById(R.id.category_3_video_column_child_tv_update_series);
    }

    /**
     * The model must not be null; video_poster and album_title are read straight from its fields.
     */
    public void setData(LongVideoListModel model){
        videoModel = model;

        ImageLoader2.with(context).load(videoModel.video_poster).centerCrop().into(posterImage);

        titleView.setText(videoModel.album_title);

    }
}
