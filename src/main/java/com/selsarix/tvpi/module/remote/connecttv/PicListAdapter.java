/*
 * Shows a list of image URLs, loading each one with center cropping into a row sized wider than
 * the screen. addAll replaces the whole list and redraws it. Each created row gets a fixed size
 * and padding computed from the device width.
 */
package com.selsarix.tvpi.module.remote.connecttv;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selsarix.tvpi.R;
import com.selsarix.tvpi.library.base.ImageLoader2;
import com.selsarix.tvpi.library.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class PicListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "c";

    private Context context;

    private List<String> picUrls = null;

    public PicListAdapter(Context context) {
        this.context = context;
        this.picUrls = new ArrayList<>();
    }

    /**
     * Always clears first, so a null or empty argument leaves the adapter empty rather than
     * unchanged.
     */
    public void addAll(List<String> urls) {
        picUrls.clear();
        if (urls == null || urls.size() == 0) {
            notifyDataSetChanged();
            return;
        }
        picUrls.addAll(urls);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return picUrls.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        String url = picUrls.get(position);
        // For a null entry nothing is bound or loaded.
        if (url == null) {
            return;
        }
        ((PicViewHolder) holder).onBind(url);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_scan_connect_tv_pic, parent, false);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // This value becomes the row height, and the width is derived from it at a 16:9 ratio. For
        // a 1080 px screen where 80 dp is 240 px, the height is 840 and the width is 840*16/9 =
        // 1493 after integer division.
        int picWidth = ScreenUtils.getDeviceWidth(context) - ScreenUtils.dp2Px(context, 80.0F);
        // 宽高比16:9
        layoutParams.width = picWidth * 16 / 9;
        layoutParams.height = picWidth;
        view.setLayoutParams(layoutParams);
        // Half of the overflow past the screen width, which is 206 px in the example above. The
        // negative left padding and equal right padding shift the content left by that amount.
        int padding = (layoutParams.width - ScreenUtils.getDeviceWidth(context)) / 2;
        // 将超出屏幕宽度的部分平分到左右两侧
        view.setPadding(-padding, 0, padding, 0);
        PicViewHolder holder = new PicViewHolder(view);
        return holder;
    }

    public class PicViewHolder extends RecyclerView.ViewHolder {

        private Context context;

        private ImageView picView;

        public PicViewHolder(View itemView) {
            super(itemView);
            this.context = itemView.getContext();

            picView = itemView.findViewById(R.id.scan_connect_tv_pic);
        }

        public void onBind(String url) {
            // Empty URLs are skipped as well as null ones, so no load is started for them.
            if (url == null || TextUtils.isEmpty(url)) {
                return;
            }

            ImageLoader2
                    .with(context)
                    .load(url)
                    .centerCrop()
                    .into(picView);
        }
    }
}
