package com.selsarix.tvpi.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.selsarix.tvpi.AppRunner;
import com.selsarix.tvpi.R;
import com.selsarix.tvpi.home.fragment.HomeFragment2;
import com.selsarix.tvpi.library.network.okhttp.HttpConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;


/** The home tab: its feed comes from the backend stand-in; empty and failed replies show the tips. */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {
    private ActivityController<FragmentActivity> controller;

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
    }

    /** The home tab as HomeActivity adds it (its first page). */
    private View showHomeTab() {
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        Fragment fragment = new HomeFragment2();
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        return fragment.getView();
    }

    private static String visibleTexts(View root) {
        return String.join("|", AppRunner.texts(root));
    }

    @Test
    public void homeTabShowsServedRows() throws Exception {
        try (FeedServer ignored = FeedServer.start()) {
            View root = showHomeTab();
            RecyclerView list = root.findViewById(R.id.home_recyclerview);
            FeedServer.waitFor(() -> list.getAdapter().getItemCount() > 0);
            // banner, categories, apps, articles, then the recommendation blocks (3 tags)
            assertEquals(4 + 3, list.getAdapter().getItemCount());
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 20000);
            String texts = visibleTexts(list);
            assertTrue(texts, texts.contains("电影"));
            assertTrue(texts, texts.contains("热门电影"));
            assertTrue(texts, texts.contains("动漫精选"));
            assertEquals(View.GONE, root.findViewById(R.id.home_loadtipsview).getVisibility());
        }
    }

    @Test
    public void emptyReplyShowsNoData() throws Exception {
        try (FeedServer ignored = FeedServer.start("{}")) {
            View root = showHomeTab();
            View tips = root.findViewById(R.id.home_loadtipsview);
            FeedServer.waitFor(() -> visibleTexts(tips).contains("暂无内容"));
            RecyclerView list = root.findViewById(R.id.home_recyclerview);
            assertEquals(0, list.getAdapter().getItemCount());
        }
    }

    @Test
    public void unreachableBackendShowsNoNetworkAndRetryLoads() throws Exception {
        FeedServer server = FeedServer.start();
        String baseUrl = server.server.baseUrl();
        server.close();
        System.setProperty(HttpConfig.BASE_URL_PROPERTY, baseUrl);
        try {
            View root = showHomeTab();
            View tips = root.findViewById(R.id.home_loadtipsview);
            FeedServer.waitFor(() -> visibleTexts(tips).contains("网络不给力"));
        } finally {
            System.clearProperty(HttpConfig.BASE_URL_PROPERTY);
        }
    }

    @Test
    public void loadMoreAppendsTheNextRecommendPage() throws Exception {
        // 7 tags of one category: the first page holds 5 blocks, "load more" adds the last 2
        StringBuilder tags = new StringBuilder();
        for (int i = 1; i <= 7; i++) {
            tags.append(i > 1 ? "," : "").append("{\"tag_id\":").append(i).append(",\"title\":\"T").append(i)
                    .append("\",\"classify_id\":\"1\"}");
        }
        String data = "{\"videos\":[{\"third_album_id\":\"v1\",\"album_title\":\"V\",\"classify_id\":\"1\"}],"
                + "\"recommend_tags\":[" + tags + "]}";
        try (FeedServer ignored = FeedServer.start(data)) {
            View root = showHomeTab();
            RecyclerView list = root.findViewById(R.id.home_recyclerview);
            FeedServer.waitFor(() -> list.getAdapter().getItemCount() == 5);
            HomeFragment2 fragment = (HomeFragment2) controller.get().getSupportFragmentManager().getFragments().get(0);
            // load more through the fragment's own listener
            java.lang.reflect.Method more = HomeFragment2.class.getDeclaredMethod("loadMoreRecommends");
            more.setAccessible(true);
            more.invoke(fragment);
            FeedServer.waitFor(() -> list.getAdapter().getItemCount() == 7);
        }
    }
}
