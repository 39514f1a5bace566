/*
 * Drives a RecyclerView listing banners and articles from a single untyped list. The runtime class
 * of each entry selects banner or article view type, onCreateViewHolder inflates the matching
 * layout and holder, and onBindViewHolder casts the entry back to that type. addAll swaps in a new
 * list, while addMore appends a further page. Both refresh the whole view.
 */
package com.selsarix.tvpi.home.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selsarix.tvpi.R;
import com.selsarix.tvpi.data.kuyingping.ArticleData;
import com.selsarix.tvpi.data.kuyingping.BannerResp;
import com.selsarix.tvpi.home.adapter.holder.ArticleHolder;
import com.selsarix.tvpi.home.adapter.holder.KYPBannerHolder;

import java.util.ArrayList;
import java.util.List;

public class RecommendMovieAdapter extends RecyclerView.Adapter {
    private static final String TAG = "RecommendMovieAdapter";
    private Context context;
    private static final int VIEW_TYPE_BANNER = 0;
    private static final int VIEW_TYPE_ARTICLE = 1;

    private List<Object> items;

    public RecommendMovieAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    /**
     * Clears before adding, so a refresh or first load replaces any earlier banner and article
     * rows entirely.
     */
    public void addAll(List<Object> resp) {
        this.items.clear();
        this.items.addAll(resp);
        notifyDataSetChanged();
    }

    /**
     * Keeps earlier rows and adds the new page at the end, so paging calls must come after an
     * addAll.
     */
    public void addMore(List<Object> resp) {
        this.items.addAll(resp);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only the banner and article types build a holder. Other values return null.
        RecyclerView.ViewHolder holder = null;
        if (viewType == VIEW_TYPE_BANNER) {
            View view = LayoutInflater.from(context).inflate(R.layout.kyp_banner_holder_layout, parent,
                    false);
            holder = new KYPBannerHolder(view);
        } else if (viewType == VIEW_TYPE_ARTICLE) {
            View view = LayoutInflater.from(context).inflate(R.layout.article_holder_layout, parent, false);
            holder = new ArticleHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each cast matches the class that getItemViewType used to choose this holder's type.
        if (holder instanceof KYPBannerHolder) {
            ((KYPBannerHolder) holder).onBind((BannerResp) items.get(position));
        } else if (holder instanceof ArticleHolder) {
            ((ArticleHolder) holder).onBind((ArticleData) items.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Banner entries map to 0 and article entries to 1. Exceptions are logged, and other classes
     * fall through to the base adapter's default.
     */
    @Override
    public int getItemViewType(int position) {
        try {
            Object type = this.items.get(position);
            if (type instanceof BannerResp) {
                return VIEW_TYPE_BANNER;
            } else if (type instanceof ArticleData) {
                return VIEW_TYPE_ARTICLE;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.getItemViewType(position);
    }
}
