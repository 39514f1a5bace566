package com.selsarix.tvpi.videocall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.selsarix.tvpi.library.data.user.UserInfoCenter;
import com.wellaren.videocall.R;
import com.wellaren.videocall.pages.ContactsApplyListActivity;
import com.wellaren.videocall.pages.ContactsListActivity;
import com.wellaren.videocall.pages.MsgNotificationActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import io.agora.rtm.RtmRelay;

/**
 * Contacts: the video-call list, friend requests, an expired session (the home-monitor list: HomeMonitorTest).
 * Nothing in the app opens ContactsListActivity: it is started by its start(); the TV's first request
 * follows the sign-in from the launcher.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {
    private VideoCallRig rig;

    @Before
    public void setUp() throws Exception {
        rig = new VideoCallRig();
    }

    @After
    public void tearDown() {
        rig.close();
    }

    private ContactsListActivity openContacts() {
        ContactsListActivity.start(rig.host());
        return VideoCallRig.launch(rig.nextStarted(ContactsListActivity.class), ContactsListActivity.class).get();
    }

    private static String joined(List<List<String>> rows) {
        return rows.toString();
    }

    @Test
    public void contactsListLoadsAndRefreshes() throws Exception {
        rig.signIn();
        ContactsListActivity page = openContacts();
        RecyclerView list = page.findViewById(R.id.rv_contacts);
        VideoCallRig.waitFor("contacts", () -> joined(VideoCallRig.rows(list)).contains("客厅电视"));
        List<List<String>> rows = VideoCallRig.rows(list);
        // the add row, the friend, the TV's request waiting for an answer
        assertEquals(3, list.getAdapter().getItemCount());
        assertTrue(joined(rows), rows.get(2).toString().contains("TV200003"));
        TextView badge = page.findViewById(R.id.tvApplyCount);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());

        // Another TV became a friend meanwhile; pulling the list down shows it.
        rig.addRelation(200002, VideoCallRig.ME_ID, "friend", "卧室", false);
        VideoCallRig.pullDown(page.findViewById(R.id.refresh_layout));
        VideoCallRig.waitFor("refreshed list", () -> joined(VideoCallRig.rows(list)).contains("卧室"));
        assertEquals(4, list.getAdapter().getItemCount());
    }

    @Test
    public void friendRequestAgreedOnTheApplyList() throws Exception {
        // my own request to another TV, still waiting: not one to answer
        rig.addRelation(VideoCallRig.ME_ID, 200002, "pending", "", false);
        rig.signIn();
        ContactsListActivity contacts = openContacts();
        VideoCallRig.waitFor("badge", () -> ((TextView) contacts.findViewById(R.id.tvApplyCount)).getVisibility() == View.VISIBLE);
        contacts.findViewById(R.id.applyLayout).performClick();
        ContactsApplyListActivity page = VideoCallRig.launch(rig.nextStarted(ContactsApplyListActivity.class), ContactsApplyListActivity.class).get();
        RecyclerView list = page.findViewById(R.id.vc_rv_list);
        VideoCallRig.waitFor("requests", () -> joined(VideoCallRig.rows(list)).contains("爷爷家的电视"));
        assertEquals(1, list.getAdapter().getItemCount());

        VideoCallRig.row(list, 0).findViewById(R.id.vc_btn_item_agree).performClick();
        VideoCallRig.waitFor("request agreed", () -> "friend".equals(rig.relation(VideoCallRig.ME_ID, 200003).get("state").getAsString()));
    }

    @Test
    public void newTvsFirstRequestAskedAfterSignIn() throws Exception {
        rig.addRelation(200002, VideoCallRig.ME_ID, "pending", "", true);
        rig.signIn();
        VideoCallRig.waitFor("dialog page", () -> {
            android.content.Intent i = rig.nextStarted(MsgNotificationActivity.class);
            if (i != null) {
                VideoCallRig.launch(i, MsgNotificationActivity.class);
                return true;
            }
            return false;
        });
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(String.valueOf(org.robolectric.Shadows.shadowOf(dialog).getMessage()).contains("TV200002"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        VideoCallRig.waitFor("first request agreed", () -> {
            JsonObject r = rig.relation(VideoCallRig.ME_ID, 200002);
            return "friend".equals(r.get("state").getAsString()) && !r.get("first").getAsBoolean();
        });
    }

    @Test
    public void expiredSessionSignsOutAndAsksToSignIn() throws Exception {
        rig.signIn();
        ContactsListActivity page = openContacts();
        RecyclerView list = page.findViewById(R.id.rv_contacts);
        VideoCallRig.waitFor("contacts", () -> joined(VideoCallRig.rows(list)).contains("客厅电视"));
        // The session ends on the server (signed in elsewhere, expired): the next refresh is refused.
        synchronized (rig.data) {
            rig.data.getAsJsonObject("account_state").add("tokens", new JsonObject());
        }
        page.onRefresh();
        VideoCallRig.waitFor("signed out", () -> !UserInfoCenter.getInstance().isLogin());
        VideoCallRig.waitFor("message service logged out", () -> !RtmRelay.isOnline(VideoCallRig.ME_OPEN_ID));
        rig.assertLoginPageOpened();
    }

    @Test
    public void turningThePhoneWhileTheCameraIsAskedForKeepsThePageUp() throws Exception {
        rig.signIn();
        shadowOf(rig.app).denyPermissions(Manifest.permission.CAMERA);
        ContactsListActivity.start(rig.host());
        ActivityController<ContactsListActivity> page = VideoCallRig.launch(rig.nextStarted(ContactsListActivity.class), ContactsListActivity.class);
        RecyclerView list = page.get().findViewById(R.id.rv_contacts);
        VideoCallRig.waitFor("contacts", () -> joined(VideoCallRig.rows(list)).contains("客厅电视"));
        VideoCallRig.row(list, 0).findViewById(R.id.cl_root).performClick();
        int requestCode = shadowOf(page.get()).getLastRequestedPermission().requestCode;
        // The phone turns while the system asks; then the user allows the camera.
        page.recreate();
        shadowOf(rig.app).grantPermissions(Manifest.permission.CAMERA);
        page.get().onRequestPermissionsResult(requestCode, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertFalse(page.get().isFinishing());
    }
}
