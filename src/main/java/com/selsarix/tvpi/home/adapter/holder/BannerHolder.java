/*
 * Shows a rotating banner of operation items inside a list row. onBind collects each item's poster
 * and title and sizes the CustomBanner to a fixed aspect ratio from the screen width. It then
 * starts auto-play with a rounded-corner image loader. On tap it opens the item's router URL
 * through UIHelper and reports analytics events. The click handler reads data.items again at tap
 * time, so banner positions map to that list by index.
 */
package com.selsarix.tvpi.home.adapter.holder;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.percentlayout.widget.PercentRelativeLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.selsarix.tvpi.R;
import com.selsarix.tvpi.data.operationAd.OperationBannerDataModel;
import com.selsarix.tvpi.data.operationAd.OperationBannerItemsModel;
import com.selsarix.tvpi.library.base.ImageLoader2;
import com.selsarix.tvpi.library.utils.ScreenUtils;
import com.selsarix.tvpi.library.utils.UIHelper;
import com.selsarix.tvpi.views.CustomBanner;
import com.umeng.analytics.MobclickAgent;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class BannerHolder extends RecyclerView.ViewHolder {
    private static final String TAG = "BannerHolder";
    private CustomBanner banner;
    private Context context;

    public BannerHolder(View itemView) {
        super(itemView);
        this.context = itemView.getContext();
        this.banner = (CustomBanner) itemView.findViewById(R.id.custom_banner);
    }

    /**
     * Null data, a null item list or an empty one returns early and leaves the banner as it was.
     */
    public void onBind(OperationBannerDataModel data) {
        if (data == null || data.items == null || data.items.size() <= 0) {
            return;
        }

        // Posters and titles stay aligned by index with data.items, which the click handler relies
        // on.
        List images = new ArrayList();
        List<String> titles = new ArrayList<>();
        for (OperationBannerItemsModel item : data.items) {
            images.add(item.poster);
            titles.add(item.title);
        }

        banner.setmIndicatorMargin(10);
        banner.setPageMargin(ScreenUtils.dp2Px(context, 10));
        // 等比例缩放banner
        double bannerRatio = 2.2333;
        // Height is width / 2.2333, where width is the screen width minus 20dp. Example: on a 1080
        // px screen where 20dp is 60 px, the width is 1020 px. 1020 / 2.2333 ≈ 456.7, which
        // truncates to 456 px.
        int bannerWidth = ScreenUtils.getDeviceWidth(context) - ScreenUtils.dp2Px(context, 20);
        banner.getLayoutParams().height = (int) (bannerWidth / bannerRatio);

        //设置图片集合
        banner.setImages(images)
                .isAutoPlay(true)
                .setBannerTitles(titles)
                .setBannerStyle(0)
                .setImageLoader(new BannerLoader()) //设置图片加载器
                .setDelayTime(4500)
                .setIndicatorGravity(6)
                .start();

        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // Routing failures, such as a bad router string or an out-of-range position, are
                // caught and printed. The click_category_banner event is sent only when the
                // routing call does not throw.
                try {
                    String router = data.items.get(position).routers;
                    Log.d(TAG, "OnBannerClick: router:" + router);
                    UIHelper.startActivityByURL(context, router);
                    MobclickAgent.onEvent(context, "click_category_banner");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Sent on every click, after the try. Even a failed route records an
                // "article_click" with type "banner" and the tapped position as a string.
                Map<String, String> map = new HashMap<>();
                map.put("type", "banner");
                map.put("position", position + "");
                MobclickAgent.onEvent(context, "article_click", map);
            }
        });

        //轮播图监听
        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        });

    }

    /**
     * Sets the banner width to the screen width minus 10.666% and derives the height from the
     * given ratio. Example: a 1080 px width gives 1080 − 115.19 = 964.8, truncated to 964; a ratio
     * of 2 then yields 482. The params are cast to PercentRelativeLayout.LayoutParams, so the
     * banner's parent must supply that type.
     */
    private void adjustBannerSize(float bannerRatio) {
        if (banner != null) {
            RelativeLayout.LayoutParams layoutParams = (PercentRelativeLayout.LayoutParams) banner.getLayoutParams();
            double deviceWidth = ScreenUtils.getDeviceWidth(context);
            double maxWidth = deviceWidth - 0.10666 * deviceWidth;//取屏幕宽度的89.334%
            layoutParams.width = (int) maxWidth;
            layoutParams.height = (int) (layoutParams.width / bannerRatio);
            banner.setLayoutParams(layoutParams);
        }
    }

    /**
     * Static, so it holds no reference to the holder. Each image is loaded with all four corners
     * rounded by 8dp and a zero margin.
     */
    static class BannerLoader extends ImageLoader {

        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            ImageLoader2.with(context)
                    .load(path)
                    .transform(new RoundedCornersTransformation(ScreenUtils.dp2Px(context, 8), 0, RoundedCornersTransformation.CornerType.ALL))
                    .into(imageView);
        }
    }

}
