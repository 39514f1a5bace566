/*
 * Shows a rotating banner of articles, with a separate title label that follows the current page.
 * onBind stores the article list in a field shared by both listeners and builds parallel image and
 * title lists. It sizes the banner from the screen width and starts auto-play every 5000 ms. A tap
 * opens ArticleActivity for the article at that position and reports an analytics event. A page
 * change updates the title label.
 */
package com.selsarix.tvpi.home.adapter.holder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.selsarix.tvpi.R;
import com.selsarix.tvpi.data.kuyingping.ArticleData;
import com.selsarix.tvpi.data.kuyingping.BannerResp;
import com.selsarix.tvpi.home.ArticleActivity;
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

public class KYPBannerHolder extends RecyclerView.ViewHolder {
    private static final String TAG = "KYPBannerHolder";
    private TextView titleView;
    private CustomBanner banner;
    private Context context;
    /**
     * Holds the list from the latest bind. The click and page listeners index into it by banner
     * position, so it has to stay in step with the images given to the banner.
     */
    private List<ArticleData> articles;

    public KYPBannerHolder(View itemView) {
        super(itemView);
        this.context = itemView.getContext();

        this.banner = (CustomBanner) itemView.findViewById(R.id.kyp_banner);
        this.titleView = (TextView) itemView.findViewById(R.id.title_tv);
    }

    public void onBind(BannerResp resp) {
        if (resp == null || resp.data == null || resp.data.size() <= 0) {
            return;
        }

        // Assigned before the listeners are installed. The field holds the response's own list
        // object, not a copy.
        articles = resp.data;

        // The label starts with the first article's title; a failure here is printed and binding
        // continues.
        try {
            titleView.setText(articles.get(0).articleTitle);
        } catch (Exception e) {
            e.printStackTrace();
        }

        List images = new ArrayList();
        List<String> titles = new ArrayList<>();
        for (ArticleData item : articles) {
            images.add(item.articlePicUrl);
            titles.add(item.articleTitle);
        }


        banner.setmIndicatorMargin(10);
        banner.setPageMargin(ScreenUtils.dp2Px(context, 10));
        // 等比例缩放banner
        double bannerRatio = 2.2333;
        int bannerWidth = ScreenUtils.getDeviceWidth(context) - ScreenUtils.dp2Px(context, 20);
        // Same sizing as the other banner holders: height = (screen width − 20dp) / 2.2333,
        // truncated to an int.
        banner.getLayoutParams().height = (int) (bannerWidth / bannerRatio);

        //设置图片集合
        banner.setImages(images)
                .isAutoPlay(true)
                .setBannerTitles(titles)
                .setBannerStyle(0)
                .setImageLoader(new BannerLoader()) //设置图片加载器
                .setDelayTime(5000)
                .setIndicatorGravity(6)
                .start();

        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // No extra slide is appended here, so banner positions and list indices match one
                // to one, and position is used directly as an index.
                ArticleData article = articles.get(position);
                Intent intent = new Intent(context, ArticleActivity.class);
                intent.putExtra("article_id", article.articleId);
                context.startActivity(intent);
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
                // The try keeps a position outside the list from crashing the page callback; in
                // that case the label keeps its previous text.
                try {
                    ArticleData article = articles.get(position);
                    titleView.setText(article.articleTitle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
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
     * Loads each image as it is, with no corner rounding, unlike the other banner loaders here. It
     * is an inner class, not a static one.
     */
    private class BannerLoader extends ImageLoader {

        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            ImageLoader2.with(context)
                    .load(path)
                    .into(imageView);
        }
    }

}
