package com.selsarix.tvpi.module.mine.myappdetail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selsarix.tvpi.R;
import com.selsarix.tvpi.library.base.ImageLoader2;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's screenshots on the detail row, one picture per item in a horizontal list.
 */
public class ScreenshotAdapter extends RecyclerView.Adapter<ScreenshotAdapter.ShotHolder> {

    private final Context context;
    private final List<String> urls = new ArrayList<>();

    public ScreenshotAdapter(Context context) {
        this.context = context;
    }

    /** Replaces the pictures; null or empty clears them. */
    public void addAppScreenShotsData(List<String> screenshots) {
        urls.clear();
        if (screenshots != null) {
            for (String url : screenshots) {
                if (url != null && !url.isEmpty()) {
                    urls.add(url);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return urls.size();
    }

    @NonNull
    @Override
    public ShotHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app_detail_screenshot, parent, false);
        return new ShotHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ShotHolder holder, int position) {
        ImageLoader2.with(context).load(urls.get(position)).centerCrop().into(holder.image);
    }

    static class ShotHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        ShotHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.app_detail_screenshot_image);
        }
    }
}
