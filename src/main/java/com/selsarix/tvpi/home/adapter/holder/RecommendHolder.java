/*
 * Renders one home recommendation row: a title, a "more" link and a horizontal list of long
 * videos. The constructor configures the inner RecyclerView once. Each onBind sets the title,
 * rebinds both click paths to routes carried in the data, and attaches a new LongVideoAdapter.
 * Item taps open the tapped video's router URL and log an analytics event with its album title.
 */
package com.selsarix.tvpi.home.adapter.holder;

import android.content.Context;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.selsarix.tvpi.R;
import com.selsarix.tvpi.base.MyApplication;
import com.selsarix.tvpi.data.category.LongVideoListModel;
import com.selsarix.tvpi.data.home.HomeRecommend;
import com.selsarix.tvpi.module.player.adapter.LongVideoAdapter;
import com.selsarix.tvpi.library.utils.ScreenUtils;
import com.selsarix.tvpi.utils.LoginUtils;
import com.selsarix.tvpi.library.views.HorizontalSpaceDecoration;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class RecommendHolder extends RecyclerView.ViewHolder {

    private static final String TAG = "RecommendHolder";

    private Context context;
    private TextView titleView;
    private View moreView;
    private RecyclerView recyclerView;
    private LongVideoAdapter adapter;

    public RecommendHolder(View itemView) {
        super(itemView);

        context = itemView.getContext();
        titleView = (TextView) itemView.findViewById(R.id.recommend_holder_title);
        moreView = itemView.findViewById(R.id.recommend_holder_more);
        recyclerView = (RecyclerView) itemView.findViewById(R.id.recommend_holder_recyclerview);

        // Fixed size lets the inner list skip re-measuring itself when its adapter contents
        // change.
        recyclerView.setHasFixedSize(true);

        HorizontalSpaceDecoration item = new HorizontalSpaceDecoration(
                ScreenUtils.dp2Px(context, 20),
                ScreenUtils.dp2Px(context, 10));

        recyclerView.addItemDecoration(item);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
    }

    public void onBind(final HomeRecommend data) {
        // The row updates whenever there is data, even with no videos, so the title, link and list
        // do not keep the state from the previous bind.
        if (data != null) {
            titleView.setText(data.title);

            // The listener captures this bind's data, so replacing it on every bind keeps the link
            // pointing at the current row's router.
            moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoginUtils.startActivityByURL(context, data.router);
                }
            });

            // A fresh adapter per bind keeps items from the row this holder showed before out of
            // the new list.
            adapter = new LongVideoAdapter(context);
            adapter.setOnItemClickListener(new LongVideoAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View v, int position, LongVideoListModel data) {
                    if (data != null) {
                        LoginUtils.startActivityByURL(context, data.router);

                        Map<String, String> map = new HashMap<String, String>();
                        map.put("album_title", data.album_title);
                        MobclickAgent.onEvent(MyApplication.getContext(), "click_category_recommand_app_item", map);
                    }
                }
            });

            recyclerView.setAdapter(adapter);

            // A null video list leaves the new adapter empty, which still clears the previous
            // row's videos.
            if (data.video_list != null) {
                adapter.addAll(data.video_list);
            }
        }
    }
}
