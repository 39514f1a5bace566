package com.selsarix.tvpi.home;

import android.content.Context;
import android.view.View;

import com.liaoinstan.springview.widget.SpringView;
import com.selsarix.tvpi.R;
import com.selsarix.tvpi.library.views.LoadMoreFooterView;
import com.selsarix.tvpi.library.views.LoadTipsView;
import com.selsarix.tvpi.library.views.RefreshHeaderView;

/**
 * What the feed lists (home, category, category filter, recommend, film articles) share: pulling
 * down or a tap on the load tips reloads, pulling up loads more; the load tips' texts.
 */
public final class FeedLists {

    private FeedLists() {
    }

    public static void bind(SpringView springView, LoadTipsView loadTipsView, final Runnable reload,
                            final Runnable loadMore) {
        Context context = springView.getContext();
        springView.setType(SpringView.Type.FOLLOW);
        springView.setHeader(new RefreshHeaderView(context));
        springView.setFooter(new LoadMoreFooterView(context));
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                reload.run();
            }

            @Override
            public void onLoadmore() {
                loadMore.run();
            }
        });
        loadTipsView.setLoadTipsOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reload.run();
            }
        });
    }

    /** "no network" (tap to retry), "no data", or the spinner (STATE_LOADING). */
    public static void showTips(LoadTipsView loadTipsView, int state) {
        Context context = loadTipsView.getContext();
        String text = state == LoadTipsView.STATE_NO_NETWORK ? context.getString(R.string.feed_no_network)
                : state == LoadTipsView.STATE_NO_DATA ? context.getString(R.string.feed_no_data) : "";
        loadTipsView.setVisibility(View.VISIBLE);
        loadTipsView.setLoadTips(text, state);
    }
}
