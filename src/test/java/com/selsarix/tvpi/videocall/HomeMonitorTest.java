package com.selsarix.tvpi.videocall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.selsarix.videocall.message.videocall.VideoCallOptType;
import com.wellaren.videocall.R;
import com.wellaren.videocall.pages.HomeMonitorActivity;
import com.wellaren.videocall.pages.HomeMonitorListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

/**
 * Watching a TV friend's home camera: the home-monitor list (TVs with home care only), the TV's video,
 * a snapshot, hang-up. Nothing in the app opens HomeMonitorListActivity: it is started by its start().
 */
@RunWith(RobolectricTestRunner.class)
public class HomeMonitorTest {
    private VideoCallRig rig;

    @Before
    public void setUp() throws Exception {
        rig = new VideoCallRig();
    }

    @After
    public void tearDown() {
        rig.close();
    }

    @Test
    public void watchTheTvCameraAndTakeASnapshot() throws Exception {
        rig.addRelation(200002, VideoCallRig.ME_ID, "friend", "卧室", false);
        rig.signIn();
        StandInTv tv = new StandInTv(200001, "TV200001").online();
        HomeMonitorListActivity.start(rig.host());
        HomeMonitorListActivity list = VideoCallRig.launch(rig.nextStarted(HomeMonitorListActivity.class), HomeMonitorListActivity.class).get();
        RecyclerView rows = list.findViewById(R.id.rv_contacts);
        VideoCallRig.waitFor("home-monitor contacts", () -> VideoCallRig.rows(rows).toString().contains("客厅电视"));
        // Grandpa's TV agreed meanwhile; pulling the list down shows it under my remark.
        synchronized (rig.data) {
            rig.relation(VideoCallRig.ME_ID, 200003).addProperty("state", "friend");
            rig.relation(VideoCallRig.ME_ID, 200003).addProperty("remark_to", "爷爷家");
        }
        VideoCallRig.pullDown(list.findViewById(R.id.refresh_layout));
        VideoCallRig.waitFor("refreshed list", () -> VideoCallRig.rows(rows).toString().contains("爷爷家"));
        List<List<String>> texts = VideoCallRig.rows(rows);
        assertFalse("only TVs with home care", texts.toString().contains("卧室"));
        int position = -1;
        for (int i = 0; i < texts.size(); i++) {
            if (texts.get(i).toString().contains("客厅电视")) position = i;
        }
        VideoCallRig.row(rows, position).findViewById(R.id.iv_home_monitor).performClick();
        VideoCallRig.idle();
        Dialog tip = ShadowDialog.getLatestDialog();
        tip.findViewById(com.selsarix.tvpi.R.id.btnR).performClick();
        Intent[] open = new Intent[1];
        VideoCallRig.waitFor("monitor page", () -> (open[0] = rig.nextStarted(HomeMonitorActivity.class)) != null);
        ActivityController<HomeMonitorActivity> monitor = VideoCallRig.launch(open[0], HomeMonitorActivity.class);

        // The TV is woken through the backend, then invited over RTM to open its camera (roomType 1).
        VideoCallRig.waitFor("invite at the TV", () -> !tv.videoCallMessages(VideoCallOptType.INVITE.getState()).isEmpty());
        assertTrue(rig.videocallState().getAsJsonArray("tv_pushes").toString().contains("TV200001"));
        JsonObject invite = tv.videoCallMessages(VideoCallOptType.INVITE.getState()).get(0);
        assertEquals(1, invite.get("roomType").getAsInt());
        String room = invite.get("roomId").getAsString();
        tv.joinChannel(room);
        VideoCallRig.waitFor("phone sees the TV", () -> tv.rtcUsersJoined.contains((int) VideoCallRig.ME_ID));
        VideoCallRig.idle();

        View portrait = monitor.get().findViewById(R.id.home_monitor_portrait);
        File dir = new File(Environment.getExternalStorageDirectory(), "tvpi/tvshot");
        portrait.findViewById(R.id.iv_screenshot).performClick();
        VideoCallRig.waitFor("snapshot saved", () -> {
            File[] shots = dir.listFiles((d, name) -> name.startsWith("tvshot-") && name.endsWith(".jpg"));
            return shots != null && shots.length == 1 && shots[0].length() > 0;
        });

        portrait.findViewById(R.id.iv_hangup).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.selsarix.tvpi.R.id.btnR).performClick();
        VideoCallRig.waitFor("hang-up at the TV", () -> !tv.videoCallMessages(VideoCallOptType.HANGUP.getState()).isEmpty());
        VideoCallRig.waitFor("phone left", () -> tv.rtcUsersLeft.contains((int) VideoCallRig.ME_ID));
    }

    @Test
    public void theMonitorPageClosesWhenTheNetworkIsLost() throws Exception {
        rig.signIn();
        rig.server.stop();
        HomeMonitorActivity.start(rig.host(), "yx-tv-200001", "TV200001", 200001);
        ActivityController<HomeMonitorActivity> monitor = VideoCallRig.launch(rig.nextStarted(HomeMonitorActivity.class), HomeMonitorActivity.class);
        VideoCallRig.waitFor("monitor page closed", () -> monitor.get().isFinishing());
    }
}
