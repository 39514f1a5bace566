/*
 * Shows package poster images in a RecyclerView and reports taps to an optional listener. The
 * adapter is the click listener of every row: onCreateViewHolder registers it and onBindViewHolder
 * stores the bound position as the row tag. onClick reads that tag back and forwards it with the
 * view. addAll replaces the posters and addMore appends to them.
 */
package com.selsarix.tvpi.module.vip.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selsarix.tvpi.R;
import com.selsarix.tvpi.data.vip.PackageImageModel;
import com.selsarix.tvpi.library.base.ImageLoader2;

import java.util.ArrayList;
import java.util.List;

public class MemberPurchaseAdsAdapter extends RecyclerView.Adapter<MemberPurchaseAdsAdapter.AdsViewHolder> implements View.OnClickListener {

    private static final String TAG = "MemberPurchaseAdsAdapte";
    private Context context;
    private List<PackageImageModel> adsItems ;
    private AdsItemClickListener itemClickListener;

    public MemberPurchaseAdsAdapter(Context context){
        this.context = context;
        adsItems = new ArrayList<>();
        itemClickListener = null;
    }

    /**
     * Replaces the contents in place and redraws every row.
     */
    public void addAll(List<PackageImageModel> models){
        adsItems.clear();
        adsItems.addAll(models);
        notifyDataSetChanged();
    }

    /**
     * Appends without clearing, then redraws the whole list rather than only the new range.
     */
    public void addMore(List<PackageImageModel> models){
        adsItems.addAll(models);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return adsItems.size();
    }

    @Override
    public void onClick(View view) {
        Log.d(TAG, "onClick: ");
        // Taps that arrive before setOnItemClickListener is called are dropped.
        if (itemClickListener != null){
            // The tag was set in onBindViewHolder; it is cast to Integer and unboxed into the
            // position the row had when it was last bound.
            itemClickListener.onItemClick(view,(Integer)view.getTag());
        }
    }

    /**
     * item 点击事件接口
     */
    public interface AdsItemClickListener{
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(AdsItemClickListener listener){
        itemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull AdsViewHolder holder, int position) {
        Log.d(TAG, "onBindViewHolder: ");
        PackageImageModel model = adsItems.get(position);

        // The poster is loaded with center-crop scaling each time a row is bound, so recycled rows
        // get the new image.
        ImageLoader2.with(context).load(model.poster).centerCrop().into(holder.poster);
        holder.itemView.setTag(position);
    }

    @NonNull
    @Override
    public AdsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Log.d(TAG, "onCreateViewHolder: ");
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_member_purchase_ads,parent,false);
        // One listener instance serves all rows; the row is told apart by its tag, not by a
        // per-row listener.
        view.setOnClickListener(this);
        return new AdsViewHolder(view);
    }

    public class AdsViewHolder extends RecyclerView.ViewHolder {

        public ImageView poster;

        AdsViewHolder(View view){
            super(view);
            poster = view.findViewById(R.id.item_member_purchase_ads_img_poster);
        }
    }
}
