package com.selsarix.tvpi.dlna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.provider.MediaStore;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvalix.mirror.dlna.bean.DeviceInfo;
import com.selsarix.standin.StandInRenderer;
import com.selsarix.tvpi.R;
import com.selsarix.tvpi.dlna.activity.DLNAMusicActivity;
import com.selsarix.tvpi.dlna.activity.DLNAPictureActivity;
import com.selsarix.tvpi.dlna.activity.DLNAVideoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.dlna.impl.DeviceControllerManager;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class DlnaCastTest {

    private final DlnaTestRig rig = new DlnaTestRig();

    @Before
    public void setUp() throws Exception {
        Robolectric.setupContentProvider(DlnaTestRig.FakeMediaStore.class, MediaStore.AUTHORITY);
        DlnaTestRig.FakeMediaStore.ROWS.clear();
        rig.start();
    }

    @After
    public void tearDown() {
        rig.stop();
    }

    /** Job: find DLNA renderers and connect; the stand-in TV is listed and becomes the connected device. */
    @Test
    public void findsAndConnectsTheStandInRenderer() throws Exception {
        // Fails unless the services bind and the renderer is listed.
        DeviceInfo found = DlnaTestRig.connect();
        assertEquals("StandInTV-DLNA", found.getName());
        assertEquals("127.0.0.1", found.getDeviceIP());
        // The TV's own info came over its command channel.
        assertEquals("SI55", found.getDeviceModel());
        assertTrue(rig.renderer.getSearches().contains(StandInRenderer.DEVICE_TYPE));

        DeviceControllerManager manager = DeviceControllerManager.getInstance();
        assertEquals(found, manager.getConnectDevice());
        assertEquals(1, manager.getDeviceList().size());
    }

    /** Job: push a local video from the video screen; the TV sets and plays it and fetches it from the phone. */
    @Test
    public void pushesALocalVideoThatTheTvFetchesFromThePhone() throws Exception {
        File video = DlnaTestRig.file("clip.mp4", 50000);
        Map<String, Object> row = new HashMap<>();
        row.put("_id", 7L);
        row.put("_data", video.getAbsolutePath());
        row.put("title", "Clip");
        row.put("duration", 12000L);
        row.put("_size", 50000L);
        row.put("mime_type", "video/mp4");
        DlnaTestRig.FakeMediaStore.add("video", row);
        connect();

        ActivityController<DLNAVideoActivity> c = Robolectric.buildActivity(DLNAVideoActivity.class).setup();
        RecyclerView list = c.get().findViewById(R.id.dlna_media_list);
        assertTrue(DlnaTestRig.waitFor(() -> list.getAdapter().getItemCount() == 1, 5000));
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).performClick();

        TextView status = c.get().findViewById(R.id.dlna_media_status);
        assertTrue("push reported", DlnaTestRig.waitFor(
                () -> status.getText().toString().equals(c.get().getString(R.string.push_success)), 15000));
        List<StandInRenderer.Action> actions = rig.renderer.getActions();
        assertEquals("SetAVTransportURI", actions.get(0).name);
        assertEquals("http://127.0.0.1:9999/r?id=7&type=video", actions.get(0).args.get("CurrentURI"));
        assertTrue(actions.get(0).args.get("CurrentURIMetaData").contains("<dc:title>Clip</dc:title>"));
        assertEquals("Play", actions.get(1).name);
        assertEquals("PLAYING", rig.renderer.getTransportState());
        StandInRenderer.Fetch fetch = rig.renderer.getFetches().get(0);
        assertEquals(200, fetch.status);
        assertEquals(50000, fetch.bytes);
    }

    /** Job: show a photo on the TV from the photo screen; the TV fetches the picture from the phone. */
    @Test
    public void pushesAPhotoThatTheTvFetchesFromThePhone() throws Exception {
        File photo = DlnaTestRig.file("beach.jpg", 3000);
        Map<String, Object> row = new HashMap<>();
        row.put("_id", 21L);
        row.put("_data", photo.getAbsolutePath());
        row.put("title", "Beach");
        row.put("bucket_display_name", "Camera");
        row.put("_size", 3000L);
        row.put("datetaken", 1700000000000L);
        DlnaTestRig.FakeMediaStore.add("images", row);
        connect();

        ActivityController<DLNAPictureActivity> c = Robolectric.buildActivity(DLNAPictureActivity.class).setup();
        tapFirstRow(c.get().findViewById(R.id.dlna_media_list));
        TextView status = c.get().findViewById(R.id.dlna_media_status);
        assertTrue("push reported", DlnaTestRig.waitFor(
                () -> status.getText().toString().equals(c.get().getString(R.string.push_success)), 15000));
        StandInRenderer.Action set = rig.renderer.getActions().get(0);
        assertEquals("SetAVTransportURI", set.name);
        assertEquals("http://127.0.0.1:9999/r?id=21&type=image", set.args.get("CurrentURI"));
        StandInRenderer.Fetch fetch = rig.renderer.getFetches().get(0);
        assertEquals(200, fetch.status);
        assertEquals(3000, fetch.bytes);
    }

    /** Job: play a song on the TV from the music screen; the TV fetches the song from the phone. */
    @Test
    public void pushesASongThatTheTvFetchesFromThePhone() throws Exception {
        File song = DlnaTestRig.file("song.mp3", 8000);
        Map<String, Object> row = new HashMap<>();
        row.put("_id", 33L);
        row.put("_data", song.getAbsolutePath());
        row.put("title", "Song");
        row.put("duration", 180000L);
        row.put("_size", 8000L);
        row.put("artist", "Band");
        row.put("mime_type", "audio/mpeg");
        row.put("album_id", 1);
        DlnaTestRig.FakeMediaStore.add("audio", row);
        connect();

        ActivityController<DLNAMusicActivity> c = Robolectric.buildActivity(DLNAMusicActivity.class).setup();
        RecyclerView list = c.get().findViewById(R.id.dlna_media_list);
        assertTrue(DlnaTestRig.waitFor(() -> list.getAdapter().getItemCount() == 1, 5000));
        tapFirstRow(list);
        TextView status = c.get().findViewById(R.id.dlna_media_status);
        assertTrue("push reported", DlnaTestRig.waitFor(
                () -> status.getText().toString().equals(c.get().getString(R.string.push_success)), 15000));
        List<StandInRenderer.Action> actions = rig.renderer.getActions();
        assertEquals("http://127.0.0.1:9999/r?id=33&type=audio", actions.get(0).args.get("CurrentURI"));
        assertEquals("Play", actions.get(1).name);
        assertEquals(8000, rig.renderer.getFetches().get(0).bytes);
    }

    /** A push with no TV connected reports failure and sends nothing to the renderer. */
    @Test
    public void pushWithoutAConnectedTvFails() throws Exception {
        File photo = DlnaTestRig.file("solo.jpg", 100);
        Map<String, Object> row = new HashMap<>();
        row.put("_id", 5L);
        row.put("_data", photo.getAbsolutePath());
        row.put("title", "Solo");
        row.put("bucket_display_name", "Camera");
        row.put("_size", 100L);
        row.put("datetaken", 1L);
        DlnaTestRig.FakeMediaStore.add("images", row);

        ActivityController<DLNAPictureActivity> c = Robolectric.buildActivity(DLNAPictureActivity.class).setup();
        tapFirstRow(c.get().findViewById(R.id.dlna_media_list));
        TextView status = c.get().findViewById(R.id.dlna_media_status);
        assertTrue(DlnaTestRig.waitFor(
                () -> status.getText().toString().equals(c.get().getString(R.string.push_failed)), 5000));
        assertTrue(rig.renderer.getActions().isEmpty());
    }

    private static void tapFirstRow(RecyclerView list) throws Exception {
        assertTrue(DlnaTestRig.waitFor(() -> list.getAdapter().getItemCount() >= 1, 5000));
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).performClick();
    }

    private void connect() throws Exception {
        assertNotNull(DlnaTestRig.connect());
    }
}
