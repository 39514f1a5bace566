package com.selsarix.tvpi.videocall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Toast;

import com.selsarix.tvpi.AppRunner;
import com.selsarix.tvpi.library.data.user.UserInfoCenter;
import com.selsarix.videocall.message.MessageGroup;
import com.selsarix.videocall.message.MessageManager;
import com.selsarix.videocall.message.friend.FriendOptMsg;
import com.selsarix.videocall.message.friend.FriendOptType;
import com.selsarix.videocall.rtm.RtmManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmClientListener;
import io.agora.rtm.RtmFileMessage;
import io.agora.rtm.RtmImageMessage;
import io.agora.rtm.RtmMediaOperationProgress;
import io.agora.rtm.RtmMessage;
import io.agora.rtm.RtmRelay;

/**
 * The message service behind the sign-in from the launcher (mine tab, login page): login, a second login
 * elsewhere, token expiry, messages kept while offline.
 */
@RunWith(RobolectricTestRunner.class)
public class RtmSessionTest {
    private VideoCallRig rig;

    @Before
    public void setUp() throws Exception {
        rig = new VideoCallRig();
    }

    @After
    public void tearDown() {
        rig.close();
    }

    private static List<String> toasts() {
        List<String> out = new ArrayList<>();
        for (Toast t : shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getShownToasts()) {
            out.add(t.getView() != null ? String.join("", AppRunner.texts(t.getView()))
                    : String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        }
        return out;
    }

    @Test
    public void signInLogsTheUserIntoTheMessageService() throws Exception {
        assertFalse(RtmRelay.isOnline(VideoCallRig.ME_OPEN_ID));
        rig.signIn();
        assertTrue(UserInfoCenter.getInstance().isLogin());
        assertEquals(2, RtmManager.instance().getInitStatus());
        // the app reports its version to the video-call identity
        VideoCallRig.waitFor("version reported", () -> rig.demoAgora().has("extData") && !rig.demoAgora().get("extData").isJsonNull());
        assertTrue(rig.demoAgora().get("extData").getAsString().contains("\"type\":\"android\""));
    }

    @Test
    public void signingInElsewhereSignsThePhoneOut() throws Exception {
        rig.signIn();
        RtmClient other = RtmClient.createInstance(rig.app, "other-phone", new Quiet());
        other.login("rtm-token-elsewhere", VideoCallRig.ME_OPEN_ID, null);
        VideoCallRig.waitFor("signed out", () -> !UserInfoCenter.getInstance().isLogin());
        assertTrue(toasts().toString(), toasts().contains("您已被其他设备踢下线"));
        rig.assertLoginPageOpened();
        // the other device keeps the session
        assertTrue(RtmRelay.isOnline(VideoCallRig.ME_OPEN_ID));
    }

    @Test
    public void expiredMessageTokenIsRenewedFromTheBackend() throws Exception {
        rig.signIn();
        int issued = rig.rtmTokensIssued();
        assertTrue(RtmRelay.expireToken(VideoCallRig.ME_OPEN_ID));
        VideoCallRig.waitFor("a new token", () -> rig.rtmTokensIssued() == issued + 1);
        VideoCallRig.idle();
        assertTrue(RtmRelay.isOnline(VideoCallRig.ME_OPEN_ID));
        assertEquals(2, RtmManager.instance().getInitStatus());
    }

    @Test
    public void requestSentWhileOfflineArrivesAtSignIn() throws Exception {
        StandInTv tv = new StandInTv(200003, "TV200003").online();
        tv.send(VideoCallRig.ME_OPEN_ID, tv.friendMsg(FriendOptType.REQUEST.getState()));
        VideoCallRig.idle();
        assertEquals(1, RtmRelay.pendingOfflineMessages(VideoCallRig.ME_OPEN_ID));
        rig.signIn();
        VideoCallRig.waitFor("request shown", () -> toasts().contains("TV200003 请求添加你为联系人"));
        assertEquals(0, RtmRelay.pendingOfflineMessages(VideoCallRig.ME_OPEN_ID));
    }

    @Test
    public void messageWithoutSenderInfoStillReachesItsHandler() throws Exception {
        rig.signIn();
        StandInTv tv = new StandInTv(200003, "TV200003").online();
        com.selsarix.videocall.message.friend.FriendOptMsg msg = tv.friendMsg(FriendOptType.REQUEST.getState());
        msg.localInfo = null;
        tv.send(VideoCallRig.ME_OPEN_ID, msg);
        VideoCallRig.waitFor("request shown", () -> toasts().contains(" 请求添加你为联系人"));
    }

    /** A handler group added weakly and held by its caller still gets a TV's message after a collection. */
    @Test
    public void heldWeakMessageGroupStillReceivesAfterACollection() throws Exception {
        rig.signIn();
        List<Integer> handled = new CopyOnWriteArrayList<>();
        FriendOptMsg handler = new FriendOptMsg();
        handler.setMessageHandle((optType, msg) -> handled.add(optType));
        MessageGroup group = MessageManager.instance().addWeakMessages(handler);
        System.gc();
        StandInTv tv = new StandInTv(200003, "TV200003").online();
        tv.send(VideoCallRig.ME_OPEN_ID, tv.friendMsg(FriendOptType.REQUEST.getState()));
        VideoCallRig.waitFor("the held group handled it", () -> handled.contains(FriendOptType.REQUEST.getState()));
        java.lang.ref.Reference.reachabilityFence(group);
    }

    private static final class Quiet implements RtmClientListener {
        @Override public void onConnectionStateChanged(int state, int reason) { }
        @Override public void onMessageReceived(RtmMessage message, String peerId) { }
        @Override public void onImageMessageReceivedFromPeer(RtmImageMessage message, String peerId) { }
        @Override public void onFileMessageReceivedFromPeer(RtmFileMessage message, String peerId) { }
        @Override public void onMediaUploadingProgress(RtmMediaOperationProgress progress, long requestId) { }
        @Override public void onMediaDownloadingProgress(RtmMediaOperationProgress progress, long requestId) { }
        @Override public void onTokenExpired() { }
        @Override public void onPeersOnlineStatusChanged(Map<String, Integer> status) { }
    }
}
