package com.selsarix.tvpi.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selsarix.delib.deservice.DESettings;
import com.selsarix.standin.StandInTv;
import com.selsarix.tvpi.R;
import com.selsarix.tvpi.home.HomeActivity;
import com.selsarix.tvpi.module.player.LiveVideoDetailActivity;
import com.selsarix.tvpi.module.player.LongVideoDetailActivity2;
import com.selsarix.tvpi.module.remote.RemoteManager;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Job: cast what plays to the TV. With the stand-in TV connected and the demo user signed in, the
 * detail page of a home-feed video sends the episode to the TV, and back on the home screen the
 * Mine tab's push history lists it first. Branch: a live station is cast as an IPTV channel.
 */
@RunWith(RobolectricTestRunner.class)
public class CastTest {
    private VideoRig rig;
    private StandInTv tv;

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
        // Connecting the TV also joins its DLNA renderer: the app's DLNA services are bound as the host binds them.
        com.selsarix.tvpi.AppRunner.bindDlnaServices();
        RemoteManager remote = RemoteManager.getInstance(RuntimeEnvironment.getApplication());
        remote.scanDevices();
        VideoRig.waitFor("connected to the stand-in TV", () -> remote.getConnectedDeviceInfo() != null && tv.isConnected());
    }

    @After
    public void tearDown() {
        rig.close();
        try {
            RemoteManager.getInstance(RuntimeEnvironment.getApplication()).destroyManager();
        } catch (Exception ignored) {
        }
        tv.stop();
        System.clearProperty(DESettings.PROP_DE_PORT);
    }

    @Test
    public void castFeedVideoIsSentAndListedInPushHistory() throws Exception {
        rig.signIn();
        HomeActivity home = rig.launch();
        VideoRig.tapFeedVideo(home, "热门电影", 0);   // 流浪地球 (a1002)
        LongVideoDetailActivity2 page = rig.follow(home, LongVideoDetailActivity2.class);
        VideoRig.waitFor("plays on the phone", VideoRig::isPlaying);
        int before = tv.getRecords().size();

        page.findViewById(R.id.long_video_push_tv).performClick();
        StandInTv.Record play = tv.await("SKY_COMMAND_PLAYER_PLAY", before, 10000);
        assertNotNull("the TV got the play command", play);
        JsonObject param = JsonParser.parseString(play.param).getAsJsonObject();
        assertEquals("a1002", param.get("mediaID").getAsString());
        assertEquals("1", param.get("childId").getAsString());
        assertFalse("the phone pauses while the TV plays", VideoRig.isPlaying());
        assertEquals(GSYVideoView.CURRENT_STATE_PAUSE, ((GSYVideoView) page.findViewById(R.id.zj_video_player)).getCurrentState());

        // Back on the home screen, the Mine tab's push history has it first (it was third).
        rig.leave(page);
        home.findViewById(R.id.ll_mine).performClick();
        RecyclerView history = home.findViewById(R.id.mine_push_history_list);
        VideoRig.waitFor("the push is first in the history", () -> {
            java.util.List<String> rows = VideoRig.rowTexts(history);
            return !rows.isEmpty() && "流浪地球".equals(rows.get(0));
        });
    }

    @Test
    public void liveStationIsCastAsIptvChannel() throws Exception {
        HomeActivity home = rig.launch();
        rig.tapStation(home, 1);   // CCTV-5
        LiveVideoDetailActivity page = rig.follow(home, LiveVideoDetailActivity.class);
        VideoRig.waitFor("live plays", VideoRig::isPlaying);
        int before = tv.getRecords().size();
        page.findViewById(R.id.live_push_tv).performClick();
        StandInTv.Record iptv = tv.await("SKY_COMMAND_IPTV_PLAYLIVE", before, 10000);
        assertNotNull(iptv);
        JsonObject param = JsonParser.parseString(iptv.param).getAsJsonObject();
        assertEquals(2, param.get("channel_id").getAsInt());
        assertTrue(param.get("channel_name").getAsString().contains("CCTV-5"));
    }
}
