package com.selsarix.tvpi.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.selsarix.tvpi.AppRunner;
import com.selsarix.tvpi.home.fragment.ShortVideoFragment;
import com.selsarix.tvpi.module.player.ShortVideoPlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Job: watch short videos in the list (a tap plays the row) and in detail (route://videoplayer/id:
 * player, header and related videos).
 */
@RunWith(RobolectricTestRunner.class)
public class ShortVideoTest {
    private VideoRig rig;
    private ActivityController<FragmentActivity> host;
    private ActivityController<ShortVideoPlayerActivity> detail;

    @Before
    public void setUp() throws Exception {
        rig = new VideoRig();
    }

    @After
    public void tearDown() {
        if (detail != null) detail.pause().stop().destroy();
        if (host != null) host.pause().stop().destroy();
        rig.close();
    }

    @Test
    public void listRowPlaysAndDetailPagePlays() throws Exception {
        host = Robolectric.buildActivity(FragmentActivity.class).setup();
        ShortVideoFragment list = new ShortVideoFragment();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        RecyclerView rv = list.getRecyclerView();
        VideoRig.waitFor("rows", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 3);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        String texts = String.join("|", AppRunner.texts(rv));
        assertTrue(texts, texts.contains("长安十二时辰：张小敬的一天"));

        list.playRow(1);
        VideoRig.waitFor("row 2 plays", () -> VideoRig.isPlaying());
        assertEquals(rig.server.baseUrl() + "/media/short-69-720.wav", VideoRig.playingUrl());
        assertTrue(ShortVideoFragment.sCreated);

        Intent open = VideoRig.route(host.get(), "route://videoplayer/70");
        assertEquals(ShortVideoPlayerActivity.class.getName(), open.getComponent().getClassName());
        detail = Robolectric.buildActivity(ShortVideoPlayerActivity.class, open).setup();
        VideoRig.waitFor("detail plays", () -> (rig.server.baseUrl() + "/media/short-70-720.wav").equals(VideoRig.playingUrl())
                && VideoRig.isPlaying());
        String detailTexts = String.join("|", AppRunner.texts(detail.get().getWindow().getDecorView()));
        assertTrue(detailTexts, detailTexts.contains("药神里的真实故事"));
        assertTrue(detailTexts, detailTexts.contains("长安十二时辰：张小敬的一天"));   // a related short video row
    }
}
