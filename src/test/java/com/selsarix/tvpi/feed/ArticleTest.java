package com.selsarix.tvpi.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.selsarix.tvpi.AppRunner;
import com.selsarix.tvpi.R;
import com.selsarix.tvpi.home.ArticleActivity;
import com.selsarix.tvpi.home.KYPActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Film articles: the list (carousel + articles, newest first) opens an article with its films. */
@RunWith(RobolectricTestRunner.class)
public class ArticleTest {

    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 20000);
    }

    @Test
    public void articleListOpensAnArticle() throws Exception {
        try (FeedServer ignored = FeedServer.start()) {
            Activity kyp = Robolectric.buildActivity(KYPActivity.class).setup().get();
            RecyclerView list = kyp.findViewById(R.id.kyp_recyclerview);
            // the carousel row and the three articles
            FeedServer.waitFor(() -> list.getAdapter().getItemCount() == 4);
            layout(list);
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
            layout(rows);
            String shown = String.join("|", AppRunner.texts(rows));
            assertTrue(shown, shown.contains("悬疑剧为何越来越好看") && shown.contains("隐秘的角落"));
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
