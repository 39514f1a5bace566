/*
 * Shows a rotating banner of stream articles, followed by one extra default slide that leads to
 * the full article list. onBind builds images and titles from the list and appends a "default"
 * marker to the images only. It sizes the banner from the screen width and starts auto-play. The
 * click listener and the loader both depend on that marker: the loader swaps it for a bundled
 * drawable, and a tap on its position opens KYPActivity. Other taps open ArticleActivity for the
 * matching article.
 */
package com.selsarix.tvpi.home.adapter.holder;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.selsarix.tvpi.R;
import com.selsarix.tvpi.data.kuyingping.ArticleData;
import com.selsarix.tvpi.data.kuyingping.StreamData;
import com.selsarix.tvpi.home.ArticleActivity;
import com.selsarix.tvpi.home.KYPActivity;
import com.selsarix.tvpi.library.base.ImageLoader2;
import com.selsarix.tvpi.library.utils.ScreenUtils;
import com.selsarix.tvpi.views.CustomBanner;
import com.umeng.analytics.MobclickAgent;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class KYPHolder extends RecyclerView.ViewHolder {
    private static final String TAG = "KYPHolder";
    private TextView titleView;
    private CustomBanner banner;
    private Context context;
    /**
     * Set on each bind and read by the click listener. Positions 0 to size − 1 index into this
     * list.
     */
    private List<ArticleData> articles;

    public KYPHolder(View itemView) {
        super(itemView);
        this.context = itemView.getContext();

        this.banner = (CustomBanner) itemView.findViewById(R.id.kyp_banner);
        this.titleView = (TextView) itemView.findViewById(R.id.title_tv);
    }

    public void onBind(StreamData data) {
        if (data == null || data.list == null || data.list.size() <= 0) {
            return;
        }

        articles = data.list;

        List images = new ArrayList();
        List<String> titles = new ArrayList<>();
        for (ArticleData item : articles) {
            images.add(item.articlePicUrl);
            titles.add(item.articleTitle);
        }

        // 末尾追加一张默认图，点击进入列表页
        images.add("default");

        banner.setmIndicatorMargin(10);
        banner.setPageMargin(ScreenUtils.dp2Px(context, 10));
        // 等比例缩放banner
        double bannerRatio = 2.2333;
        int bannerWidth = ScreenUtils.getDeviceWidth(context) - ScreenUtils.dp2Px(context, 20);
        // Height is (screen width − 20dp) / 2.2333, truncated to an int. The extra slide gets the
        // same size.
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
                // A position equal to the article count is exactly the appended slide. With three
                // articles, position 3 opens KYPActivity, and positions 0–2 open the article at
                // that index through the "article_id" extra.
                if (position == articles.size()) {
                    context.startActivity(new Intent(context, KYPActivity.class));
                }else {
                    ArticleData article = articles.get(position);
                    Log.d(TAG, "OnBannerClick: " + article.articleTitle + "  articleID:" + article.articleId);
                    Intent intent = new Intent(context, ArticleActivity.class);
                    intent.putExtra("article_id", article.articleId);
                    context.startActivity(intent);
                }
                // Analytics is reported for both branches. The default slide is logged with its
                // own position, for example "3" when there are three articles.
                Map<String, String> map = new HashMap<>();
                map.put("type", "banner");
                map.put("position", position + "");
                MobclickAgent.onEvent(context, "article_click", map);
            }
        });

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

    private class BannerLoader extends ImageLoader {

        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            // Matches the marker added in onBind and loads R.drawable.default_film_banner in its
            // place. Both branches round all four corners by 8dp with a zero margin.
            if ("default".equals(path)) {
                ImageLoader2.with(context)
                        .load(R.drawable.default_film_banner)
                        .transform(new RoundedCornersTransformation( ScreenUtils.dp2Px(context, 8),0, RoundedCornersTransformation.CornerType.ALL))
                        .into(imageView);
            }else {
                ImageLoader2.with(context)
                        .load(path)
                        .transform(new RoundedCornersTransformation( ScreenUtils.dp2Px(context, 8),0, RoundedCornersTransformation.CornerType.ALL))
                        .into(imageView);
            }
        }
    }

}
