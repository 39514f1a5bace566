package com.selsarix.tvpi.videocall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.king.zxing.CaptureHelper;
import com.king.zxing.camera.CameraManager;
import com.selsarix.tvpi.ScannerCamera;
import com.selsarix.videocall.message.friend.FriendOptType;
import com.wellaren.videocall.R;
import com.wellaren.videocall.pages.AddContactsByIdActivity;
import com.wellaren.videocall.pages.AddContactsByScanActivity;
import com.wellaren.videocall.pages.AddContactsHomeActivity;
import com.wellaren.videocall.pages.ContactsListActivity;
import com.wellaren.videocall.util.ContactsCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

import java.lang.reflect.Field;

/**
 * Adding a friend: by ID (pending until the TV agrees) and by scanning the TV's QR code, from the contacts
 * list's add row (AddContactsHomeActivity). Nothing in the app opens the contacts list: it is started by its start().
 */
@RunWith(RobolectricTestRunner.class)
public class AddFriendTest {
    private VideoCallRig rig;

    @Before
    public void setUp() throws Exception {
        rig = new VideoCallRig();
    }

    @After
    public void tearDown() {
        rig.close();
    }

    /** The contacts list, then its "add" row: the scanner page (camera permission is granted). */
    private AddContactsHomeActivity openScanner(ContactsListActivity[] listOut) throws Exception {
        ContactsListActivity.start(rig.host());
        ContactsListActivity contacts = VideoCallRig.launch(rig.nextStarted(ContactsListActivity.class), ContactsListActivity.class).get();
        RecyclerView list = contacts.findViewById(R.id.rv_contacts);
        VideoCallRig.waitFor("contacts", () -> list.getAdapter().getItemCount() > 1);
        android.view.View addRow = VideoCallRig.row(list, 0);
        android.view.View target = addRow.findViewById(R.id.cl_root);
        (target != null ? target : addRow).performClick();
        listOut[0] = contacts;
        return VideoCallRig.launch(rig.nextStarted(AddContactsHomeActivity.class), AddContactsHomeActivity.class).get();
    }

    @Test
    public void friendAddedByIdAppearsOnceTheTvAgrees() throws Exception {
        rig.signIn();
        StandInTv tv = new StandInTv(200002, "TV200002").online();
        ContactsListActivity[] contacts = new ContactsListActivity[1];
        AddContactsHomeActivity scanner = openScanner(contacts);
        scanner.findViewById(R.id.bt_add).performClick();
        AddContactsByIdActivity page = VideoCallRig.launch(rig.nextStarted(AddContactsByIdActivity.class), AddContactsByIdActivity.class).get();
        ((EditText) page.findViewById(R.id.et_input_phone_number)).setText("TV200002");
        ((EditText) page.findViewById(R.id.et_input_name)).setText("卧室");
        page.findViewById(R.id.bt_save).performClick();
        VideoCallRig.waitFor("request sent", page::isFinishing);
        JsonObject r = rig.relation(VideoCallRig.ME_ID, 200002);
        assertEquals("pending", r.get("state").getAsString());
        assertEquals(VideoCallRig.ME_ID, r.get("from").getAsLong());

        // Back on the list the request waits; the TV agrees and tells the phone over RTM.
        ContactsListActivity list = contacts[0];
        list.onRefresh();
        RecyclerView rows = list.findViewById(R.id.rv_contacts);
        VideoCallRig.waitFor("waiting row", () -> VideoCallRig.rows(rows).toString().contains("TV200002"));
        JsonObject answer = rig.post("/videocall/agreeOrRefundAddContacts",
                "{\"token\":\"tv-token-200002\",\"agree\":true,\"yxAccountId\":\"100001\",\"yxOpenId\":\"yx-100001\"}");
        assertEquals("1", answer.get("code").getAsString());
        tv.send(VideoCallRig.ME_OPEN_ID, tv.friendMsg(FriendOptType.ADD.getState()));
        VideoCallRig.waitFor("friend in the contacts", () -> ContactsCache.getInstance().isFriend("TV200002"));
        assertTrue(VideoCallRig.latestToast(), VideoCallRig.latestToast().contains("已通过"));
    }

    @Test
    public void unknownIdIsRefusedByTheBackend() throws Exception {
        rig.signIn();
        AddContactsByIdActivity.start(rig.host(), false);
        AddContactsByIdActivity page = VideoCallRig.launch(rig.nextStarted(AddContactsByIdActivity.class), AddContactsByIdActivity.class).get();
        ((EditText) page.findViewById(R.id.et_input_phone_number)).setText("TV999999");
        page.findViewById(R.id.bt_save).performClick();
        VideoCallRig.waitFor("refusal", () -> "设备ID不存在".equals(VideoCallRig.latestToast()));
        assertTrue(!page.isFinishing());
        assertNull(rig.relation(VideoCallRig.ME_ID, 999999));
    }

    @Test
    public void friendAddedByScanningTheTvsCode() throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        rig.signIn();
        AddContactsHomeActivity scanner = openScanner(new ContactsListActivity[1]);
        SurfaceView surface = scanner.findViewById(R.id.surfaceView);
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        Field helperField = AddContactsHomeActivity.class.getDeclaredField("scanner");
        helperField.setAccessible(true);
        CameraManager cameraManager = ((CaptureHelper) helperField.get(scanner)).getCameraManager();
        ScannerCamera.showQrCode(cameraManager, "https://tv.example/friend?v=1&id=TV200002");

        VideoCallRig.waitFor("scan result", scanner::isFinishing);
        AddContactsByScanActivity page = VideoCallRig.launch(rig.nextStarted(AddContactsByScanActivity.class), AddContactsByScanActivity.class).get();
        assertTrue(VideoCallRig.texts(page.getWindow().getDecorView()).toString().contains("TV200002"));
        ((EditText) page.findViewById(R.id.et_input_name)).setText("卧室");
        page.findViewById(R.id.bt_save).performClick();
        VideoCallRig.waitFor("request sent", page::isFinishing);
        JsonObject r = rig.relation(VideoCallRig.ME_ID, 200002);
        assertNotNull(r);
        assertEquals("pending", r.get("state").getAsString());
        assertTrue(r.get("by_scan").getAsBoolean());
        assertEquals("卧室", r.get("remark_from").getAsString());
    }
}
