package com.selsarix.tvpi.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.selsarix.tvpi.AppRunner;
import com.selsarix.tvpi.R;
import com.selsarix.tvpi.module.player.LongVideoDetailActivity2;
import com.selsarix.tvpi.module.player.video.VipVideoPlayer;
import com.selsarix.tvpi.module.vip.MemberPurchaseActivity;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Job: open a long video's detail page from a feed link, pick an episode and a quality, and play a
 * stream served on this machine; and the trial rule: a trial episode stops at its limit and shows
 * the "buy VIP" layer, which opens the purchase screen; a not-signed-in episode does not play.
 */
@RunWith(RobolectricTestRunner.class)
public class LongVideoTest {
    private VideoRig rig;
    private ActivityController<LongVideoDetailActivity2> controller;

    @Before
    public void setUp() throws Exception {
        rig = new VideoRig();
    }

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
        rig.close();
    }

    private LongVideoDetailActivity2 open(String albumId) {
        FragmentActivity feed = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Intent intent = VideoRig.route(feed, "route://videodetail/" + albumId);
        assertNotNull("the router opens the detail page", intent);
        assertEquals(LongVideoDetailActivity2.class.getName(), intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(LongVideoDetailActivity2.class, intent).setup();
        return controller.get();
    }

    private static VipVideoPlayer player(LongVideoDetailActivity2 a) {
        return a.findViewById(R.id.zj_video_player);
    }

    @Test
    public void detailPagePlaysServedStreamInChosenQuality() throws Exception {
        LongVideoDetailActivity2 page = open("a1002");
        VideoRig.waitFor("the stream plays", () -> VideoRig.isPlaying());
        String url = VideoRig.playingUrl();
        assertEquals(rig.server.baseUrl() + "/media/a1002-1-720.wav", url);
        String texts = String.join("|", AppRunner.texts(page.getWindow().getDecorView()));
        assertTrue(texts, texts.contains("流浪地球"));
        assertTrue(texts, texts.contains("吴京"));
        RecyclerView episodes = page.findViewById(R.id.long_video_episodes_rv);
        assertEquals(1, episodes.getAdapter().getItemCount());

        // Full screen offers the qualities of the extracted streams; picking 360p plays that stream.
        VideoRig.play(1000);
        player(page).getFullscreenButton().performClick();
        VipVideoPlayer full = (VipVideoPlayer) player(page).getFullWindowPlayer();
        assertNotNull(full);
        ListView qualities = full.findViewById(R.id.lv_media_quality);
        assertEquals(2, qualities.getAdapter().getCount());
        qualities.performItemClick(qualities.getChildAt(0), 0, 0);
        VideoRig.waitFor("360p plays", () -> VideoRig.isPlaying()
                && (rig.server.baseUrl() + "/media/a1002-1-360.wav").equals(VideoRig.playingUrl()));
    }

    @Test
    public void trialEpisodeStopsAtItsLimitAndOffersVip() throws Exception {
        LongVideoDetailActivity2 page = open("a1001");   // episode 1: play_type 0, 5 s trial
        VideoRig.waitFor("the trial plays", () -> VideoRig.isPlaying());
        VipVideoPlayer player = player(page);
        assertEquals(View.GONE, player.findViewById(R.id.vip_layout).getVisibility());

        VideoRig.play(4000);
        assertTrue("still playing inside the trial", VideoRig.isPlaying());
        VideoRig.play(2500);
        assertFalse("stopped past the trial", VideoRig.isPlaying());
        assertEquals(GSYVideoView.CURRENT_STATE_NORMAL, player.getCurrentState());
        assertEquals(View.VISIBLE, player.findViewById(R.id.vip_layout).getVisibility());

        // The limit stays: starting again stops at the limit again.
        player.findViewById(R.id.start).performClick();
        VideoRig.waitFor("plays again", () -> VideoRig.isPlaying());
        VideoRig.play(6000);
        assertFalse(VideoRig.isPlaying());

        player.findViewById(R.id.buy_vip).performClick();
        Intent buy = shadowOf(page).getNextStartedActivity();
        assertEquals(MemberPurchaseActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals("a1001", buy.getStringExtra(MemberPurchaseActivity.KEY_PURCHASE_MEDIA_ID));
    }

    @Test
    public void notSignedInEpisodeDoesNotPlay() throws Exception {
        LongVideoDetailActivity2 page = open("a1001");
        VideoRig.waitFor("episodes", () -> ((RecyclerView) page.findViewById(R.id.long_video_episodes_rv)).getAdapter().getItemCount() == 3);
        RecyclerView episodes = page.findViewById(R.id.long_video_episodes_rv);
        episodes.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        episodes.layout(0, 0, 1080, 200);
        episodes.findViewHolderForAdapterPosition(2).itemView.performClick();   // episode 3: play_type 2
        VipVideoPlayer player = player(page);
        assertEquals(View.VISIBLE, player.findViewById(R.id.vip_layout).getVisibility());
        assertEquals(View.VISIBLE, player.findViewById(R.id.login).getVisibility());
        VideoRig.play(3000);
        assertFalse("no playback without sign-in", VideoRig.isPlaying());
    }
}
