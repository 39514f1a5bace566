/*
 * Binds an OperationBannerListItem into a RecyclerView row holding a CustomBanner carousel. The
 * holder flattens the items of every banner group, in order, into index-aligned lists of posters,
 * titles and blank descriptions, plus a slide list that click handling indexes into. A JSON params
 * string on the first group's layout sets the aspect ratio, autoplay, delay, and whether titles or
 * blanks show; without that string the banner starts with titles and its own autoplay and delay
 * settings. Clicks open the slide's router through UIHelper and send a Umeng event. BannerLoader
 * hands image loading to ImageLoader2.
 */
package com.selsarix.tvpi.module.category.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.percentlayout.widget.PercentRelativeLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.selsarix.tvpi.R;
import com.selsarix.tvpi.data.operationAd.OperationBannerDataModel;
import com.selsarix.tvpi.data.operationAd.OperationBannerItemsModel;
import com.selsarix.tvpi.library.base.ImageLoader2;
import com.selsarix.tvpi.library.utils.ScreenUtils;
import com.selsarix.tvpi.library.utils.UIHelper;
import com.selsarix.tvpi.module.recommend.widget.OperationBannerListItem;
import com.selsarix.tvpi.views.CustomBanner;
import com.umeng.analytics.MobclickAgent;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

import org.json.JSONException;
import org.json.JSONObject;

public class CategoryBannerViewBinder extends ItemViewBinder<OperationBannerListItem, CategoryBannerViewBinder.CategoryBannerViewHolder> {

    private static final String logTag = "CategoryBannerViewBinde";


    @NonNull
    @Override
    protected CategoryBannerViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.category_banner_item_view, parent, false);
        CategoryBannerViewHolder holder = new CategoryBannerViewHolder(view);
        return holder;
    }

    @Override
    protected void onBindViewHolder(@NonNull CategoryBannerViewHolder holder, @NonNull OperationBannerListItem data) {
        holder.bindData(data);
    }

    static class CategoryBannerViewHolder extends RecyclerView.ViewHolder{
        Context context;
        CustomBanner bannerView;
        /**
         * Groups from the last bind; each group contributes its items as slides.
         */
        List<OperationBannerDataModel> bannerList;


        CategoryBannerViewHolder(@NonNull View itemView) {
            super(itemView);
            context = itemView.getContext();

            bannerView = itemView.findViewById(R.id.category_banner);

        }

        void bindData(@NonNull OperationBannerListItem data) {
            bannerList = data.banners;
            // images, titles and describe stay index-aligned with slides, one entry per slide, so
            // a banner position picks the same slide in each list.
            List<String> images = new ArrayList<String>();
            List<String> titles = new ArrayList<>();
            List<String> describe = new ArrayList<>();
            // Final so the click listener can capture it; each bind builds a new list and sets a
            // new listener.
            final List<OperationBannerItemsModel> slides = new ArrayList<>();

            for (OperationBannerDataModel adItem : bannerList) {
                for (OperationBannerItemsModel banner : adItem.items) {
                    slides.add(banner);
                    images.add(banner.poster);
                    titles.add(banner.title);
                    // One blank per slide, shown in place of titles when show_title is not 1.
                    describe.add("");
                }
            }

            // Example: groups of 2 and 3 items give 5 slides, and position 3 is the second item of
            // the second group.
            bannerView.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(int position) {
                    // A click uses the flattened items of all groups. A position outside them
                    // makes the click do nothing.
                    if (position < 0 || position >= slides.size())
                        return;
                    // A slide with a null or empty routers string does nothing on click.
                    if (!TextUtils.isEmpty(slides.get(position).routers)) {
                        try {
                            String router = slides.get(position).routers;
                            Log.d(logTag, "OnBannerClick: router:" + router);
                            UIHelper.startActivityByURL(context, router);
                            // The Umeng event is sent only if navigation returned without
                            // throwing.
                            MobclickAgent.onEvent(context,"click_category_banner");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });


            // Only the first group's layout params are read, and they govern the slides of every
            // group.
            if (bannerList.size() > 0 && bannerList.get(0).layout != null && !TextUtils.isEmpty(bannerList.get(0).layout.params)){
                String params = bannerList.get(0).layout.params;
                try {
                    // Each key is read with getString or getInt, which throw JSONException when a
                    // key is absent or has the wrong type; the catch then skips everything after
                    // it, including start().
                    JSONObject dataObject = new JSONObject(params);
                    String ratio = dataObject.getString("ratio");
                    int isAutoPlay = dataObject.getInt("autoscroll");
                    String scrollDirection = dataObject.getString("direct");
                    // The value is multiplied by 1000 for setDelayTime; for example, 3 becomes
                    // 3000.
                    int interval = dataObject.getInt("interval")*1000;
                    int isloop = dataObject.getInt("loop");
                    int showtitle =  dataObject.getInt("show_title");


                    // "16:9" splits into "16" and "9". A ratio without a colon yields one part and
                    // leaves the banner size unchanged.
                    String[] value = ratio.trim().split(":");
                    if(value.length > 1) {
                        Log.d(logTag, "setData: " + value[0] + value[1]);
                        try {
                            int mW = Integer.parseInt(value[0]);
                            int mH = Integer.parseInt(value[1]);
                            // A zero height part is skipped to avoid dividing by zero. Non-numeric
                            // parts throw NumberFormatException, which is caught below, and the
                            // size stays as it was.
                            if (mH != 0) {
                                // mW is cast before dividing, so 16 / 9 gives about 1.78 rather
                                // than the integer 1.
                                float mR = (float) mW / mH;
                                applyAspectRatio(mR);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // The two branches differ only in the title list: real titles when show_title
                    // is 1, and blanks otherwise.
                    if(showtitle == 1){
                        bannerView.setmIndicatorMargin(10);
                        bannerView.setImages(images)
                                .isAutoPlay(isAutoPlay==1)
                                .setBannerTitles(titles)
                                .setBannerStyle(1)
                                .setImageLoader(new CategoryBannerViewBinder.BannerLoader())
                                .setDelayTime(interval)
                                .setIndicatorGravity(6).start();
                    }else {
                        bannerView.setmIndicatorMargin(10);
                        bannerView.setImages(images)
                                .isAutoPlay(isAutoPlay==1)
                                .setBannerTitles(describe)
                                .setBannerStyle(1)
                                .setImageLoader(new CategoryBannerViewBinder.BannerLoader())
                                .setDelayTime(interval)
                                .setIndicatorGravity(6).start();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else {
                // Without params, titles are shown, and autoplay and delay are left at the
                // banner's own settings.
                bannerView.setmIndicatorMargin(10);
                bannerView.setImages(images)
                        .setBannerTitles(titles)
                        .setBannerStyle(1)
                        .setImageLoader(new CategoryBannerViewBinder.BannerLoader())
                        .setIndicatorGravity(6).start();

            }
        }

        // Banner width is about 89% of the screen width; height follows the given ratio
        void applyAspectRatio(float ratio) {
            if (bannerView != null) {
                // The cast requires the banner's parent in the row layout to be a
                // PercentRelativeLayout.
                PercentRelativeLayout.LayoutParams layoutParams = (PercentRelativeLayout.LayoutParams)bannerView.getLayoutParams();
                double screenWidth = (double)ScreenUtils.getDeviceWidth(context);
                // Width is the screen width less 10.666% of it. On a 1080-pixel screen, 1080 -
                // 115.19 = 964.8, which truncates to 964.
                layoutParams.width = (int)(screenWidth - 0.10666 * screenWidth);
                // Height divides the width by the ratio: 964 / 1.78 for 16:9 gives 542.
                layoutParams.height = (int)(layoutParams.width / ratio);
                bannerView.setLayoutParams(layoutParams);
            }

        }
    }

    /**
     * Bridges the banner library's image callback to ImageLoader2; path is one entry of images, a
     * slide's poster value.
     */
    static class BannerLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            ImageLoader2.with(context).load(path).centerCrop().into(imageView);

        }
    }
}
