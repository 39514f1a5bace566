/*
 * Feeds a RecyclerView with mixed search results held in one Object list: long-video items, a "更多"
 * marker string, an app list and short-video items. getItemViewType tells them apart by their
 * runtime class. onCreateViewHolder inflates a holder for each type and keeps the latest load-more
 * and app-list holders, so setLongVideoLoadType and updateTVAppData can reach them. The search
 * keyword is a static field set through setKeyWord. Both setTitle and the app-list binding read
 * it, so it should be set before results are bound.
 */
package com.selsarix.tvpi.module.search.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selsarix.tvpi.R;
import com.selsarix.tvpi.data.appstore.AppListData;
import com.selsarix.tvpi.data.search.LongVideoSearchResultItem;
import com.selsarix.tvpi.data.search.VideoSearchResultItem;
import com.selsarix.tvpi.module.remote.RemoteManager;
import com.selsarix.tvpi.module.search.holder.AppListHolder;
import com.selsarix.tvpi.module.search.holder.LoadMoreViewHolder;
import com.selsarix.tvpi.module.search.holder.VideoItemHolder;
import com.selsarix.tvpi.module.search.holder.VideoItemViewHolder;

import java.util.ArrayList;
import java.util.List;

public class SearchResultAdapter extends RecyclerView.Adapter {

    private static final String TAG = "c";
    private static final int ITEM_TYPE_LONG_VIDEO = 0;
    private static final int ITEM_TYPE_MORE = 1;
    private static final int ITEM_TYPE_APP = 2;
    private static final int ITEM_TYPE_SHORT_VIDEO = 3;
    /**
     * Static, so every instance and the static setTitle share one keyword, and a later setKeyWord
     * changes highlighting for all of them.
     */
    private static String keyword;
    private AppListHolder.OnInitCallback bindCallback;
    private LoadMoreViewHolder.LoadMoreListener moreListener;
    private LoadMoreViewHolder longVideoHolder;
    private AppListHolder appHolder;
    private List<Object> items;
    private Activity activity;
    private BindCallback appBindCallback;
    /**
     * Holds the last load type passed to addLongVideoData or addMoreLongVideoData. It decides
     * whether the marker stays, and it is passed to the load-more row when that row is bound.
     */
    private int loadType;

    public SearchResultAdapter(Activity activity, AppListHolder.OnInitCallback bindCallback, LoadMoreViewHolder.LoadMoreListener moreListener) {
        this.activity = activity;
        items = new ArrayList<>();
        this.bindCallback = bindCallback;
        this.moreListener = moreListener;
    }

    public static void setTitle(String title, TextView titleView) {
        if (TextUtils.isEmpty(title)) {
            return;
        }

        // Only the first occurrence is coloured and bolded. For example, title "abcabc" with
        // keyword "bc" gives start 1 and end 3.
        if (title.contains(keyword)) {
            int start = title.indexOf(keyword);
            int end = start + keyword.length();
            SpannableString spanStr = new SpannableString(title);
            spanStr.setSpan(new ForegroundColorSpan(titleView.getResources().getColor(R.color.c_7)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanStr.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            titleView.setText(spanStr);
        } else {
            titleView.setText(title);
        }

    }

    public void addAppData(AppListData data) {
        try {
            // An empty app list or a missing first entry throws here, and the catch then drops
            // through to the positional insert below.
            if (data.appList.get(0).appName.equals(keyword)) {
                // an app list whose first app is named like the keyword goes on top
                items.add(0, data);
                notifyDataSetChanged();
                return;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Otherwise the app list goes second when a long-video item leads, and first in any other
        // case. For example, [long, long, "更多"] becomes [long, app, long, "更多"].
        if (items.size() > 0 && items.get(0) != null && items.get(0) instanceof LongVideoSearchResultItem) {
            items.add(1, data);
        } else {
            items.add(0, data);
        }

        notifyDataSetChanged();
    }

    public void addLongVideoData(List<LongVideoSearchResultItem> longVideoData, int loadType) {
        items.addAll(longVideoData);
        this.loadType = loadType;
        // Load type 1 appends the marker after these items, so a load-more row follows them.
        if (this.loadType == 1) {
            items.add("更多");
        }

        notifyDataSetChanged();
    }

    public void addMoreLongVideoData(List<LongVideoSearchResultItem> longVideoData, int loadType) {
        this.loadType = loadType;
        // New items go in just before the marker, which keeps it at the end of the long-video run,
        // so the marker must already be in the list. For any type other than 1 the marker is then
        // removed.
        int index = items.indexOf("更多");
        items.addAll(index, longVideoData);

        if (this.loadType != 1) {
            items.remove("更多");
        }

        notifyDataSetChanged();
    }

    public void addShortVideoData(List<VideoSearchResultItem> shortVideoData) {
        items.addAll(shortVideoData);
        notifyDataSetChanged();
    }

    public void clearData() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        try {
            Object obj = items.get(position);
            if (obj instanceof LongVideoSearchResultItem) {
                return ITEM_TYPE_LONG_VIDEO;
            } else if (obj instanceof String) {
                return ITEM_TYPE_MORE;
            } else if (obj instanceof VideoSearchResultItem) {
                return ITEM_TYPE_SHORT_VIDEO;
            } else if (obj instanceof AppListData) {
                return ITEM_TYPE_APP;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Classes not listed fall back to RecyclerView's default view type 0, the same value as
        // ITEM_TYPE_LONG_VIDEO.
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatch goes by holder class, which follows the view type chosen for the same position.
        if (holder instanceof VideoItemHolder) {
            VideoItemHolder itemHolder = (VideoItemHolder) holder;
            itemHolder.onBind((LongVideoSearchResultItem) items.get(position));
        } else if (holder instanceof LoadMoreViewHolder) {
            LoadMoreViewHolder vh = (LoadMoreViewHolder) holder;
            vh.onBind(loadType);
        } else if (holder instanceof VideoItemViewHolder) {
            VideoItemViewHolder vh = (VideoItemViewHolder) holder;
            vh.onBind((VideoSearchResultItem) items.get(position));
        } else if (holder instanceof AppListHolder) {
            AppListHolder vh = (AppListHolder) holder;
            // The keyword is handed over before onBind, so the holder already has it while
            // binding.
            vh.setKeyWord(keyword);
            vh.onBind((AppListData) items.get(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;

        if (viewType == ITEM_TYPE_LONG_VIDEO) {
            View view = LayoutInflater.from(activity).inflate(R.layout.search_long_video_holder_layout, parent, false);
            vh = new VideoItemHolder(view);
        } else if (viewType == ITEM_TYPE_MORE) {
            View view = LayoutInflater.from(activity).inflate(R.layout.search_long_video_more_holder_layout, parent, false);
            // Only the most recently created load-more holder is kept, and setLongVideoLoadType
            // reaches only that one.
            longVideoHolder = new LoadMoreViewHolder(view, moreListener);
            vh = longVideoHolder;
        } else if (viewType == ITEM_TYPE_SHORT_VIDEO) {
            View view = LayoutInflater.from(activity).inflate(R.layout.search_short_video_holder_layout, parent, false);
            vh = new VideoItemViewHolder(view);
        } else if (viewType == ITEM_TYPE_APP) {
            View view = LayoutInflater.from(activity).inflate(R.layout.search_app_holder_layout, parent, false);
            // As with the load-more row, only the latest app-list holder is kept for
            // updateTVAppData.
            appHolder = new AppListHolder(view, bindCallback);
            vh = appHolder;
        }

        return vh;
    }

    public void setKeyWord(String keyword) {
        SearchResultAdapter.keyword = keyword;
    }

    public void setLongVideoLoadType(int type) {
        // Before a load-more row has been created, this call does nothing. updateTVAppData behaves
        // the same way for the app row.
        if (longVideoHolder != null) {
            longVideoHolder.setType(type);
        }
    }

    public void updateTVAppData(String data) {
        if (appHolder != null) {
            appHolder.updateTVAppData(data);
        }
    }

    public interface BindCallback {
        void onBind(RemoteManager.AppStatusListener listener);
    }
}
