package com.selsarix.tvpi.home.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selsarix.tvpi.R;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * The share targets under a TV screenshot (WeChat, Moments, QQ, Qzone). Taps are ignored while
 * the adapter is not clickable (no picture yet).
 */
public class ShareTargetAdapter extends RecyclerView.Adapter<ShareTargetAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(SHARE_MEDIA platform);
    }

    private static final SHARE_MEDIA[] TARGETS = {
            SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE
    };
    private static final String[] NAMES = {"微信", "朋友圈", "QQ", "QQ空间"};

    private final Context context;
    private OnItemClickListener listener;
    private boolean clickable;

    public ShareTargetAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.screen_shot_share_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final SHARE_MEDIA platform = TARGETS[position];
        holder.nameView.setText(NAMES[position]);
        holder.itemView.setAlpha(clickable ? 1f : 0.4f);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickable && listener != null) {
                    listener.onItemClick(platform);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return TARGETS.length;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView nameView;

        ViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.screen_shot_share_item_tv);
        }
    }
}
