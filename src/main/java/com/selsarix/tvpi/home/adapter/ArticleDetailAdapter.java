/*
 * Feeds a RecyclerView with a mixed list of article-detail and related-movie entries held in one
 * untyped list. Each entry's runtime class picks its view type, which picks the layout and holder,
 * and onBindViewHolder casts the entry back to match that holder. Callers either replace the whole
 * list or append a page, and each call triggers a full refresh.
 */
package com.selsarix.tvpi.home.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selsarix.tvpi.R;
import com.selsarix.tvpi.data.kuyingping.ArticleDetailData;
import com.selsarix.tvpi.data.kuyingping.ArticleMoviesData;
import com.selsarix.tvpi.home.adapter.holder.ArticleDetailHolder;
import com.selsarix.tvpi.home.adapter.holder.ArticleMovieHolder;

import java.util.ArrayList;
import java.util.List;

public class ArticleDetailAdapter extends RecyclerView.Adapter {
    private static final String TAG = "ArticleDetailAdapter";
    private Context context;
    private static final int VIEW_TYPE_DETAIL = 0;
    private static final int VIEW_TYPE_MOVIE = 1;

    private List<Object> items;

    public ArticleDetailAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    /**
     * Replaces the current contents with a fresh result set. The list is cleared first, so passing
     * an empty list leaves the view empty.
     */
    public void addAll(List<Object> resp) {
        this.items.clear();
        this.items.addAll(resp);
        notifyDataSetChanged();
    }

    /**
     * Appends a further page after the existing entries without clearing, for example 10 existing
     * plus 5 new gives 15 rows.
     */
    public void addMore(List<Object> resp) {
        this.items.addAll(resp);
        notifyDataSetChanged();
    }

    /**
     * Only the two known view types produce a holder. Any other value leaves the holder as null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == VIEW_TYPE_DETAIL) {
            View view = LayoutInflater.from(context).inflate(R.layout.article_detail_holder_layout, parent,
                    false);
            holder = new ArticleDetailHolder(view);
        } else if (viewType == VIEW_TYPE_MOVIE) {
            View view = LayoutInflater.from(context).inflate(R.layout.article_movie_holder_layout, parent, false);
            holder = new ArticleMovieHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast relies on getItemViewType having sent this position's entry to the matching
        // holder class.
        if (holder instanceof ArticleDetailHolder) {
            ((ArticleDetailHolder) holder).onBind((ArticleDetailData) items.get(position));
        } else if (holder instanceof ArticleMovieHolder) {
            ((ArticleMovieHolder) holder).onBind((ArticleMoviesData) items.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Maps each entry to a view type by its class. An out-of-range position is caught and logged,
     * and unmatched or failed lookups return the base adapter's default.
     */
    @Override
    public int getItemViewType(int position) {
        try {
            Object type = this.items.get(position);
            if (type instanceof ArticleDetailData) {
                return VIEW_TYPE_DETAIL;
            } else if (type instanceof ArticleMoviesData) {
                return VIEW_TYPE_MOVIE;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.getItemViewType(position);
    }
}
