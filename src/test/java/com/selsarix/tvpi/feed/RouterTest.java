package com.selsarix.tvpi.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.selsarix.tvpi.library.utils.UIHelper;
import com.selsarix.tvpi.utils.IntentUtil;
import com.selsarix.tvpi.utils.LoginUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Router links from the feed open their screens with the extras those screens read. */
@RunWith(RobolectricTestRunner.class)
public class RouterTest {

    private final Activity from = Robolectric.buildActivity(Activity.class).setup().get();

    private Intent open(String url) {
        UIHelper.startActivityByURL(from, url);
        return shadowOf(from).getNextStartedActivity();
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
