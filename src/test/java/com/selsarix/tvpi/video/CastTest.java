package com.selsarix.tvpi.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selsarix.delib.deservice.DESettings;
import com.selsarix.standin.StandInTv;
import com.selsarix.tvpi.R;
import com.selsarix.tvpi.module.player.LiveVideoDetailActivity;
import com.selsarix.tvpi.module.player.LongVideoDetailActivity2;
import com.selsarix.tvpi.module.remote.RemoteManager;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Job: cast what plays to the TV. With the stand-in TV connected and the demo user signed in, the
 * detail page's cast button sends the episode to the TV, and the user's push history (the list the
 * Mine tab shows) has it first; a live station is cast as an IPTV channel.
 */
@RunWith(RobolectricTestRunner.class)
public class CastTest {
    private VideoRig rig;
    private StandInTv tv;
    private ActivityController<?> controller;

    @Before
    public void setUp() throws Exception {
        rig = new VideoRig();
        int port;
        try (DatagramSocket probe = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
            port = probe.getLocalPort();
        }
        tv = new StandInTv("127.0.0.1", port, 0, "StandInTV");
        tv.start();
        System.setProperty(DESettings.PROP_SEARCH_ADDRESS, "127.0.0.1");
        System.setProperty(DESettings.PROP_DE_PORT, String.valueOf(tv.getDePort()));
        RemoteManager remote = RemoteManager.getInstance(RuntimeEnvironment.getApplication());
        remote.scanDevices();
        VideoRig.waitFor("connected to the stand-in TV", () -> remote.getConnectedDeviceInfo() != null && tv.isConnected());
    }

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
        try {
            RemoteManager.getInstance(RuntimeEnvironment.getApplication()).destroyManager();
        } catch (Exception ignored) {
        }
        tv.stop();
        System.clearProperty(DESettings.PROP_DE_PORT);
        rig.close();
    }

    @Test
    public void castLongVideoIsSentAndListedInPushHistory() throws Exception {
        String token = rig.signIn();
        FragmentActivity feed = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Intent intent = VideoRig.route(feed, "route://videodetail/a1002");
        ActivityController<LongVideoDetailActivity2> c = Robolectric.buildActivity(LongVideoDetailActivity2.class, intent).setup();
        controller = c;
        VideoRig.waitFor("plays on the phone", () -> VideoRig.isPlaying());
        int before = tv.getRecords().size();

        c.get().findViewById(R.id.long_video_push_tv).performClick();
        StandInTv.Record play = tv.await("SKY_COMMAND_PLAYER_PLAY", before, 10000);
        assertNotNull("the TV got the play command", play);
        JsonObject param = JsonParser.parseString(play.param).getAsJsonObject();
        assertEquals("a1002", param.get("mediaID").getAsString());
        assertEquals("1", param.get("childId").getAsString());
        assertFalse("the phone pauses while the TV plays", VideoRig.isPlaying());
        assertEquals(GSYVideoView.CURRENT_STATE_PAUSE, ((GSYVideoView) c.get().findViewById(R.id.zj_video_player)).getCurrentState());

        VideoRig.waitFor("the push is in the history", () -> {
            try {
                JsonArray recent = rig.get("/history/push?access_token=" + token).getAsJsonObject("data")
                        .getAsJsonArray("movies_within_serven_days");
                return recent.size() > 0 && "a1002".equals(recent.get(0).getAsJsonObject().get("album_id").getAsString())
                        && recent.get(0).getAsJsonObject().get("days_ago").getAsInt() == 0;
            } catch (Exception e) {
                return false;
            }
        });
    }

    @Test
    public void castLiveStationAsIptvChannel() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveVideoDetailActivity.class)
                .putExtra("tvst_id", 2).putExtra("tvst_name", "CCTV-5 体育");
        ActivityController<LiveVideoDetailActivity> c = Robolectric.buildActivity(LiveVideoDetailActivity.class, intent).setup();
        controller = c;
        VideoRig.waitFor("live plays", () -> VideoRig.isPlaying());
        int before = tv.getRecords().size();
        c.get().findViewById(R.id.live_push_tv).performClick();
        StandInTv.Record iptv = tv.await("SKY_COMMAND_IPTV_PLAYLIVE", before, 10000);
        assertNotNull(iptv);
        JsonObject param = JsonParser.parseString(iptv.param).getAsJsonObject();
        assertEquals(2, param.get("channel_id").getAsInt());
        assertTrue(param.get("channel_name").getAsString().contains("CCTV-5"));
    }
}
