package com.selsarix.tvpi.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.selsarix.tvpi.AppRunner;
import com.selsarix.tvpi.R;
import com.selsarix.tvpi.home.HomeActivity;
import com.liaoinstan.springview.widget.SpringView;
import com.selsarix.tvpi.home.adapter.holder.SpeedListHolder;
import com.selsarix.tvpi.home.list.HomeItemGroup;
import com.selsarix.tvpi.module.category.CategoryFilterActivity;
import com.selsarix.tvpi.module.recommend.RecommendActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * The launcher's category tab lists the served categories and speed lists; a category opens its
 * videos, filtered by the server.
 */
@RunWith(RobolectricTestRunner.class)
public class CategoryTabTest {
    private ActivityController<HomeActivity> controller;

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
    }

    /** Taps the category tab of the launcher; returns its list once the rows have come. */
    private RecyclerView showCategoryTab() throws Exception {
        controller = FeedServer.launch();
        HomeActivity home = controller.get();
        home.findViewById(R.id.ll_category).performClick();
        assertTrue(home.findViewById(R.id.ll_category).isSelected());
        RecyclerView list = home.findViewById(R.id.category_list_recyclerview);
        // the banner row, 5 categories in a row of 4 and one of 1, then the speed list
        FeedServer.waitFor(() -> list.getAdapter().getItemCount() == 4);
        FeedServer.layout(list);
        return list;
    }

    @Test
    public void categoryTabShowsCategoriesAndOpensOne() throws Exception {
        try (FeedServer ignored = FeedServer.start()) {
            RecyclerView list = showCategoryTab();
            String texts = String.join("|", AppRunner.texts(list));
            assertTrue(texts, texts.contains("电影") && texts.contains("纪录片"));

            // the first cell of the first category row: 电影 -> route://videos/1
            ViewGroup row = (ViewGroup) list.findViewHolderForAdapterPosition(1).itemView;
            row.findViewById(R.id.category_4_colum_item_view_column_0).performClick();
            Intent next = shadowOf(controller.get()).getNextStartedActivity();
            assertEquals(CategoryFilterActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("1", next.getStringExtra("classify_id"));
            assertEquals("电影", next.getStringExtra("KEY_CLASSIFY_NAME"));

            Activity filter = Robolectric.buildActivity(CategoryFilterActivity.class, next).setup().get();
            RecyclerView videos = filter.findViewById(R.id.category_filter_recyclerview);
            FeedServer.waitFor(() -> videos.getAdapter().getItemCount() == 1);
            FeedServer.layout(videos);
            String shown = String.join("|", AppRunner.texts(videos));
            assertTrue(shown, shown.contains("流浪地球") && shown.contains("我不是药神") && shown.contains("让子弹飞"));
            assertFalse(shown, shown.contains("长安十二时辰"));
        }
    }

    @Test
    public void speedListShowsItsPostersAndOpensThem() throws Exception {
        try (FeedServer ignored = FeedServer.start()) {
            RecyclerView list = showCategoryTab();
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(3);
            assertTrue(String.valueOf(holder), holder instanceof SpeedListHolder);
            // the served container's videos, in its order: a1004, a1007, a1002
            RecyclerView strip = holder.itemView.findViewById(R.id.speed_list);
            assertEquals(3, strip.getAdapter().getItemCount());
            FeedServer.layout(strip);
            strip.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.speed_list_item_poster).performClick();
            Intent video = shadowOf(controller.get()).getNextStartedActivity();
            assertEquals("com.selsarix.tvpi.module.player.LongVideoDetailActivity2", video.getComponent().getClassName());
            assertEquals("a1004", video.getStringExtra("third_album_id"));

            // the header image leads to the recommend list
            holder.itemView.findViewById(R.id.speed_list_iv).performClick();
            assertEquals(RecommendActivity.class.getName(),
                    shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void moreCategoriesComeBeforeTheSpeedList() throws Exception {
        // 13 categories: a full first page (3 rows of 4) and the speed list; "load more" brings the 13th
        StringBuilder categories = new StringBuilder();
        for (int i = 1; i <= 13; i++) {
            categories.append(i > 1 ? "," : "").append("{\"classify_id\":\"").append(i)
                    .append("\",\"classify_name\":\"C").append(i).append("\"}");
        }
        String data = "{\"categories\":[" + categories + "],"
                + "\"home_containers\":[{\"container_id\":2,\"pictures\":[\"p1\",\"p2\"],\"album_ids\":[]}]}";
        try (FeedServer ignored = FeedServer.start(data)) {
            controller = FeedServer.launch();
            HomeActivity home = controller.get();
            home.findViewById(R.id.ll_category).performClick();
            RecyclerView list = home.findViewById(R.id.category_list_recyclerview);
            FeedServer.waitFor(() -> list.getAdapter().getItemCount() == 4);

            // load more through the tab's own listener
            Field listener = SpringView.class.getDeclaredField("listener");
            listener.setAccessible(true);
            ((SpringView.OnFreshListener) listener.get(home.findViewById(R.id.category_springview))).onLoadmore();
            FeedServer.waitFor(() -> list.getAdapter().getItemCount() == 5);
            List<?> rows = ((MultiTypeAdapter) list.getAdapter()).getItems();
            assertTrue(String.valueOf(rows.get(4)), rows.get(4) instanceof HomeItemGroup);
        }
    }

    @Test
    public void serverErrorOnCategoriesShowsNoData() throws Exception {
        // no classify_id: the server answers code 400; the screen shows its "no data" tips
        try (FeedServer ignored = FeedServer.start()) {
            Activity filter = Robolectric.buildActivity(CategoryFilterActivity.class,
                    new Intent().putExtra("KEY_CLASSIFY_NAME", "x")).setup().get();
            View tips = filter.findViewById(R.id.category_filter_loadtipsview);
            FeedServer.waitFor(() -> String.join("|", AppRunner.texts(tips)).contains("暂无内容"));
        }
    }
}
