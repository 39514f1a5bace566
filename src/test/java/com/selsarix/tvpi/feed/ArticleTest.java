package com.selsarix.tvpi.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.selsarix.tvpi.AppRunner;
import com.selsarix.tvpi.R;
import com.selsarix.tvpi.home.ArticleActivity;
import com.selsarix.tvpi.home.HomeActivity;
import com.selsarix.tvpi.home.KYPActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Film articles: the home tab's article carousel leads to the list (newest first), which opens an
 * article with its films.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleTest {

    /** The carousel's page on screen. */
    private static View shownPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) return pager.getChildAt(i);
        }
        throw new AssertionError("no page shown");
    }

    @Test
    public void articleCarouselLeadsToAnArticle() throws Exception {
        try (FeedServer ignored = FeedServer.start()) {
            ActivityController<HomeActivity> controller = FeedServer.launch();
            RecyclerView feed = controller.get().findViewById(R.id.home_recyclerview);
            FeedServer.waitFor(() -> feed.getAdapter().getItemCount() > 3);
            FeedServer.layout(feed);
            // banner, categories, apps, then the article carousel: its last slide opens the list
            ViewGroup banner = feed.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.kyp_banner);
            ViewPager pager = (ViewPager) banner.getChildAt(0);
            pager.setCurrentItem(pager.getCurrentItem() - 1, false);
            FeedServer.layout(feed);
            shownPage(pager).performClick();
            Intent listIntent = shadowOf(controller.get()).getNextStartedActivity();
            assertEquals(KYPActivity.class.getName(), listIntent.getComponent().getClassName());

            Activity kyp = Robolectric.buildActivity(KYPActivity.class, listIntent).setup().get();
            RecyclerView list = kyp.findViewById(R.id.kyp_recyclerview);
            // the carousel row and the three articles
            FeedServer.waitFor(() -> list.getAdapter().getItemCount() == 4);
            FeedServer.layout(list);
            String texts = String.join("|", AppRunner.texts(list));
            assertTrue(texts, texts.indexOf("悬疑剧为何越来越好看") < texts.indexOf("年度十佳华语电影"));

            list.findViewHolderForAdapterPosition(1).itemView.performClick();
            Intent next = shadowOf(kyp).getNextStartedActivity();
            assertEquals(ArticleActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(302, next.getIntExtra("article_id", 0));

            Activity article = Robolectric.buildActivity(ArticleActivity.class, next).setup().get();
            RecyclerView rows = article.findViewById(R.id.article_recyclerview);
            // the article and its one film
            FeedServer.waitFor(() -> rows.getAdapter().getItemCount() == 2);
            FeedServer.layout(rows);
            String shown = String.join("|", AppRunner.texts(rows));
            assertTrue(shown, shown.contains("悬疑剧为何越来越好看") && shown.contains("隐秘的角落"));
            // a tap on the film's card opens the film
            View film = rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.title_tv);
            assertTrue(AppRunner.tap(rows, film));
            Intent detail = shadowOf(article).getNextStartedActivity();
            assertEquals("a1006", detail.getStringExtra("third_album_id"));
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void unknownArticleShowsNotFound() throws Exception {
        try (FeedServer ignored = FeedServer.start()) {
            Activity article = Robolectric.buildActivity(ArticleActivity.class,
                    new Intent().putExtra("article_id", 999)).setup().get();
            View tips = article.findViewById(R.id.article_loadtipsview);
            FeedServer.waitFor(() -> String.join("|", AppRunner.texts(tips)).contains("文章不存在"));
        }
    }
}
