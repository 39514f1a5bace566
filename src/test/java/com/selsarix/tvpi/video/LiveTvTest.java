package com.selsarix.tvpi.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.selsarix.tvpi.AppRunner;
import com.selsarix.tvpi.R;
import com.selsarix.tvpi.data.tvstation.StationResp;
import com.selsarix.tvpi.module.live.stationlist.StationListAdapter;
import com.selsarix.tvpi.module.player.LiveVideoDetailActivity;
import com.selsarix.tvpi.module.vip.MemberPurchaseActivity;
import com.selsarix.tvpi.utils.DataLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Job: pick a live station from the station list and watch it; the trial of a station runs out,
 * is kept for the station, and the time-over layer opens the purchase screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveTvTest {
    private VideoRig rig;
    private ActivityController<LiveVideoDetailActivity> controller;

    @Before
    public void setUp() throws Exception {
        rig = new VideoRig();
    }

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
        rig.close();
    }

    /** The station list (StationListAdapter over the served stations); a tap on row i opens the station. */
    private Intent pickStation(int row) throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        StationResp stations = new Gson().fromJson(rig.get("/live/v1/stations?page=1").toString(), StationResp.class);
        ListView list = new ListView(host);
        StationListAdapter adapter = new StationListAdapter(host);
        list.setAdapter(adapter);
        host.setContentView(list);
        adapter.addAll(stations.data);
        assertEquals(3, adapter.getCount());
        View rowView = adapter.getView(row, null, list);
        assertTrue(String.join("|", AppRunner.texts(rowView)).contains(stations.data.get(row).tvst_name));
        rowView.performClick();
        return shadowOf(host).getNextStartedActivity();
    }

    private LiveVideoDetailActivity open(Intent intent) {
        controller = Robolectric.buildActivity(LiveVideoDetailActivity.class, intent).setup();
        return controller.get();
    }

    @Test
    public void memberStationPlaysLive() throws Exception {
        Intent intent = pickStation(1);   // CCTV-5, play_type 1
        assertEquals(LiveVideoDetailActivity.class.getName(), intent.getComponent().getClassName());
        LiveVideoDetailActivity page = open(intent);
        VideoRig.waitFor("live plays", () -> VideoRig.isPlaying());
        assertEquals(rig.server.baseUrl() + "/media/live-2.wav", VideoRig.playingUrl());
        VideoRig.play(10000);
        assertTrue(VideoRig.isPlaying());
        assertEquals("CCTV-5 体育", ((android.widget.TextView) page.findViewById(R.id.fragment_live_name_tv)).getText().toString());
    }

    @Test
    public void stationTrialRunsOutAndStaysOut() throws Exception {
        LiveVideoDetailActivity page = open(pickStation(0));   // CCTV-1, 5 s trial
        VideoRig.waitFor("trial plays", () -> VideoRig.isPlaying());
        View over = page.findViewById(R.id.fragment_live_trywatch_time_over_layout);
        assertEquals(View.GONE, over.getVisibility());
        VideoRig.play(6500);
        assertFalse(VideoRig.isPlaying());
        assertEquals(View.VISIBLE, over.getVisibility());
        assertEquals(Integer.valueOf(0), DataLoader.getInstance().getData(page).get(1));

        over.performClick();
        Intent buy = shadowOf(page).getNextStartedActivity();
        assertEquals(MemberPurchaseActivity.class.getName(), buy.getComponent().getClassName());
        assertTrue(buy.getBooleanExtra(MemberPurchaseActivity.KEY_IS_FORM_LIVE_DETAIL, false));
        controller.pause().stop().destroy();
        controller = null;

        // Opened again, the station starts on the time-over layer and does not play.
        LiveVideoDetailActivity again = open(pickStation(0));
        VideoRig.waitFor("detail loaded", () -> again.findViewById(R.id.fragment_live_trywatch_time_over_layout) != null
                && again.findViewById(R.id.fragment_live_trywatch_time_over_layout).getVisibility() == View.VISIBLE);
        VideoRig.play(2000);
        assertFalse(VideoRig.isPlaying());
    }
}
