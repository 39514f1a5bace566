/*
 * A percent-layout tile for one long video that shows its poster and album title. All three
 * constructors inflate the same layout into this view and look up the poster, title and
 * update-series views, so setData can be called right after construction. setData stores the
 * model, loads video_poster center-cropped through ImageLoader2 and writes album_title into the
 * title.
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
import com.selsarix.tvpi.module.recommend.widget.Video2ColumnChildView;

public class LongVideo2ColumnChildView extends PercentRelativeLayout {
    /**
     * The log tag takes the simple name of Video2ColumnChildView from the recommend module.
     */
    private static final String logTag = Video2ColumnChildView.class.getSimpleName();

    private Context context;
    private LongVideoListModel videoModel;

    private ImageView posterImage;
    private TextView titleView;
    private TextView updateSeriesView;

    public LongVideo2ColumnChildView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public LongVideo2ColumnChildView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public LongVideo2ColumnChildView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        // Wrap-content is only a default; params given by a parent that adds this view replace it.
        this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is attached with this view as root, so the lookups below find its views.
        inflater.inflate(R.layout.longvideo_2_column_child_view, this);

        posterImage = (ImageView) findViewById(R.id.longvideo_2_column_child_iv_poster);
        titleView = (TextView) findViewById(R.id.longvideo_2_column_child_tv_title);
        updateSeriesView = (TextView) findViewById(R.id.video_2_column_child_tv_update_series);
    }

    /**
     * The model must not be null, since its fields are read directly; the previous model is
     * replaced.
     */
    public void setData(LongVideoListModel model){
        this.videoModel = model;

        ImageLoader2.with(context).load(videoModel.video_poster).centerCrop().into(posterImage);


        titleView.setText(this.videoModel.album_title);


    }
}
