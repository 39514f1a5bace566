package com.selsarix.tvpi.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selsarix.tvpi.R;
import com.selsarix.tvpi.home.HomeActivity;
import com.google.gson.JsonObject;
import com.selsarix.tvpi.module.player.LiveVideoDetailActivity;
import com.selsarix.tvpi.module.player.video.VipVideoPlayer;
import com.selsarix.tvpi.module.vip.MemberPurchaseActivity;
import com.selsarix.tvpi.utils.DataLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Job: pick a live station from the station list and watch it. Rule: a station's trial runs out,
 * inline or in full screen, is kept for the station (watching another station keeps it), and the
 * time-over layer opens the purchase screen. Nothing in the app
 * hosts the station list (StationListAdapter) yet: its rows are built on the launched home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveTvTest {
    private VideoRig rig;

    @Before
    public void setUp() throws Exception {
        rig = new VideoRig();
        // a fresh app process: the trial times come from its (emptied) preferences again
        DataLoader.getInstance().getData(RuntimeEnvironment.getApplication()).clear();
    }

    @After
    public void tearDown() {
        rig.close();
    }

    private LiveVideoDetailActivity open(HomeActivity home, int row) throws Exception {
        rig.tapStation(home, row);
        return rig.follow(home, LiveVideoDetailActivity.class);
    }

    @Test
    public void memberStationPlaysLive() throws Exception {
        LiveVideoDetailActivity page = open(rig.launch(), 1);   // CCTV-5, play_type 1
        VideoRig.waitFor("live plays", VideoRig::isPlaying);
        assertEquals(rig.server.baseUrl() + "/media/live-2.wav", VideoRig.playingUrl());
        VideoRig.play(10000);
        assertTrue(VideoRig.isPlaying());
        assertEquals("CCTV-5 体育", ((TextView) page.findViewById(R.id.fragment_live_name_tv)).getText().toString());
    }

    /** The user leaves the app while the station is loading: nothing plays meanwhile, and it plays on return. */
    @Test
    public void stationLoadedInTheBackgroundPlaysOnReturn() throws Exception {
        HomeActivity home = rig.launch();
        rig.tapStation(home, 1);   // CCTV-5, play_type 1
        Intent intent = shadowOf(home).getNextStartedActivity();
        // left before the detail arrives (visible() would run the main looper and so deliver it)
        ActivityController<LiveVideoDetailActivity> c = Robolectric.buildActivity(LiveVideoDetailActivity.class, intent)
                .create().start().postCreate(null).resume();
        c.pause().saveInstanceState(new Bundle()).stop();
        TextView program = c.get().findViewById(R.id.live_program_tv);
        VideoRig.waitFor("detail loaded", () -> program.getText().toString().contains("体育新闻"));
        VideoRig.play(2000);
        assertFalse(VideoRig.isPlaying());

        c.restart().resume().visible();
        VideoRig.waitFor("live plays", VideoRig::isPlaying);
        c.pause().stop().destroy();
    }

    @Test
    public void stationTrialRunsOutAndStaysOut() throws Exception {
        HomeActivity home = rig.launch();
        LiveVideoDetailActivity page = open(home, 0);   // CCTV-1, 5 s trial
        VideoRig.waitFor("trial plays", VideoRig::isPlaying);
        View over = page.findViewById(R.id.fragment_live_trywatch_time_over_layout);
        assertEquals(View.GONE, over.getVisibility());
        VideoRig.play(6500);
        assertFalse(VideoRig.isPlaying());
        assertEquals(View.VISIBLE, over.getVisibility());
        assertEquals(Integer.valueOf(0), DataLoader.getInstance().getData(page).get(1));

        over.performClick();
        MemberPurchaseActivity buy = rig.follow(page, MemberPurchaseActivity.class);
        assertTrue(buy.getIntent().getBooleanExtra(MemberPurchaseActivity.KEY_IS_FORM_LIVE_DETAIL, false));
        rig.leave(buy);
        rig.leave(page);

        // Opened again, the station starts on the time-over layer and does not play.
        LiveVideoDetailActivity again = open(home, 0);
        VideoRig.waitFor("detail loaded", () -> again.findViewById(R.id.fragment_live_trywatch_time_over_layout) != null
                && again.findViewById(R.id.fragment_live_trywatch_time_over_layout).getVisibility() == View.VISIBLE);
        VideoRig.play(2000);
        assertFalse(VideoRig.isPlaying());
    }

    @Test
    public void fullScreenTrialStopsAndStaysUsedAfterAnotherTrialStation() throws Exception {
        JsonObject hunan = rig.data.getAsJsonObject("video_service").getAsJsonArray("stations").get(2).getAsJsonObject();
        hunan.addProperty("play_type", 0);   // a second trial station, 4 s
        hunan.addProperty("try_time", 4);
        HomeActivity home = rig.launch();
        LiveVideoDetailActivity page = open(home, 0);   // CCTV-1, 5 s trial
        VideoRig.waitFor("trial plays", VideoRig::isPlaying);
        VipVideoPlayer player = page.findViewById(R.id.fragment_live_player);
        player.getFullscreenButton().performClick();
        VideoRig.play(6500);
        assertFalse("cut at the limit in full screen", VideoRig.isPlaying());
        rig.leave(page);

        LiveVideoDetailActivity other = open(home, 2);
        VideoRig.waitFor("the other trial plays", VideoRig::isPlaying);
        VideoRig.play(2000);
        rig.leave(other);
        assertEquals(Integer.valueOf(0), DataLoader.getInstance().getData(other).get(1));

        LiveVideoDetailActivity again = open(home, 0);
        VideoRig.waitFor("detail loaded", () -> again.findViewById(R.id.fragment_live_trywatch_time_over_layout) != null
                && again.findViewById(R.id.fragment_live_trywatch_time_over_layout).getVisibility() == View.VISIBLE);
        VideoRig.play(2000);
        assertFalse(VideoRig.isPlaying());
    }
}
