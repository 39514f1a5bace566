/*
 * Shows a mixed list of article detail and article movie entries in a RecyclerView, choosing a row
 * layout and holder from the runtime class of each entry. getItemViewType maps each entry to one
 * of two type codes, onCreateViewHolder inflates the matching layout, and onBindViewHolder casts
 * the entry at that position for its holder. addAll replaces the list and addMore extends it, each
 * followed by a full refresh.
 */
package com.selsarix.tvpi.home.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.selsarix.tvpi.R;
import com.selsarix.tvpi.data.kuyingping.ArticleDetailData;
import com.selsarix.tvpi.data.kuyingping.ArticleMoviesData;
import com.selsarix.tvpi.home.adapter.holder.ArticleDetailHolder;
import com.selsarix.tvpi.home.adapter.holder.ArticleVideoHolder;

import java.util.ArrayList;
import java.util.List;

public class ArticleAdapter extends RecyclerView.Adapter {
    private static final String TAG = "b";
    private Context context;
    private static final int ARTICLE_DETAIL_TYPE = 0;
    private static final int ARTICLE_MOVIE_TYPE = 1;

    /**
     * Holds ArticleDetailData and ArticleMoviesData objects side by side; the class of each
     * element decides its row type.
     */
    private List<Object> items;

    public ArticleAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    /**
     * Replaces the whole list; clearing first means a second call never leaves rows from the
     * previous data.
     */
    public void addAll(List<Object> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Appends to the current entries for paging; the full notify rebinds every visible row, not
     * only the new ones.
     */
    public void addMore(List<Object> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        try {
            final Object object = items.get(position);
            if (object instanceof ArticleDetailData) {
                return ARTICLE_DETAIL_TYPE;
            } else if (object instanceof ArticleMoviesData) {
                return ARTICLE_MOVIE_TYPE;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Entries of any other class fall back to RecyclerView's default type 0, the same code as
        // ARTICLE_DETAIL_TYPE.
        return super.getItemViewType(position);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ArticleDetailHolder) {
            ((ArticleDetailHolder) holder).onBind((ArticleDetailData) items.get(position));
        }else if (holder instanceof ArticleVideoHolder){
            ((ArticleVideoHolder) holder).onBind((ArticleMoviesData) items.get(position));
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == ARTICLE_DETAIL_TYPE) {
            View view = LayoutInflater.from(context).inflate(R.layout.article_detail_holder_layout, parent, false);
            viewHolder = new ArticleDetailHolder(view);
        } else if (viewType == ARTICLE_MOVIE_TYPE) {
            View view = LayoutInflater.from(context).inflate(R.layout.article_movie_holder_layout, parent, false);
            viewHolder = new ArticleVideoHolder(view);
        }
        return viewHolder;
    }
}
