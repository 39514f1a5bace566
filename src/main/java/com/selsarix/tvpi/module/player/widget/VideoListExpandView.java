package com.selsarix.tvpi.module.player.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsarix.tvpi.data.category.LongVideoListModel;
import com.selsarix.tvpi.data.recommend.ShortVideoListModel;
import com.selsarix.tvpi.library.base.BaseApplication;
import com.selsarix.tvpi.library.utils.UIHelper;
import com.selsarix.tvpi.module.player.video.SampleCoverVideo;
import com.selsarix.tvpi.module.remote.RemoteManager;

import java.util.List;

/**
 * The bar under a short-video row: the video's title (opens its detail page) and source, a "to the TV" button that casts
 * what the row's player plays, and, when the row has related long videos, a button that opens the
 * first of them.
 */
public class VideoListExpandView extends LinearLayout {
    private final TextView titleView;
    private final TextView sourceView;
    private final TextView pushView;
    private final TextView relateView;
    private ShortVideoListModel model;
    private List<LongVideoListModel> longVideos;
    private SampleCoverVideo player;

    public VideoListExpandView(Context context) {
        this(context, null);
    }

    public VideoListExpandView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int pad = dp(8);
        setPadding(pad, pad, pad, pad);
        titleView = new TextView(context);
        titleView.setTextColor(0xFF212121);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        addView(titleView);
        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(HORIZONTAL);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        sourceView = new TextView(context);
        sourceView.setTextColor(0xFF757575);
        bar.addView(sourceView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        relateView = new TextView(context);
        relateView.setTextColor(0xFF1E88E5);
        relateView.setPadding(pad, 0, pad, 0);
        bar.addView(relateView);
        pushView = new TextView(context);
        pushView.setTextColor(0xFF1E88E5);
        pushView.setText("投电视");
        bar.addView(pushView);
        addView(bar);

        titleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (model != null && !TextUtils.isEmpty(model.router)) {
                    UIHelper.startActivityByURL(getContext(), model.router);
                }
            }
        });
        pushView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pushToTv();
            }
        });
        relateView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (longVideos != null && !longVideos.isEmpty()) {
                    LongVideoListModel first = longVideos.get(0);
                    UIHelper.startActivityByURL(getContext(), !TextUtils.isEmpty(first.router) ? first.router
                            : "route://videodetail/" + first.third_album_id);
                }
            }
        });
    }

    private int dp(int v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    public void setData(ShortVideoListModel model, List<LongVideoListModel> longVideos, int position) {
        this.model = model;
        this.longVideos = longVideos;
        titleView.setText(model != null ? model.title : "");
        sourceView.setText(model != null && model.source != null ? model.source : "");
        if (longVideos != null && !longVideos.isEmpty()) {
            relateView.setText("看正片");
            relateView.setVisibility(VISIBLE);
        } else {
            relateView.setVisibility(GONE);
        }
    }

    public void setPlayer(SampleCoverVideo player) {
        this.player = player;
    }

    /** Casts the url the row's player plays (known once extraction finished); nothing before that. */
    private void pushToTv() {
        String url = player != null ? player.getPlayUrl() : null;
        if (TextUtils.isEmpty(url) || !(getContext() instanceof Activity)) {
            return;
        }
        player.onVideoPause();
        RemoteManager.getInstance(BaseApplication.getContext())
                .pushShortVideo((Activity) getContext(), url, model != null ? model.title : "");
    }
}
