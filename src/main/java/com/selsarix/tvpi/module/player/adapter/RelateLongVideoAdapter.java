/*
 * Shows related long videos as rows with a title, a poster and a badge image picked from the
 * video's source sign. One click listener, the adapter itself, is set on every row view. It reads
 * the position that binding stored in the view's tag and passes the matching model to the
 * registered OnItemClickListener. addAll replaces the data and addMore appends to it. Both ignore
 * null and refresh the whole list.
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

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class RelateLongVideoAdapter extends RecyclerView.Adapter<RelateLongVideoAdapter.ViewHolder> implements View.OnClickListener {

    private static final String TAG = "SearchResultRecyclerCol";
    private List<LongVideoListModel> items = new ArrayList<>();
    private Context context;
    private OnItemClickListener listener = null;

    public RelateLongVideoAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void addAll(List<LongVideoListModel> videoList) {
        if(videoList != null) {
            items.clear();
            items.addAll(videoList);
            notifyDataSetChanged();
        }
    }

    public void addMore(List<LongVideoListModel> videoList) {
        if(videoList != null) {
            items.addAll(videoList);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 0 when the list holds at most one item and 1 otherwise. onCreateViewHolder
        // ignores the type, so both cases inflate the same layout.
        if(items.size() <= 1)
            return 0;
        else
            return 1;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.d(TAG, "onCreateViewHolder: ");
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_relate_long_video_recyler, parent, false);
        // Every row shares this adapter as its click handler, so onClick relies on the position
        // tag set in onBindViewHolder.
        view.setOnClickListener(this);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        Log.d(TAG, "onBindViewHolder: ");
        LongVideoListModel videoModel = items.get(position);
        // Concatenating with "" turns the field into a String, so a null title shows as the text
        // "null".
        viewHolder.titleView.setText("" + videoModel.album_title);
        ImageLoader2.with(context).load(videoModel.video_poster).centerCrop().into(viewHolder.posterView);

        // Only the top-left corner of the badge is rounded, with a 4 dp radius.
        ImageLoader2.with(context).load(getVipIconRes(videoModel.source_sign)).centerCrop().transform(new RoundedCornersTransformation(ScreenUtils.dp2Px(context, 4.0F), 0, RoundedCornersTransformation.CornerType.TOP_LEFT)).into(viewHolder.vipView);
        // The tag is reset on every bind, so a recycled view always reports the position of the
        // item it currently shows.
        viewHolder.itemView.setTag(position);

    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    @Override
    public void onClick(View v) {
        Log.d(TAG, "onClick: ");

        if (listener != null) {
            // The cast unboxes the Integer stored by onBindViewHolder. The position then indexes
            // the same items list for the callback.
            int position = (int) v.getTag();
            listener.onItemClick(v, position, items.get(position));

           }
    }

    /**
     * Maps the listed source sign values to badge drawables. A null sign is treated as empty, and
     * any sign not listed returns 0.
     */
    private int getVipIconRes(String source_sign) {
        int image = 0;
        if (source_sign == null)
            source_sign = "";
        if (source_sign.equals("yinhe")) {
            image = R.drawable.icon_vip_qiyiguo;
        } else if(source_sign.equals("yinhe-gold")) {
            image = R.drawable.icon_vip_gold;
        }
        else if (source_sign.equals("6")) {
            image = R.drawable.icon_vip_tencent;
        } else if (source_sign.equals("7")) {
            image = R.drawable.icon_vip_dingjijuchang;
        }else if (source_sign.equals("36")) {
            image = R.drawable.icon_vip_tencent_sport;
        }
        return image;
    }

    /**
     * Looks up the three child views once when the holder is created, so binding does not search
     * the view tree again.
     */
    public  class ViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public ImageView posterView;
        public ImageView vipView;

        ViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.title_tv);
            posterView = (ImageView) view.findViewById(R.id.poster_iv);
            vipView = (ImageView) view.findViewById(R.id.vip_iv);
        }


    }


    /**
     * Receives the clicked row view, its adapter position and the model at that position.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position, LongVideoListModel data);
    }

}
