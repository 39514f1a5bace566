/*
 * Shows long-video models as poster cards in a RecyclerView, each with a title, a poster image
 * loaded through ImageLoader2 and an optional badge chosen from the model's source_sign. addAll
 * replaces the data and addMore appends to it, and both redraw the whole list. onCreateViewHolder
 * sizes every card so that three posters fill the screen width minus 60dp. The adapter is the
 * click listener for all cards: onBindViewHolder stores the position in the item view's tag, and
 * onClick reads it back to pass the matching model to the registered listener.
 */
package com.selsarix.tvpi.module.player.relate;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selsarix.tvpi.R;
import com.selsarix.tvpi.data.category.LongVideoListModel;
import com.selsarix.tvpi.library.base.ImageLoader2;
import com.selsarix.tvpi.library.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class RelateLongVideoAdapter extends RecyclerView.Adapter<RelateLongVideoAdapter.PosterViewHolder> implements View.OnClickListener {

    private final static String TAG = RelateLongVideoAdapter.class.getSimpleName();
    /**
     * Backing list for every position lookup. It starts empty and is cleared or appended to, never
     * replaced.
     */
    private List<LongVideoListModel> models = new ArrayList<>();
    private OnItemClickListener itemClickListener = null;
    private Context context;

    public RelateLongVideoAdapter(Context context) {
        this.context = context;
    }

    /**
     * Null or unrecognised signs return 0, and onBindViewHolder treats 0 as "no badge".
     */
    private int getVipIconRes(String sign) {
        int iconId = 0;
        if (sign != null) {
            if (sign.equals("yinhe")) {
                iconId = R.drawable.icon_vip_qiyiguo;
            } else if (sign.equals("yinhe-gold")) {
                iconId = R.drawable.icon_vip_gold;
            } else if (sign.equals("6")) {
                iconId = R.drawable.icon_vip_tencent;
            } else if (sign.equals("7")) {
                iconId = R.drawable.icon_vip_dingjijuchang;
            } else if (sign.equals("36")) {
                iconId = R.drawable.icon_vip_tencent_sport;
            }
        }

        return iconId;
    }

    /**
     * A null list is ignored and the current content stays. An empty list clears the adapter.
     */
    public void addAll(List<LongVideoListModel> list) {
        if (list != null) {
            models.clear();
            models.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * Appends to the existing models, then redraws all rows rather than only the new range.
     */
    public void addMore(List<LongVideoListModel> list) {
        if (list != null) {
            models.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 1 when there is more than one model and 0 otherwise. onCreateViewHolder ignores
        // viewType, so both values inflate the same layout.
        if (models.size() > 1) {
            return 1;
        }
        return 0;
    }

    @Override
    public void onClick(View v) {
        Log.d(TAG, "onClick: ");
        if (itemClickListener != null) {
            // The tag is the position written in onBindViewHolder. A recycled view is rebound
            // before it is shown, so the tag matches the model on screen.
            int position = (int) v.getTag();
            itemClickListener.onItemClick(v, position, models.get(position));
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(RelateLongVideoAdapter.PosterViewHolder holder, int position) {
        LongVideoListModel model = models.get(position);

        holder.titleView.setText(""+model.album_title);

        ImageLoader2.with(context).load(model.video_poster).centerCrop().into(holder.posterView);

        // The returned id is set on the badge view when a badge exists.
        if (getVipIconRes(model.source_sign) > 0) {
            holder.vipBadgeView.setImageResource(getVipIconRes(model.source_sign));
            holder.vipBadgeView.setVisibility(View.VISIBLE);
        } else {
            holder.vipBadgeView.setVisibility(View.GONE);
        }

        // This tag is what onClick casts back to an int to look up the clicked model.
        holder.itemView.setTag(position);
    }

    @Override
    public RelateLongVideoAdapter.PosterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_long_video_recyler, parent, false);

        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();

        // For example, a 1080px-wide device at density 3 gives 1080 - 180 = 900, so posters are
        // 300px wide and 300*147/105 = 420px tall, and the item is 420 + 195 = 615px tall.
        int totalWidth = ScreenUtils.getDeviceWidth(context) - ScreenUtils.dp2Px(context, 60.0f);

        int posterWidth = totalWidth/3;
        // 海报按 105:147 的宽高比计算高度
        int posterHeight = posterWidth * 147 / 105;

        layoutParams.width = posterWidth;
        layoutParams.height = posterHeight + ScreenUtils.dp2Px(context, 65.0f);
        // The adapter itself handles clicks for every card. The position comes from the view's
        // tag, not from the holder.
        view.setOnClickListener(this);
        return new PosterViewHolder(view);
    }

    public class PosterViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public ImageView posterView;
        public ImageView vipBadgeView;

        PosterViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.title_tv);
            posterView = (ImageView) view.findViewById(R.id.poster_iv);
            vipBadgeView = (ImageView) view.findViewById(R.id.vip_iv);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, LongVideoListModel item);
    }
}
