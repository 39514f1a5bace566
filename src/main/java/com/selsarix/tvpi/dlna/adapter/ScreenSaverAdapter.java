package com.selsarix.tvpi.dlna.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelvalix.mirror.dlna.bean.ScreenSaverListBean;
import com.selsarix.tvpi.R;
import com.selsarix.tvpi.dlna.activity.ScreenSaverDetailsActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Screensaver cards (thumbnail and title). visibilityCount caps how many are shown (the cast page
 * shows three); a tap opens the screensaver's details, where it can be shown or started on the TV.
 */
public class ScreenSaverAdapter extends RecyclerView.Adapter<ScreenSaverAdapter.Holder> {

    private final Context context;
    private List<ScreenSaverListBean.RecommendInfoBean> list = new ArrayList<>();
    private int visibilityCount = -1;

    public ScreenSaverAdapter(Context context, List<ScreenSaverListBean.RecommendInfoBean> list) {
        this.context = context;
        if (list != null) {
            this.list = list;
        }
    }

    public void setList(List<ScreenSaverListBean.RecommendInfoBean> list) {
        this.list = list != null ? list : new ArrayList<ScreenSaverListBean.RecommendInfoBean>();
        notifyDataSetChanged();
    }

    public void setVisibilityCount(int count) {
        this.visibilityCount = count;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return visibilityCount >= 0 ? Math.min(visibilityCount, list.size()) : list.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_screen_saver_dlna, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final ScreenSaverListBean.RecommendInfoBean bean = list.get(position);
        holder.title.setText(bean.getImgTitle() != null ? bean.getImgTitle() : "");
        holder.customized.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(bean.getImgthumUrl())) {
            Glide.with(context).load(bean.getImgthumUrl()).into(holder.image);
        } else {
            Glide.with(context).clear(holder.image);
            holder.image.setImageDrawable(null);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Placeholder cards (no thumbnail yet) open nothing.
                if (TextUtils.isEmpty(bean.getImgthumUrl())) {
                    return;
                }
                Intent intent = new Intent(context, ScreenSaverDetailsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("recommendInfo", bean);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView title;
        final TextView customized;

        Holder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.item_screen_saver_img);
            title = itemView.findViewById(R.id.screen_cast_perview);
            customized = itemView.findViewById(R.id.screen_saver_customized);
        }
    }
}
