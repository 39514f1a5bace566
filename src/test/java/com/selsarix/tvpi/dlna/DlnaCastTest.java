package com.selsarix.tvpi.dlna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvalix.mirror.dlna.bean.DeviceInfo;
import com.selsarix.standin.StandInRenderer;
import com.selsarix.standin.StandInTv;
import com.selsarix.tvpi.R;
import com.selsarix.tvpi.dlna.activity.DLNALocalVideoPlayerActivity;
import com.selsarix.tvpi.dlna.activity.DLNAMusicActivity;
import com.selsarix.tvpi.dlna.activity.DLNAPictureActivity;
import com.selsarix.tvpi.dlna.activity.DLNAVideoActivity;
import com.selsarix.tvpi.dlna.activity.ScreenCastActivity;
import com.selsarix.tvpi.module.local.PictureActivity;
import com.selsarix.tvpi.module.remote.ConnectDialogActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

import org.json.JSONObject;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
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

    /**
     * Job: connect the TV from the connect screen. The cast page with no TV opens it; its scan
     * connects the stand-in TV, and the app connects the same TV's renderer with it, so the cast
     * page's tiles then work.
     */
    @Test
    public void connectingFromTheConnectScreenAlsoConnectsTheRenderer() throws Exception {
        Intent connectScreen = tapCastTile(R.id.screen_shots_layout);
        assertEquals(ConnectDialogActivity.class.getName(), connectScreen.getComponent().getClassName());
        DeviceInfo found = DlnaTestRig.connectOn(connectScreen);
        assertTrue(rig.tv.isConnected());
        assertEquals("StandInTV-DLNA", found.getName());
        assertEquals("127.0.0.1", found.getDeviceIP());
        // The TV's own info came over its command channel.
        assertEquals("SI55", found.getDeviceModel());
        assertTrue(rig.renderer.getSearches().contains(StandInRenderer.DEVICE_TYPE));
        assertEquals(1, DeviceControllerManager.getInstance().getDeviceList().size());

        // The cast page's tile now works instead of asking for a TV again.
        castPage.findViewById(R.id.screen_shots_layout).performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /**
     * With a TV connected, a tap on the sport tile shows it connecting to the TV; a second tap
     * returns it to its rest state.
     */
    @Test
    public void aSecondTapReturnsTheSportTileFromConnecting() throws Exception {
        rig.connectTv();
        assertNull(tapCastTile(R.id.screen_sport_layout));
        TextView sport = castPage.findViewById(R.id.screen_sport_tv);
        assertEquals("正在连接电视...", sport.getText().toString());
        tapCastTile(R.id.screen_sport_layout);
        assertEquals("一键健身", sport.getText().toString());
    }

    /** A renderer that leaves the network (ssdp:byebye) leaves the list of TVs too. */
    @Test
    public void aRendererThatLeavesTheNetworkLeavesTheList() throws Exception {
        DeviceInfo found = DlnaTestRig.connectOn(tapCastTile(R.id.screen_shots_layout));
        assertEquals(1, DeviceControllerManager.getInstance().getDeviceList().size());

        DeviceControllerManager.getInstance().getController().mainService.getUpnpService().getRegistry()
                .removeRemoteDevice(found.getDevice().getIdentity().getUdn());
        assertTrue(DlnaTestRig.waitFor(() -> DeviceControllerManager.getInstance().getDeviceList().isEmpty(), 5000));
    }

    /**
     * Job: push a local video from the cast page's video tile; the TV sets and plays it and fetches
     * it from the phone. A tap on the row plays it on the phone's player.
     */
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
        rig.connectTv();

        Intent open = tapCastTile(R.id.screen_cast_video_layout);
        ActivityController<DLNAVideoActivity> c = Robolectric.buildActivity(DLNAVideoActivity.class, open).setup();
        View first = firstRow(c.get().findViewById(R.id.dlna_media_list));
        assertEquals("Clip", ((TextView) first.findViewById(R.id.item_video_play_name)).getText().toString());
        first.findViewById(R.id.item_video_throwing).performClick();

        assertTrue("push reported", DlnaTestRig.waitFor(() -> rig.renderer.getTransportState().equals("PLAYING"), 15000));
        List<StandInRenderer.Action> actions = rig.renderer.getActions();
        assertEquals("SetAVTransportURI", actions.get(0).name);
        assertEquals("http://127.0.0.1:9999/r?id=7&type=video", actions.get(0).args.get("CurrentURI"));
        assertTrue(actions.get(0).args.get("CurrentURIMetaData").contains("<dc:title>Clip</dc:title>"));
        assertEquals("Play", actions.get(1).name);
        assertTrue(DlnaTestRig.waitFor(() -> !rig.renderer.getFetches().isEmpty(), 5000));
        StandInRenderer.Fetch fetch = rig.renderer.getFetches().get(0);
        assertEquals(200, fetch.status);
        assertEquals(50000, fetch.bytes);

        first.performClick();
        Intent player = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(DLNALocalVideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(0, player.getIntExtra("POSITION", -1));
    }

    /**
     * On Android 13 and later the storage write permission is never granted: the video tile opens
     * its screen without it.
     */
    @Test
    public void videoTileOpensWithoutTheStorageWritePermission() throws Exception {
        Activity page = Robolectric.buildActivity(ScreenCastActivity.class).setup().get();
        page.findViewById(R.id.screen_cast_video_layout).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertNotNull("a screen opened", next);
        assertEquals(DLNAVideoActivity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * Job: show a photo on the TV from the cast page's photo tile: the albums, then the album's
     * photos; a tap sends the photo to the connected TV.
     */
    @Test
    public void pushesAPhotoFromItsAlbumToTheTv() throws Exception {
        File photo = DlnaTestRig.file("beach.jpg", 3000);
        Map<String, Object> row = new HashMap<>();
        row.put("_id", 21L);
        row.put("_data", photo.getAbsolutePath());
        row.put("title", "Beach");
        row.put("bucket_display_name", "Camera");
        row.put("_size", 3000L);
        row.put("datetaken", 1700000000000L);
        DlnaTestRig.FakeMediaStore.add("images", row);
        rig.connectTv();

        Intent open = tapCastTile(R.id.screen_cast_pic_layout);
        ActivityController<DLNAPictureActivity> albums = Robolectric.buildActivity(DLNAPictureActivity.class, open).setup();
        View camera = firstRow(albums.get().findViewById(R.id.dlna_media_list));
        assertEquals("Camera", ((TextView) camera.findViewById(R.id.item_album_name)).getText().toString());
        assertEquals("1", ((TextView) camera.findViewById(R.id.item_album_num)).getText().toString());
        camera.performClick();
        Intent album = shadowOf(albums.get()).getNextStartedActivity();
        assertEquals("Camera", album.getStringExtra(PictureActivity.KEY_ALBUM_NAME));

        ActivityController<PictureActivity> pictures = Robolectric.buildActivity(PictureActivity.class, album).setup();
        int before = rig.tv.getRecords().size();
        firstRow(findRecycler(pictures.get().getWindow().getDecorView())).findViewById(R.id.item_picture_cover).performClick();
        StandInTv.Record play = rig.tv.await("SKY_COMMAND_PLAYER_PLAY", before, 5000);
        assertNotNull("the TV was told to show the photo", play);
        JSONObject param = new JSONObject(play.param);
        assertEquals("MEDIA_PICTURE", param.getString("mediaType"));
        assertEquals("Beach", param.getString("name"));
        // The TV fetches the photo from the phone at the address it was given.
        HttpURLConnection fetch = (HttpURLConnection) new URL(param.getString("url")).openConnection();
        assertEquals(200, fetch.getResponseCode());
        try (InputStream in = fetch.getInputStream()) {
            assertEquals(3000, in.readAllBytes().length);
        }
    }

    /** Job: play a song on the TV from the cast page's music tile; the TV fetches the song from the phone. */
    @Test
    public void pushesASongThatTheTvFetchesFromThePhone() throws Exception {
        addSong();
        rig.connectTv();

        Intent open = tapCastTile(R.id.screen_cast_music_layout);
        ActivityController<DLNAMusicActivity> c = Robolectric.buildActivity(DLNAMusicActivity.class, open).setup();
        firstRow(c.get().findViewById(R.id.dlna_media_list)).performClick();
        TextView status = c.get().findViewById(R.id.dlna_media_status);
        assertTrue("push reported", DlnaTestRig.waitFor(
                () -> status.getText().toString().equals(c.get().getString(R.string.push_success)), 15000));
        List<StandInRenderer.Action> actions = rig.renderer.getActions();
        assertEquals("http://127.0.0.1:9999/r?id=33&type=audio", actions.get(0).args.get("CurrentURI"));
        assertEquals("Play", actions.get(1).name);
        assertEquals(8000, rig.renderer.getFetches().get(0).bytes);
    }

    /** A TV asking for a range past the end of a video gets the bytes up to the end, not a promise of more. */
    @Test
    public void aRangePastTheEndOfAVideoIsServedUpToItsEnd() throws Exception {
        File video = DlnaTestRig.file("clip.mp4", 50000);
        Map<String, Object> row = new HashMap<>();
        row.put("_id", 7L);
        row.put("_data", video.getAbsolutePath());
        DlnaTestRig.FakeMediaStore.add("video", row);

        HttpURLConnection fetch = (HttpURLConnection) new URL("http://127.0.0.1:9999/r?id=7&type=video").openConnection();
        fetch.setRequestProperty("Range", "bytes=40000-99999");
        assertEquals(206, fetch.getResponseCode());
        assertEquals("bytes 40000-49999/50000", fetch.getHeaderField("Content-Range"));
        try (InputStream in = fetch.getInputStream()) {
            assertEquals(10000, in.readAllBytes().length);
        }
    }

    /** A push with no TV connected reports failure and sends nothing to the renderer. */
    @Test
    public void pushWithoutAConnectedTvFails() throws Exception {
        addSong();
        ActivityController<DLNAMusicActivity> c = Robolectric.buildActivity(DLNAMusicActivity.class).setup();
        firstRow(c.get().findViewById(R.id.dlna_media_list)).performClick();
        TextView status = c.get().findViewById(R.id.dlna_media_status);
        assertTrue(DlnaTestRig.waitFor(
                () -> status.getText().toString().equals(c.get().getString(R.string.push_failed)), 5000));
        assertTrue(rig.renderer.getActions().isEmpty());
    }

    private static void addSong() throws Exception {
        File song = DlnaTestRig.file("song.mp3", 8000);
        Map<String, Object> row = new HashMap<>();
        row.put("_id", 33L);
        row.put("_data", song.getAbsolutePath());
        row.put("title", "Song");
        row.put("duration", 180000L);
        row.put("_size", 8000L);
        row.put("artist", "Band");
        row.put("mime_type", "audio/mpeg");
        DlnaTestRig.FakeMediaStore.add("audio", row);
    }

    private Activity castPage;

    /** A tap on a tile of the cast page (storage granted); returns the screen it opened. */
    private Intent tapCastTile(int tile) {
        Application app = RuntimeEnvironment.getApplication();
        if (castPage == null) {
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            castPage = Robolectric.buildActivity(ScreenCastActivity.class).setup().get();
        }
        castPage.findViewById(tile).performClick();
        Intent next = shadowOf(castPage).getNextStartedActivity();
        return next != null ? next : shadowOf(app).getNextStartedActivity();
    }

    /** The list's first row, once the list has one (laid out on a phone-sized screen). */
    private static View firstRow(RecyclerView list) throws Exception {
        assertTrue(DlnaTestRig.waitFor(() -> list.getAdapter().getItemCount() >= 1, 5000));
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(0);
    }

    private static RecyclerView findRecycler(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findRecycler(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
