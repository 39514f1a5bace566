package com.selsarix.tvpi.dlna.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.pelvalix.mirror.dlna.bean.VideoData;
import com.selsarix.tvpi.library.base.ImageLoader2;

import java.util.List;

/**
 * One page per local video in the player's pager: the video's cover (its thumbnail file, else a
 * frame of the video itself), fitted in the page. A tap on the page goes to the pager's click
 * listener (start playing).
 */
public class LocalVideoPagerAdapter extends PagerAdapter {
    private final Context context;
    private final List<VideoData> videos;

    public LocalVideoPagerAdapter(Context context, List<VideoData> videos) {
        this.context = context;
        this.videos = videos;
    }

    @Override
    public int getCount() {
        return videos == null ? 0 : videos.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, int position) {
        ImageView cover = new ImageView(context);
        cover.setScaleType(ImageView.ScaleType.FIT_CENTER);
        cover.setBackgroundColor(Color.BLACK);
        VideoData video = videos.get(position);
        String source = video.thumbnailPath != null ? video.thumbnailPath : video.url;
        if (source != null) {
            ImageLoader2.with(context).load(source).into(cover);
        }
        cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                container.performClick();
            }
        });
        container.addView(cover, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return cover;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
