package com.selsarix.tvpi.videocall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.selsarix.videocall.message.videocall.VideoCallOptType;
import com.selsarix.videocall.roomcontrol.RoomManager;
import com.selsarix.videocall.roomcontrol.member.Member;
import com.wellaren.videocall.R;
import com.wellaren.videocall.pages.CallComingActivity;
import com.wellaren.videocall.pages.ContactsChooseActivity;
import com.wellaren.videocall.pages.ContactsDetailActivity;
import com.wellaren.videocall.pages.ContactsListActivity;
import com.wellaren.videocall.pages.MeetingCallActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.agora.rtc2.RtcRelay;

/**
 * Calls with TV friends: call one from its detail page, a team call, an incoming call answered or refused.
 * Incoming calls ring after the sign-in from the launcher (VideoCallRig.signIn); the contacts list that
 * calls out is opened by nothing in the app, so it is started by its start().
 */
@RunWith(RobolectricTestRunner.class)
public class CallTest {
    private static final String ROOM = "0123456789abcdef0123456789abcdef";
    private VideoCallRig rig;

    @Before
    public void setUp() throws Exception {
        rig = new VideoCallRig();
    }

    @After
    public void tearDown() {
        rig.close();
    }

    private ContactsListActivity openContacts() throws Exception {
        ContactsListActivity.start(rig.host());
        ContactsListActivity page = VideoCallRig.launch(rig.nextStarted(ContactsListActivity.class), ContactsListActivity.class).get();
        RecyclerView list = page.findViewById(R.id.rv_contacts);
        VideoCallRig.waitFor("contacts", () -> VideoCallRig.rows(list).toString().contains("客厅电视"));
        return page;
    }

    @Test
    public void callFromTheDetailPageReachesTheTvAndConnects() throws Exception {
        rig.signIn();
        StandInTv tv = new StandInTv(200001, "TV200001").online();
        ContactsListActivity contacts = openContacts();
        VideoCallRig.row(contacts.findViewById(R.id.rv_contacts), 1).performClick();
        ContactsDetailActivity detail = VideoCallRig.launch(rig.nextStarted(ContactsDetailActivity.class), ContactsDetailActivity.class).get();
        detail.findViewById(R.id.rl_call).performClick();
        Intent toCall = null;
        long end = System.currentTimeMillis() + 10000;
        while (toCall == null && System.currentTimeMillis() < end) {
            VideoCallRig.idle();
            toCall = rig.nextStarted(MeetingCallActivity.class);
            Thread.sleep(20);
        }
        ActivityController<MeetingCallActivity> call = VideoCallRig.launch(toCall, MeetingCallActivity.class);
        TextView state = call.get().findViewById(R.id.vc_tv_call_state);
        assertEquals("正在呼叫…", state.getText().toString());

        // The invitation reaches the TV as the protocol's message; the TV answers by joining the channel.
        VideoCallRig.waitFor("invite at the TV", () -> !tv.videoCallMessages(VideoCallOptType.INVITE.getState()).isEmpty());
        JsonObject invite = tv.videoCallMessages(VideoCallOptType.INVITE.getState()).get(0);
        assertEquals(0, invite.get("roomType").getAsInt());
        assertEquals(VideoCallRig.ME_OPEN_ID, invite.getAsJsonObject("sender").get("openId").getAsString());
        String room = invite.get("roomId").getAsString();
        assertEquals(Arrays.asList((int) VideoCallRig.ME_ID), RtcRelay.members(room));
        tv.joinChannel(room);
        VideoCallRig.waitFor("call connected", () -> "通话中".equals(state.getText().toString()));

        call.get().findViewById(R.id.vc_btn_hangup).performClick();
        VideoCallRig.waitFor("hang-up at the TV", () -> !tv.videoCallMessages(VideoCallOptType.HANGUP.getState()).isEmpty());
        VideoCallRig.waitFor("phone left the channel", () -> tv.rtcUsersLeft.contains((int) VideoCallRig.ME_ID));
        assertTrue(call.get().isFinishing());
    }

    @Test
    public void teamCallInvitesEveryChosenTv() throws Exception {
        rig.addRelation(200002, VideoCallRig.ME_ID, "friend", "卧室", false);
        rig.signIn();
        StandInTv living = new StandInTv(200001, "TV200001").online();
        StandInTv bedroom = new StandInTv(200002, "TV200002").online();
        ContactsListActivity contacts = openContacts();
        contacts.findViewById(R.id.ivMultiChat).performClick();
        ContactsChooseActivity choose = VideoCallRig.launch(rig.nextStarted(ContactsChooseActivity.class), ContactsChooseActivity.class).get();
        RecyclerView list = choose.findViewById(R.id.vc_rv_list);
        VideoCallRig.waitFor("friends to choose", () -> list.getAdapter().getItemCount() == 2);
        VideoCallRig.row(list, 0).performClick();
        VideoCallRig.row(list, 1).performClick();
        choose.findViewById(R.id.vc_btn_list_action).performClick();
        ActivityController<MeetingCallActivity> call = VideoCallRig.launch(rig.nextStarted(MeetingCallActivity.class), MeetingCallActivity.class);

        VideoCallRig.waitFor("invites at both TVs", () -> !living.videoCallMessages(1).isEmpty() && !bedroom.videoCallMessages(1).isEmpty());
        JsonObject invite = living.videoCallMessages(1).get(0);
        assertEquals(invite.get("roomId").getAsString(), bedroom.videoCallMessages(1).get(0).get("roomId").getAsString());
        assertEquals(3, invite.getAsJsonArray("memberList").size());
        String room = invite.get("roomId").getAsString();
        living.joinChannel(room);
        bedroom.joinChannel(room);
        VideoCallRig.waitFor("both TVs in the call", () -> RtcRelay.members(room).size() == 3
                && "通话中".equals(((TextView) call.get().findViewById(R.id.vc_tv_call_state)).getText().toString()));
        VideoCallRig.waitFor("the TVs see each other", () -> living.rtcUsersJoined.contains(200002));
    }

    /** The TV has joined its channel and invites the phone (roomType 0: call). */
    private StandInTv tvCalling() throws Exception {
        StandInTv tv = new StandInTv(200001, "TV200001").online();
        tv.joinChannel(ROOM);
        Member phone = new Member();
        phone.uid = (int) VideoCallRig.ME_ID;
        phone.openId = VideoCallRig.ME_OPEN_ID;
        phone.registerType = "phone";
        phone.registerCode = "phone-100001";
        List<Member> members = new ArrayList<>(Arrays.asList(tv.me(), phone));
        tv.send(VideoCallRig.ME_OPEN_ID, tv.videoCallMsg(VideoCallOptType.INVITE.getState(), ROOM, 0, members));
        return tv;
    }

    private CallComingActivity ringing() throws Exception {
        Intent[] ring = new Intent[1];
        VideoCallRig.waitFor("incoming-call page", () -> (ring[0] = rig.nextStarted(CallComingActivity.class)) != null);
        return VideoCallRig.launch(ring[0], CallComingActivity.class).get();
    }

    @Test
    public void incomingCallAnswered() throws Exception {
        rig.signIn();
        StandInTv tv = tvCalling();
        CallComingActivity coming = ringing();
        assertTrue(VideoCallRig.texts(coming.getWindow().getDecorView()).toString().contains("客厅电视"));

        coming.findViewById(R.id.receive).performClick();
        assertTrue(coming.isFinishing());
        ActivityController<MeetingCallActivity> call = VideoCallRig.launch(rig.nextStarted(MeetingCallActivity.class), MeetingCallActivity.class);
        VideoCallRig.waitFor("phone in the TV's channel", () -> tv.rtcUsersJoined.contains((int) VideoCallRig.ME_ID));
        VideoCallRig.waitFor("call connected", () -> "通话中".equals(((TextView) call.get().findViewById(R.id.vc_tv_call_state)).getText().toString()));
        assertTrue(RoomManager.instance().isInCalling());

        // The TV hangs up: the call screen closes.
        tv.send(VideoCallRig.ME_OPEN_ID, tv.videoCallMsg(VideoCallOptType.HANGUP.getState(), ROOM, 0, new ArrayList<>()));
        tv.rtc.leaveChannel();
        VideoCallRig.waitFor("call screen closed", () -> call.get().isFinishing());
    }

    @Test
    public void incomingCallRefused() throws Exception {
        rig.signIn();
        StandInTv tv = tvCalling();
        CallComingActivity coming = ringing();
        coming.findViewById(R.id.hangup).performClick();
        VideoCallRig.waitFor("refusal at the TV", () -> !tv.videoCallMessages(VideoCallOptType.REJECT_CALL.getState()).isEmpty());
        assertEquals(ROOM, tv.videoCallMessages(VideoCallOptType.REJECT_CALL.getState()).get(0).get("roomId").getAsString());
        assertTrue(coming.isFinishing());
        assertEquals(null, RoomManager.instance().getCurRoom());
        assertEquals(Arrays.asList(200001), RtcRelay.members(ROOM));
    }

    @Test
    public void callerCancellingStopsTheRinging() throws Exception {
        rig.signIn();
        StandInTv tv = tvCalling();
        CallComingActivity coming = ringing();
        tv.send(VideoCallRig.ME_OPEN_ID, tv.videoCallMsg(VideoCallOptType.HANGUP.getState(), ROOM, 0, new ArrayList<>()));
        VideoCallRig.waitFor("ringing page closed", coming::isFinishing);
        assertEquals(null, RoomManager.instance().getCurRoom());
    }

    @Test
    public void callerGoingOfflineStopsTheRinging() throws Exception {
        rig.signIn();
        StandInTv tv = tvCalling();
        CallComingActivity coming = ringing();
        tv.offline();
        VideoCallRig.waitFor("ringing page closed", coming::isFinishing);
        assertEquals(null, RoomManager.instance().getCurRoom());
    }
}
