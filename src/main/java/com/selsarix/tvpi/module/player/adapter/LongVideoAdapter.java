/*
 * Feeds a RecyclerView with long-video entries, each shown as a poster, a title and an optional
 * membership badge picked from the entry's source_sign. addAll replaces the list and addMore
 * appends to it, and both redraw the whole list. Every item view shares this adapter as its click
 * listener. onBindViewHolder stores the bound position in the view's tag, and onClick reads that
 * tag back to look up the entry and hand it to the registered listener, so a click needs a view
 * that has been bound at least once.
 */
package com.selsarix.tvpi.module.player.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsarix.tvpi.R;
import com.selsarix.tvpi.library.base.ImageLoader2;
import com.selsarix.tvpi.data.category.LongVideoListModel;
import com.selsarix.tvpi.library.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 展示长视频列表数据
 */
public class LongVideoAdapter extends RecyclerView.Adapter<LongVideoAdapter.ViewHolder> implements View.OnClickListener {

    private static final String TAG = "LongVideoAdapter";

    private Context context;
    private List<LongVideoListModel> items;
    private OnItemClickListener itemClickListener = null;

    public LongVideoAdapter(Context context) {
        items = new ArrayList<>();
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    /**
     * Replaces all current entries with the given list; a null list leaves the old entries in
     * place instead of clearing them.
     */
    public void addAll(List<LongVideoListModel> datas) {
        if (null != datas) {
            items.clear();
            items.addAll(datas);
            notifyDataSetChanged();
        }
    }

    /**
     * Appends a further batch after the existing entries; a null list is ignored.
     */
    public void addMore(List<LongVideoListModel> datas){
        if (null != datas) {
            items.addAll(datas);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 whenever more than one entry exists and 0 otherwise; onCreateViewHolder ignores
        // the type, so both inflate the same layout.
        if (items.size() > 1) {
            return 1;
        }
        return 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view_recyle = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_long_video_recyler, parent, false);

        ViewGroup.LayoutParams layoutParams = view_recyle.getLayoutParams();
        // Usable width is the screen width less 30dp on each side, split into three columns; with
        // a 1080px screen and dp2Px(60) = 180, each item is (1080 - 180) / 3 = 300px wide.
        int screenWidth = ScreenUtils.getDeviceWidth(context) - ScreenUtils.dp2Px(context, (30 * 2));
        layoutParams.width = (screenWidth / 3);
        // Height keeps a 105:147 poster ratio plus 65dp for the text below; with width 300 the
        // poster part is 300 * 147 / 105 = 420px.
        layoutParams.height = layoutParams.width * 147 / 105 + ScreenUtils.dp2Px(context, 65);
        view_recyle.setOnClickListener(this);

        return new ViewHolder(view_recyle);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Log.d(TAG, "onBindViewHolder: ");
        LongVideoListModel dataBean = items.get(position);
        // Concatenating "" shows a null title as the text "null" rather than throwing.
        holder.titleView.setText(dataBean.album_title + "");

        ImageLoader2.with(context).load(dataBean.video_poster)
                .centerCrop().into(holder.posterView);

        // getVipIcon returns 0 for a null or unknown sign, which hides the badge; the else branch
        // also clears a badge left over on a recycled view.
        if (getVipIcon(dataBean.source_sign) > 0) {
            holder.vipView.setImageResource(getVipIcon(dataBean.source_sign));
            holder.vipView.setVisibility(View.VISIBLE);
        } else {
            holder.vipView.setVisibility(View.GONE);
        }

        // The tag holds the position that onClick casts back to int to find the entry.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onClick(View v) {
        Log.d(TAG, "onClick: ");
        if (itemClickListener != null) {
            // Uses the position from the view's last bind, not one read from the holder at click
            // time.
            int position = (int) v.getTag();
            itemClickListener.onItemClick(v, position, items.get(position));
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, LongVideoListModel data);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView posterView;
        public TextView titleView;
        public ImageView vipView;

        ViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.title_tv);
            posterView = (ImageView) itemView.findViewById(R.id.poster_iv);
            vipView = (ImageView) itemView.findViewById(R.id.vip_iv);
        }
    }

    /**
     * Maps a source sign to a badge drawable by exact string match; 0 means no badge.
     */
    private int getVipIcon(String ss) {
        if (null != ss) {
            if (ss.equals("yinhe")) {
                return R.drawable.icon_vip_qiyiguo;
            } else if (ss.equals("yinhe-gold")) {
                return R.drawable.icon_vip_gold;
            } else if (ss.equals("6")) {
                return R.drawable.icon_vip_tencent;
            } else if (ss.equals("7")) {
                return R.drawable.icon_vip_dingjijuchang;
            } else if (ss.equals("36")) {
                return R.drawable.icon_vip_tencent_sport;
            }
        }
        return 0;
    }

}
