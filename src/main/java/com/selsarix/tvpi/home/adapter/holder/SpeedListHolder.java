/*
 * Binds a home row made of a header image and a horizontal list of items; clicking the header
 * opens RecommendActivity. onBind loads the group's first title URL into the header, fills the
 * list adapter, and adds a scroll listener. That listener switches the header to the second title
 * URL once the first item is mostly scrolled away, and back again when the item returns.
 * currentImageUrl remembers the shown URL, so the image is reloaded only when the chosen URL
 * changes.
 */
package com.selsarix.tvpi.home.adapter.holder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsarix.tvpi.R;
import com.selsarix.tvpi.home.list.HomeItemGroup;
import com.selsarix.tvpi.home.adapter.SpeedListAdapter;
import com.selsarix.tvpi.library.base.ImageLoader2;
import com.selsarix.tvpi.library.utils.ScreenUtils;
import com.selsarix.tvpi.library.views.HorizontalSpaceDecoration;
import com.selsarix.tvpi.module.recommend.RecommendActivity;

public class SpeedListHolder extends RecyclerView.ViewHolder {

    private static final String TAG = "i";

    private ImageView speedImageView;
    private RecyclerView speedList;
    private LinearLayoutManager layoutManager;
    private SpeedListAdapter adapter;

    private Context context;


    /**
     * Compared on every scroll event, so the header is reloaded only when the chosen URL differs
     * from this one.
     */
    private String currentImageUrl = "";


    public SpeedListHolder(@NonNull View itemView) {
        super(itemView);

        context = itemView.getContext();

        initViews();
    }

    public void onBind(final HomeItemGroup group) {

        speedImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, RecommendActivity.class);
                context.startActivity(intent);
            }
        });

        try {
            ImageLoader2.with(context).load(group.titles.get(0)).centerCrop().into(speedImageView);
            currentImageUrl = group.titles.get(0);
            adapter.addAll(group.items);
            // Removes the listener from an earlier bind, whose captured group would otherwise keep
            // switching the header to the old group's images.
            speedList.clearOnScrollListeners();
            speedList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    try {
                        Rect rect = new Rect();
                        // If the list has no children, firstView is null and the resulting
                        // exception is caught, leaving the header as it is.
                        View firstView = recyclerView.getChildAt(0);
                        firstView.getGlobalVisibleRect(rect);
                        int left = rect.left;
                        int right = rect.right;
                        int firstPosition = layoutManager.findFirstVisibleItemPosition();
                        String curUrl;
                        int imageWidth = firstView.getWidth();
                        // switch the header image once the first item is less than half visible
                        if (firstPosition == 0) {
                            // Example: an item 200 px wide with only 90 px visible gives 90 < 100,
                            // so the second title is chosen; at 100 px or more the first title is
                            // kept. A group with fewer than two titles throws here, and the
                            // exception is caught.
                            if ((right - left) < imageWidth / 2) {
                                curUrl = group.titles.get(1);
                            } else {
                                curUrl = group.titles.get(0);
                            }
                        } else {
                            curUrl = group.titles.get(1);
                        }
                        if (!currentImageUrl.equals(curUrl)) {
                            currentImageUrl = curUrl;
                            ImageLoader2.with(context).load(curUrl).centerCrop().into(speedImageView);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    private void initViews() {
        speedImageView = itemView.findViewById(R.id.speed_list_iv);
        speedList = itemView.findViewById(R.id.speed_list);
        // Tells RecyclerView that the list's own size does not depend on adapter contents, so
        // content changes need not relayout the list itself.
        speedList.setHasFixedSize(true);

        HorizontalSpaceDecoration itemDecoration = new HorizontalSpaceDecoration(ScreenUtils.dp2Px(context, 2), ScreenUtils.dp2Px(context, 2));
        speedList.addItemDecoration(itemDecoration);

        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        speedList.setLayoutManager(layoutManager);

        adapter = new SpeedListAdapter(context);
        speedList.setAdapter(adapter);
    }

    /**
     * This variant takes the context from the caller instead of the item view. The context is
     * assigned before initViews because that method uses it to convert dp values and to build the
     * layout manager and the adapter.
     */
    public SpeedListHolder(Context context, View itemView) {
        super(itemView);

        this.context = context;

        initViews();
    }

}
