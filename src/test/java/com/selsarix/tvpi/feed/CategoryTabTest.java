package com.selsarix.tvpi.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.selsarix.tvpi.AppRunner;
import com.selsarix.tvpi.R;
import com.selsarix.tvpi.home.fragment.CategoryFragment;
import com.selsarix.tvpi.module.category.CategoryFilterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The category tab lists the served categories; a category opens its videos, filtered by the server. */
@RunWith(RobolectricTestRunner.class)
public class CategoryTabTest {

    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 20000);
    }

    @Test
    public void categoryTabShowsCategoriesAndOpensOne() throws Exception {
        try (FeedServer ignored = FeedServer.start()) {
            ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
            Fragment fragment = new CategoryFragment();
            controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
            RecyclerView list = fragment.getView().findViewById(R.id.category_list_recyclerview);
            // 5 categories: one row of 4 and one of 1, then the banner row in front
            FeedServer.waitFor(() -> list.getAdapter().getItemCount() == 3);
            layout(list);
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
            layout(videos);
            String shown = String.join("|", AppRunner.texts(videos));
            assertTrue(shown, shown.contains("流浪地球") && shown.contains("我不是药神") && shown.contains("让子弹飞"));
            assertFalse(shown, shown.contains("长安十二时辰"));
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
