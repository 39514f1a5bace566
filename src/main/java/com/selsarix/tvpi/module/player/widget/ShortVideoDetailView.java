package com.selsarix.tvpi.module.player.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsarix.tvpi.data.category.LongVideoListModel;
import com.selsarix.tvpi.data.recommend.ShortVideoListModel;
import com.selsarix.tvpi.library.utils.UIHelper;
import com.selsarix.tvpi.module.player.relate.RelateLongVideoAdapter;

import java.util.List;

/**
 * Header of the short-video detail list: title, source and description of the video, then the
 * long videos related to it in a horizontal strip.
 */
public class ShortVideoDetailView extends LinearLayout {
    private final TextView titleView;
    private final TextView infoView;
    private final TextView descView;
    private final TextView relateTitle;
    private final RecyclerView relateList;
    private final RelateLongVideoAdapter relateAdapter;

    public ShortVideoDetailView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        setPadding(pad, pad, pad, pad);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setTextColor(0xFF212121);
        addView(titleView);
        infoView = new TextView(context);
        infoView.setTextColor(0xFF757575);
        addView(infoView);
        descView = new TextView(context);
        descView.setTextColor(0xFF424242);
        addView(descView);
        relateTitle = new TextView(context);
        relateTitle.setText("相关正片");
        relateTitle.setTextColor(0xFF212121);
        relateTitle.setVisibility(GONE);
        addView(relateTitle);
        relateList = new RecyclerView(context);
        relateList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        relateAdapter = new RelateLongVideoAdapter(context);
        relateAdapter.setOnItemClickListener(new RelateLongVideoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, LongVideoListModel model) {
                UIHelper.startActivityByURL(getContext(), !TextUtils.isEmpty(model.router) ? model.router
                        : "route://videodetail/" + model.third_album_id);
            }
        });
        relateList.setAdapter(relateAdapter);
        relateList.setVisibility(GONE);
        addView(relateList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setData(ShortVideoListModel video) {
        if (video == null) {
            return;
        }
        titleView.setText(video.title);
        String info = video.source != null ? video.source : "";
        if (video.push_cnt > 0) {
            info += "  " + video.push_cnt + "次投屏";
        }
        infoView.setText(info);
        descView.setText(video.description != null ? video.description : "");
    }

    public void setRelatedLongVideo(List<LongVideoListModel> list) {
        boolean any = list != null && !list.isEmpty();
        if (any) {
            relateAdapter.addAll(list);
        }
        relateTitle.setVisibility(any ? VISIBLE : GONE);
        relateList.setVisibility(any ? VISIBLE : GONE);
    }
}
