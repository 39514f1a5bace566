/*
 * Builds the home recommendation screen as one RecyclerView over a mixed list of category,
 * recommendation, banner and app entries. A banner is stored on its own first and only enters the
 * list when addCategorys rebuilds it, giving the order banner (if it has items), category block,
 * then anything appended later. Appended app blocks and recommendation lists follow that head.
 * Each entry's class decides the view type, which decides the layout and holder, and binding casts
 * the entry back to match.
 */
package com.selsarix.tvpi.home.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selsarix.tvpi.R;
import com.selsarix.tvpi.data.category.CategoryAppResp;
import com.selsarix.tvpi.data.category.CategoryMainResp;
import com.selsarix.tvpi.data.home.HomeRecommend;
import com.selsarix.tvpi.data.operationAd.OperationBannerDataModel;
import com.selsarix.tvpi.home.adapter.holder.AppHolder;
import com.selsarix.tvpi.home.adapter.holder.BannerHolder;
import com.selsarix.tvpi.home.adapter.holder.CategoryListHolder;
import com.selsarix.tvpi.home.adapter.holder.RecommendHolder;

import java.util.ArrayList;
import java.util.List;

public class HomeRecommendListAdapter extends RecyclerView.Adapter {
    private static final String TAG = "HomeRecommendListAdapter";
    private Context context;

    private static final int VIEW_TYPE_CATEGORY = 0;
    private static final int VIEW_TYPE_RECOMMEND = 1;
    private static final int VIEW_TYPE_BANNER = 2;
    private static final int VIEW_TYPE_APP = 3;

    private List<Object> items;
    /**
     * Pending banner data, held outside the list until the next addCategorys call places it at the
     * top.
     */
    private OperationBannerDataModel banner;

    public HomeRecommendListAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
        notifyDataSetChanged();
    }

    public void addAll(List<Object> resp) {
        this.items.clear();
        this.items.addAll(resp);
        notifyDataSetChanged();
    }

    /**
     * Only stores the banner and does not notify the view. It shows up after addCategorys is
     * called next.
     */
    public void addBanners(OperationBannerDataModel resp) {
        this.banner = resp;
    }

    /**
     * Clears the pending banner, so the next addCategorys leaves it out. Rows already in the list
     * are not removed here.
     */
    public void removeBanners() {
        this.banner = null;
    }

    /**
     * Restarts the list. The banner goes in first, but only when it exists with a non-empty item
     * list, so the category block sits at position 0 or 1.
     */
    public void addCategorys(CategoryMainResp resp) {
        this.items.clear();
        if (this.banner != null && this.banner.items != null && this.banner.items.size() > 0) {
            this.items.add(this.banner);
        }
        this.items.add(resp);
        notifyDataSetChanged();
    }

    /**
     * Appended after whatever is already present, so call it after addCategorys to keep the
     * category block on top.
     */
    public void addCategoryApps(CategoryAppResp resp) {
        this.items.add(resp);
        notifyDataSetChanged();
    }

    /**
     * Adds every recommendation after the existing rows. An empty list adds nothing but still
     * refreshes.
     */
    public void addHomeRecommendList(List<HomeRecommend> resp) {
        this.items.addAll(resp);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each of the four type constants gets its own layout and holder. Any other value yields
        // null.
        RecyclerView.ViewHolder holder = null;
        if (viewType == VIEW_TYPE_CATEGORY) {
            View view = LayoutInflater.from(context).inflate(R.layout.category_holder_layout, parent,
                    false);
            holder = new CategoryListHolder(view);
        } else if (viewType == VIEW_TYPE_RECOMMEND) {
            View view = LayoutInflater.from(context).inflate(R.layout.recommend_holder_layout, parent, false);
            holder = new RecommendHolder(view);
        } else if (viewType == VIEW_TYPE_BANNER) {
            View view = LayoutInflater.from(context).inflate(R.layout.banner_holder_layout, parent, false);
            holder = new BannerHolder(view);
        } else if (viewType == VIEW_TYPE_APP) {
            View view = LayoutInflater.from(context).inflate(R.layout.app_holder_layout, parent, false);
            holder = new AppHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The casts assume getItemViewType routed this position's entry to the holder built for
        // its class.
        if (holder instanceof CategoryListHolder) {
            ((CategoryListHolder) holder).onBind((CategoryMainResp) items.get(position));
        } else if (holder instanceof RecommendHolder) {
            ((RecommendHolder) holder).onBind((HomeRecommend) items.get(position));
        } else if (holder instanceof BannerHolder) {
            ((BannerHolder) holder).onBind((OperationBannerDataModel) items.get(position));
        } else if (holder instanceof AppHolder) {
            ((AppHolder) holder).onBind((CategoryAppResp) items.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Chooses the view type from the entry's class. Lookup errors are logged, and anything
     * unmatched falls back to the base adapter's default.
     */
    @Override
    public int getItemViewType(int position) {
        try {
            Object type = this.items.get(position);
            if (type instanceof CategoryMainResp) {
                return VIEW_TYPE_CATEGORY;
            } else if (type instanceof HomeRecommend) {
                return VIEW_TYPE_RECOMMEND;
            } else if (type instanceof OperationBannerDataModel) {
                return VIEW_TYPE_BANNER;
            } else if (type instanceof CategoryAppResp) {
                return VIEW_TYPE_APP;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.getItemViewType(position);
    }
}
