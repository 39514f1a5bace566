package com.selsarix.tvpi.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.selsarix.tvpi.AppRunner;
import com.selsarix.tvpi.R;
import com.selsarix.tvpi.home.HomeActivity;
import com.selsarix.tvpi.home.fragment.HomeFragment2;
import com.selsarix.tvpi.library.network.okhttp.HttpConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.backend.BackendServer;


/** The home tab of the launcher: its feed comes from the backend stand-in; empty and failed replies show the tips. */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {
    private ActivityController<HomeActivity> controller;

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
    }

    /** The launcher, on its first tab (the home tab). */
    private View showHomeTab() {
        controller = FeedServer.launch();
        HomeActivity activity = controller.get();
        assertTrue(activity.findViewById(R.id.ll_home).isSelected());
        return activity.findViewById(R.id.home_recyclerview).getRootView();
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
            FeedServer.layout(list);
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
    public void unreachableBackendShowsNoNetworkAndItsRetryReloads() throws Exception {
        FeedServer server = FeedServer.start();
        String baseUrl = server.server.baseUrl();
        int port = server.server.port();
        server.close();
        System.setProperty(HttpConfig.BASE_URL_PROPERTY, baseUrl);
        BackendServer back = null;
        try {
            View root = showHomeTab();
            View tips = root.findViewById(R.id.home_loadtipsview);
            FeedServer.waitFor(() -> visibleTexts(tips).contains("网络不给力，点击重试"));
            // the backend is back: a tap on the tips' text reloads the feed
            back = BackendServer.withDefaultData().start(port);
            assertTrue(AppRunner.tap(root, tips.findViewById(R.id.load_tips_tv)));
            RecyclerView list = root.findViewById(R.id.home_recyclerview);
            FeedServer.waitFor(() -> list.getAdapter().getItemCount() > 0);
            assertEquals(View.GONE, tips.getVisibility());
        } finally {
            if (back != null) back.stop();
            System.clearProperty(HttpConfig.BASE_URL_PROPERTY);
        }
    }

    @Test
    public void loadMoreAppendsTheNextRecommendPage() throws Exception {
        // 7 tags, the first of a category with no videos: the first page shows 4 blocks (the empty one is left
        // out), "load more" adds the last 2
        StringBuilder tags = new StringBuilder();
        for (int i = 1; i <= 7; i++) {
            tags.append(i > 1 ? "," : "").append("{\"tag_id\":").append(i).append(",\"title\":\"T").append(i)
                    .append("\",\"classify_id\":\"").append(i == 1 ? 9 : 1).append("\"}");
        }
        String data = "{\"videos\":[{\"third_album_id\":\"v1\",\"album_title\":\"V\",\"classify_id\":\"1\"}],"
                + "\"recommend_tags\":[" + tags + "]}";
        try (FeedServer ignored = FeedServer.start(data)) {
            View root = showHomeTab();
            RecyclerView list = root.findViewById(R.id.home_recyclerview);
            FeedServer.waitFor(() -> list.getAdapter().getItemCount() == 4);
            HomeFragment2 fragment = null;
            for (Fragment f : controller.get().getSupportFragmentManager().getFragments()) {
                if (f instanceof HomeFragment2) fragment = (HomeFragment2) f;
            }
            // load more through the fragment's own listener
            java.lang.reflect.Method more = HomeFragment2.class.getDeclaredMethod("loadMoreRecommends");
            more.setAccessible(true);
            more.invoke(fragment);
            FeedServer.waitFor(() -> list.getAdapter().getItemCount() == 6);
        }
    }
}
