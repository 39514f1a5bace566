/*
 * Shows a mixed list of BannerResp and ArticleData objects, picking the row layout from each
 * item's runtime class. getItemViewType maps the class to a view type, onCreateViewHolder inflates
 * the matching layout and holder, and onBindViewHolder casts the item back to that class for the
 * holder's onBind. addAll replaces the list and addMore appends to it, and both refresh the whole
 * list.
 */
package com.selsarix.tvpi.home.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.selsarix.tvpi.R;
import com.selsarix.tvpi.data.kuyingping.ArticleData;
import com.selsarix.tvpi.data.kuyingping.BannerResp;
import com.selsarix.tvpi.home.adapter.holder.ArticleHolder;
import com.selsarix.tvpi.home.adapter.holder.KYPBannerHolder;

import java.util.ArrayList;
import java.util.List;

public class KypListAdapter extends RecyclerView.Adapter {
    private static final String LOG_TAG = "f";
    private Context context;
    private List<Object> items;

    public KypListAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<Object>();
    }

    /**
     * Clears before copying, so passing an empty list empties the adapter. notifyDataSetChanged
     * rebinds every row because positions are not tracked across calls.
     */
    public void addAll(List<Object> items){
        this.items.clear();
        this.items.addAll(items);

        notifyDataSetChanged();
    }

    public void addMore(List<Object> items){
        this.items.addAll(items);

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The fallback from the base adapter is 0, the same value as VIEW_TYPE_BANNER. An index that
     * is out of range is printed and then handled the same way.
     */
    @Override
    public int getItemViewType(int position) {
        try {
            Object item = items.get(position);
            if (item instanceof BannerResp) {
                return VIEW_TYPE_BANNER;
            } else if (item instanceof ArticleData) {
                return VIEW_TYPE_ARTICLE;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return  super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof KYPBannerHolder) {
            KYPBannerHolder vh = (KYPBannerHolder) holder;
            vh.onBind((BannerResp) items.get(position));

        } else if (holder instanceof ArticleHolder) {
            ArticleHolder vh = (ArticleHolder) holder;
            vh.onBind((ArticleData) items.get(position));
        }
    }

    /**
     * getItemViewType only yields 0 or 1, so one of the two branches always matches and a holder
     * is returned.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        if (viewType == VIEW_TYPE_BANNER) {
            View view = LayoutInflater.from(context).inflate(R.layout.kyp_banner_holder_layout,
                    parent, false);
            holder = new KYPBannerHolder(view);
        } else if (viewType == VIEW_TYPE_ARTICLE) {
            View view = LayoutInflater.from(context).inflate(R.layout.article_holder_layout,
                    parent, false);
            holder = new ArticleHolder(view);
        }
        return holder;
    }

    private static final int VIEW_TYPE_BANNER = 0;
    private static final int VIEW_TYPE_ARTICLE = 1;
}
