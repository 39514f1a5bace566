package com.selsarix.tvpi.feed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsarix.tvpi.R;
import com.selsarix.tvpi.data.home.HomeListData;
import com.selsarix.tvpi.data.home.Item;
import com.selsarix.tvpi.data.recommend.ShortVideoListModel;
import com.selsarix.tvpi.home.list.ShortVideoGroup;
import com.selsarix.tvpi.home.list.SwipeTouchCallback;
import com.selsarix.tvpi.home.list.VideoListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The short-video list of the home containers (VideoListAdapter with its SwipeTouchCallback): only
 * container 1 gives rows; a drag swaps rows, a swipe removes one, and a swipe past a third of the
 * screen tints the row by its direction.
 */
@RunWith(RobolectricTestRunner.class)
public class ShortVideoSwipeTest {

    private static HomeListData container(int id, int... videoIds) {
        HomeListData c = new HomeListData();
        c.container_id = id;
        c.items = new ArrayList<>();
        for (int v : videoIds) {
            Item item = new Item();
            item.shortvideo = new ShortVideoListModel();
            item.shortvideo.video_id = v;
            item.shortvideo.title = "V" + v;
            item.longvideos = new ArrayList<>();
            c.items.add(item);
        }
        return c;
    }

    private static List<Integer> ids(VideoListAdapter adapter) {
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            ids.add(((ShortVideoGroup) adapter.getItem(i)).shortVideo.video_id);
        }
        return ids;
    }

    private static int tint(RecyclerView.ViewHolder vh) {
        return ((ColorDrawable) vh.itemView.findViewById(R.id.video_item_cover_frame).getBackground()).getColor();
    }

    @Test
    public void dragSwapsSwipeRemovesAndTintsRows() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        list.setLayoutManager(layoutManager);
        activity.setContentView(list);
        VideoListAdapter adapter = new VideoListAdapter(activity, list, layoutManager);
        list.setAdapter(adapter);
        SwipeTouchCallback callback = new SwipeTouchCallback(activity, adapter);
        new ItemTouchHelper(callback).attachToRecyclerView(list);

        adapter.addAll(Arrays.<Object>asList(container(1, 11, 12, 13), container(2, 21)));
        assertEquals(Arrays.asList(11, 12, 13), ids(adapter));
        FeedServer.layout(list);

        // a swipe to the right past a third of the screen is pink, to the left yellow, short of it clear
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        int[] expected = {R.color.transparent_ff6686, R.color.transparent_ffd71c, R.color.transparent};
        float[] dx = {5000f, -5000f, 1f};
        for (int i = 0; i < dx.length; i++) {
            callback.onChildDrawOver(new Canvas(), list, first, dx[i], 0, ItemTouchHelper.ACTION_STATE_SWIPE, true);
            assertEquals(ContextCompat.getColor(activity, expected[i]), tint(first));
        }

        callback.onMove(list, first, list.findViewHolderForAdapterPosition(2));
        assertEquals(Arrays.asList(13, 12, 11), ids(adapter));
        shadowOf(Looper.getMainLooper()).idle();
        FeedServer.layout(list);

        callback.onSwiped(list.findViewHolderForAdapterPosition(1), ItemTouchHelper.LEFT);
        assertEquals(Arrays.asList(13, 11), ids(adapter));
    }
}
