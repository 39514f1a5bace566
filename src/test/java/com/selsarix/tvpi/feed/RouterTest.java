package com.selsarix.tvpi.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.selsarix.tvpi.AppRunner;
import com.selsarix.tvpi.R;
import com.selsarix.tvpi.home.HomeActivity;

import com.selsarix.tvpi.library.utils.UIHelper;
import com.selsarix.tvpi.utils.IntentUtil;
import com.selsarix.tvpi.utils.LoginUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Router links from the feed (the launcher's home tab) open their screens with the extras those screens read. */
@RunWith(RobolectricTestRunner.class)
public class RouterTest {

    private final Activity from = Robolectric.buildActivity(Activity.class).setup().get();

    private Intent open(String url) {
        UIHelper.startActivityByURL(from, url);
        return shadowOf(from).getNextStartedActivity();
    }

    @Test
    public void homeFeedVideoOpensItsDetailScreen() throws Exception {
        try (FeedServer ignored = FeedServer.start()) {
            ActivityController<HomeActivity> controller = FeedServer.launch();
            RecyclerView feed = controller.get().findViewById(R.id.home_recyclerview);
            FeedServer.waitFor(() -> feed.getAdapter().getItemCount() == 7);
            FeedServer.layout(feed);
            // the first recommendation block, 热门电影 (category 1): its first video, 流浪地球
            RecyclerView videos = feed.findViewHolderForAdapterPosition(4).itemView
                    .findViewById(R.id.recommend_holder_recyclerview);
            FeedServer.layout(videos);
            videos.findViewHolderForAdapterPosition(0).itemView.performClick();
            Intent next = shadowOf(controller.get()).getNextStartedActivity();
            assertEquals("com.selsarix.tvpi.module.player.LongVideoDetailActivity2", next.getComponent().getClassName());
            assertEquals("a1002", next.getStringExtra("third_album_id"));

            Activity detail = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            FeedServer.waitFor(() -> String.join("|", AppRunner.texts(detail.getWindow().getDecorView())).contains("流浪地球"));
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void feedLinksOpenTheirScreens() {
        Intent article = open("route://activity/301");
        assertEquals("com.selsarix.tvpi.home.ArticleActivity", article.getComponent().getClassName());
        assertEquals(301, article.getIntExtra("article_id", 0));

        Intent videos = open("route://videos/4?name=动漫");
        assertEquals("com.selsarix.tvpi.module.category.CategoryFilterActivity", videos.getComponent().getClassName());
        assertEquals("4", videos.getStringExtra("classify_id"));
        assertEquals("动漫", videos.getStringExtra("KEY_CLASSIFY_NAME"));

    }

    @Test
    public void appListLinkOpensTheAppList() {
        IntentUtil.startActivityByURL(from, "selsarix://app.tvpi.com/app_list?classify_id=372&classify_name=全部软件");
        Intent apps = shadowOf(from).getNextStartedActivity();
        assertEquals("com.selsarix.tvpi.module.applist.AppListActivity", apps.getComponent().getClassName());
        assertEquals("372", apps.getStringExtra("classify_id"));
        assertEquals("全部软件", apps.getStringExtra("classify_name"));
    }

    @Test
    public void brokenOrUnknownLinksOpenNothing() {
        assertNull(open("route://activity/abc"));
        assertNull(open("route://videos/"));
        assertNull(open("route://nowhere/1"));
        LoginUtils.startActivityByURL(from, "");
        assertNull(shadowOf(from).getNextStartedActivity());
    }
}
