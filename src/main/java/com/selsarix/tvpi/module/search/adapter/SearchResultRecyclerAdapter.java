/*
 * Shows video search results with a poster and a title on each row, and colours the first
 * occurrence of keyword in each title through HTML. Each row view gets the adapter as its click
 * listener and its bound position as its tag. onClick reads that tag and forwards it to the
 * OnItemClickListener set through setOnItemClickListener. addAll replaces the list and addMore
 * appends to it, and both redraw every row.
 */
package com.selsarix.tvpi.module.search.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selsarix.tvpi.R;
import com.selsarix.tvpi.data.search.VideoSearchResultItem;
import com.selsarix.tvpi.library.base.ImageLoader2;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class SearchResultRecyclerAdapter extends RecyclerView.Adapter<SearchResultRecyclerAdapter.ResultViewHolder> implements View.OnClickListener {

    private static final String TAG = "SearchResultRecyclerCol";
    /**
     * This field is public and read on every bind, so it must be set before notifying for rows to
     * pick up the change. A null or empty keyword gives plain titles.
     */
    public String keyword;
    private List<VideoSearchResultItem> items;
    private OnItemClickListener itemClickListener = null;
    private Context context;

    public SearchResultRecyclerAdapter(Context context) {
        items = new ArrayList<>();
        this.context = context;
    }

    public void addAll(List<VideoSearchResultItem> data) {
        items.clear();
        items.addAll(data);
        notifyDataSetChanged();
    }

    public void addMore(List<VideoSearchResultItem> data) {
        items.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onClick(View v) {
        Log.d(TAG, "onClick: ");
        if (itemClickListener != null) {
            // The tag is the position stored in onBindViewHolder. Clicks are ignored while no
            // listener is set.
            itemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onBindViewHolder(ResultViewHolder holder, int position) {
        Log.d(TAG, "onBindViewHolder: ");
        // Concatenating with "" turns a null title into the text "null".
        String title = "" + items.get(position).video_title;
        if (!TextUtils.isEmpty(keyword)) {
            // The start index is taken before the keyword is cut out. Reinserting the coloured tag
            // at the same position (measured in the escaped text) puts it back in place, for example "abcXYZ" with keyword "c":
            // start 2, cut to "abXYZ", insert at 2.
            int start = title.indexOf(keyword);
            if (start != -1) {
                // Pattern.quote makes regex characters in keyword match literally, so the text
                // removed is the same first occurrence that indexOf found.
                String keywordStr = title.replaceFirst(Pattern.quote(keyword), "");
                String colorKeyword = "<font color='#fdbe1a'>" + TextUtils.htmlEncode(keyword) + "</font>";
                // The rest of the title and the keyword are both HTML-escaped, so characters such
                // as < or & show as text and are not read as markup by Html.fromHtml.
                StringBuilder sb1 = new StringBuilder(TextUtils.htmlEncode(keywordStr));
                sb1.insert(TextUtils.htmlEncode(keywordStr.substring(0, start)).length(), colorKeyword);
                String colorStr = sb1.toString();
                Spanned text = Html.fromHtml(colorStr);
                holder.titleView.setText(text);
            } else {
                holder.titleView.setText(title);
            }
        } else {
            holder.titleView.setText(title);
        }

        ImageLoader2.with(context)
                .load(items.get(position).video_poster)
                .centerCrop()
                .into(holder.posterView);

        // The position is stored at bind time rather than at creation, so the tag stays right when
        // a view is recycled for another row.
        holder.itemView.setTag(position);
    }

    @Override
    public ResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.d(TAG, "onCreateViewHolder: ");
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_result_recyler, parent, false);
        view.setOnClickListener(this);
        return new ResultViewHolder(view);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public class ResultViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public ImageView posterView;
        public TextView typeView;

        ResultViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.item_search_result_recycler_tv_title);
            posterView = (ImageView) itemView.findViewById(R.id.item_search_result_recycler_img_poster);
            typeView = (TextView) itemView.findViewById(R.id.item_search_result_recycler_tv_type);
        }
    }

}
