/*
 * Binds a HomeItemGroup row made of a poster image and a horizontal RecyclerView of ItemCard
 * posters. The views, spacing, layout manager and SpeedListAdapter are set up once per holder in
 * initViews. onBind only loads the first title image, swaps the strip's data and replaces the
 * scroll listener. While the strip scrolls, the listener decides from how much of the leftmost
 * child is visible which title URL the poster shows, and reloads the image only when that URL
 * differs from currentUrl.
 */
package com.selsarix.tvpi.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.selsarix.tvpi.R;
import com.selsarix.tvpi.home.list.HomeItemGroup;
import com.selsarix.tvpi.library.base.ImageLoader2;
import com.selsarix.tvpi.module.recommend.RecommendActivity;
import com.selsarix.tvpi.library.utils.ScreenUtils;
import com.selsarix.tvpi.library.views.HorizontalSpaceDecoration;

/**
 * Speed-list row holding a large poster above a horizontal strip; as the strip scrolls, the poster
 * switches between titles[0] and titles[1].
 */
public class SpeedListHolder extends RecyclerView.ViewHolder {

    private static final String TAG = SpeedListHolder.class.getSimpleName();
    private Context context;
    private ImageView posterImage;
    private RecyclerView speedRecyclerView;
    private SpeedListAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Changes only inside the scroll listener. The get(0) load in onBind does not update it, and a
     * rebind does not reset it.
     */
    private String currentUrl = "";


    public SpeedListHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        initViews();
    }

    /**
     * Same setup as the other constructor, but the context is taken from the item view.
     */
    public SpeedListHolder(@NonNull View itemView) {
        super(itemView);
        this.context = itemView.getContext();
        initViews();
    }

    private void initViews() {
        posterImage = itemView.findViewById(R.id.speed_list_iv);
        speedRecyclerView = itemView.findViewById(R.id.speed_list);
        speedRecyclerView.setHasFixedSize(true);
        // The decoration is added here, once per holder, so rebinding a recycled holder does not
        // stack spacing.
        HorizontalSpaceDecoration itemDecoration = new HorizontalSpaceDecoration(ScreenUtils.dp2Px(context, 2.0F), ScreenUtils.dp2Px(context, 2.0F));
        speedRecyclerView.addItemDecoration(itemDecoration);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        speedRecyclerView.setLayoutManager(layoutManager);
        adapter = new SpeedListAdapter(context);
        speedRecyclerView.setAdapter(adapter);
    }

    public void onBind(final HomeItemGroup speedList) {
        // The poster opens RecommendActivity no matter which group is bound.
        posterImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, RecommendActivity.class);
                context.startActivity(intent);
            }
        });

        try {
            // titles needs at least one entry here and two once scrolling starts. If get(0)
            // throws, the strip data and scroll listener are not set for this bind.
            ImageLoader2.with(context).load(speedList.titles.get(0)).centerCrop().into(posterImage);
            adapter.addAll(speedList.items);
            // A recycled holder would otherwise keep the previous group's listener, which reads
            // the old titles.
            speedRecyclerView.clearOnScrollListeners();
            speedRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    try {
                        Rect rect = new Rect();
                        // In this non-reversed horizontal layout, child 0 is the leftmost laid-out
                        // child, which may be partly scrolled off. getGlobalVisibleRect gives the
                        // part of it still on screen.
                        View childView = recyclerView.getChildAt(0);
                        childView.getGlobalVisibleRect(rect);
                        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                        // The half-width check uses integer division. For example, a 300 px card
                        // with 140 px visible gives 140 < 150, so titles[1] is shown.
                        int width = childView.getWidth();
                        String url = "";
                        //第一个item可见部分不足一半或已滑出时显示第二张背景图，否则显示第一张
                        if(firstVisibleItemPosition == 0) {
                            if(rect.right - rect.left < width / 2) url = speedList.titles.get(1);
                            else url = speedList.titles.get(0);
                        }
                        else url = speedList.titles.get(1);
                        // Skips reloading on every scroll pixel and loads only when the chosen URL
                        // changes.
                        if(!currentUrl.equals(url)) {
                            currentUrl = url;
                            ImageLoader2.with(context).load(currentUrl).centerCrop().into(posterImage);
                        }
                    } catch (Exception e) {
                        // A missing child or a titles list shorter than two is logged here, and
                        // the poster keeps its current image.
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }



    }

}
