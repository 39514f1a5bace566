/*
 * Builds the home screen list from several kinds of data (an optional operation banner, the
 * category block, category apps, recommendations and stream entries) and renders each with its own
 * holder, picked by the entry's class. Content is assembled in steps: addBanners stores a banner
 * without showing it, then addCategorys clears the list and puts that banner first when it has
 * items, followed by the categories. addCategoryApps and addHomeRecommendList append after them. A
 * banner must therefore be set before addCategorys for it to appear, and later appends keep the
 * order in which they are called.
 */
package com.selsarix.tvpi.home.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.selsarix.tvpi.R;
import com.selsarix.tvpi.data.category.CategoryAppResp;
import com.selsarix.tvpi.data.category.CategoryMainResp;
import com.selsarix.tvpi.data.home.HomeRecommend;
import com.selsarix.tvpi.data.kuyingping.StreamData;
import com.selsarix.tvpi.data.operationAd.OperationBannerDataModel;
import com.selsarix.tvpi.home.adapter.holder.BannerHolder;
import com.selsarix.tvpi.home.adapter.holder.CategoryAppHolder;
import com.selsarix.tvpi.home.adapter.holder.CategoryListHolder;
import com.selsarix.tvpi.home.adapter.holder.KYPHolder;
import com.selsarix.tvpi.home.adapter.holder.RecommendHolder;

import java.util.ArrayList;
import java.util.List;

public class HomeAdapter extends RecyclerView.Adapter {
    private static final String TAG = "c";
    private Context context;
    private static final int TYPE_CATEGORY = 0;
    private static final int TYPE_RECOMMEND = 1;
    private static final int TYPE_BANNER = 2;
    private static final int TYPE_APP = 3;
    private static final int TYPE_KYP = 4;
    /**
     * Mixed entries whose classes map one to one onto the TYPE_ constants in getItemViewType.
     */
    private List<Object> items;
    /**
     * Pending banner, read only by addCategorys; it becomes a list item only when that call copies
     * it in.
     */
    private OperationBannerDataModel banner;

    public HomeAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
        notifyDataSetChanged();
    }

    /**
     * Replaces the list wholesale, bypassing the banner logic; of the methods here, it is the only
     * one that can insert StreamData entries.
     */
    public void addAll(List<Object> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * No notify here: the banner becomes visible only on the next addCategorys call.
     */
    public void addBanners(OperationBannerDataModel banner) {
        this.banner = banner;
    }

    public void addCategoryApps(CategoryAppResp appResp) {
        items.add(appResp);
        notifyDataSetChanged();
    }

    /**
     * Resets the list. For example, with a banner of 3 items set, the result is [banner,
     * categorys]; with a null or empty banner it is just [categorys]. Apps or recommendations
     * added earlier are dropped.
     */
    public void addCategorys(CategoryMainResp categorys) {
        items.clear();
        if (null != banner && null != banner.items && banner.items.size() > 0) {
            items.add(banner);
        }
        items.add(categorys);
        notifyDataSetChanged();
    }

    public void addHomeRecommendList(List<HomeRecommend> recommendList) {
        items.addAll(recommendList);
        notifyDataSetChanged();
    }

    /**
     * Like addBanners, this only affects the next addCategorys; a banner already in the list stays
     * until then.
     */
    public void removeBanners() {
        banner = null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        try {
            final Object object = items.get(position);
            if (object instanceof CategoryMainResp) {
                return TYPE_CATEGORY;
            } else if (object instanceof HomeRecommend) {
                return TYPE_RECOMMEND;
            } else if (object instanceof OperationBannerDataModel) {
                return TYPE_BANNER;
            } else if (object instanceof CategoryAppResp) {
                return TYPE_APP;
            } else if (object instanceof StreamData) {
                return TYPE_KYP;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Entries of any other class get RecyclerView's default type 0, which equals
        // TYPE_CATEGORY.
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder class that onCreateViewHolder built for this view type, so each
        // cast matches the entry class that produced that type.
        if (holder instanceof CategoryListHolder) {
            ((CategoryListHolder) holder).onBind((CategoryMainResp) items.get(position));
        } else if (holder instanceof RecommendHolder) {
            ((RecommendHolder) holder).onBind((HomeRecommend) items.get(position));
        } else if (holder instanceof BannerHolder) {
            ((BannerHolder) holder).onBind((OperationBannerDataModel) items.get(position));
        } else if (holder instanceof CategoryAppHolder) {
            ((CategoryAppHolder) holder).onBind((CategoryAppResp) items.get(position));
        } else if (holder instanceof KYPHolder) {
            ((KYPHolder) holder).onBind((StreamData) items.get(position));
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == TYPE_CATEGORY) {
            View view = LayoutInflater.from(context).inflate(R.layout.category_holder_layout, parent, false);
            viewHolder = new CategoryListHolder(view);
        } else if (viewType == TYPE_RECOMMEND) {
            View view = LayoutInflater.from(context).inflate(R.layout.recommend_holder_layout, parent, false);
            viewHolder = new RecommendHolder(view);
        } else if (viewType == TYPE_BANNER) {
            View view = LayoutInflater.from(context).inflate(R.layout.banner_holder_layout, parent, false);
            viewHolder = new BannerHolder(view);
        } else if (viewType == TYPE_APP) {
            View view = LayoutInflater.from(context).inflate(R.layout.app_holder_layout, parent, false);
            viewHolder = new CategoryAppHolder(view);
        } else if (viewType == TYPE_KYP) {
            View view = LayoutInflater.from(context).inflate(R.layout.kyp_banner_holder_layout, parent, false);
            viewHolder = new KYPHolder(view);
        }
        return viewHolder;
    }

}
