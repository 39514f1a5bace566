package com.selsarix.tvpi.remote;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsarix.standin.StandInTv;
import com.selsarix.tvpi.R;
import com.selsarix.videocall.rtm.util.PreferenceHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.file.Files;

/**
 * Job: a screenshot of the TV. The connected TV says it can take screenshots; the remote's
 * screenshot button asks it for one, the TV pushes the picture to the phone's socket, the remote
 * shows it, and "save" keeps it in the phone's pictures.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenShotTest {

    @Rule
    public final ConnectedTvRig rig = new ConnectedTvRig();

    @Test
    public void screenshotArrivesShowsAndIsSaved() throws Exception {
        TvTestSupport.waitFor("the TV reported screenshot support", 5000, () -> PreferenceHelper.getBoolean(
                RuntimeEnvironment.getApplication(), "SCREEN_SHOT_APP_STATUS_RESULT", false));

        // The shutter sound: Robolectric's media player plays any source for 100 ms.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        ActivityController<? extends Activity> launcher = TvTestSupport.launcher();
        Activity remote = TvTestSupport.openRemoteFromToolBar(launcher.get()).get();
        TextView label = remote.findViewById(R.id.remote_view_screen_shot_tv);

        remote.findViewById(R.id.remote_view_screen_shot_layout).performClick();
        assertEquals(remote.getString(R.string.screen_shot_ing), label.getText().toString());
        TvTestSupport.idle(500); // the screenshot panel opens once the remote's keys have faded

        TvTestSupport.waitFor("the TV pushed the picture", 10000, () -> rig.tv.getScreenshotsSent() == 1);
        String done = remote.getString(R.string.screen_shot);
        TvTestSupport.waitFor("the remote got the picture", 10000, () -> done.contentEquals(label.getText()));
        View shotView = remote.findViewById(R.id.remote_view_screen_shot_view);
        assertEquals(View.GONE, shotView.findViewById(R.id.screen_shot_failed_layout).getVisibility());
        ImageView preview = shotView.findViewById(R.id.screen_shot_iv);
        TvTestSupport.waitFor("the preview shows it", 10000, () -> preview.getDrawable() != null);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        try {
            shotView.findViewById(R.id.screen_shot_save_tv).performClick();
        } catch (NullPointerException legacyGraphics) {
            // Robolectric's legacy graphics cannot decode for MediaStore.insertImage, which runs
            // after the copy checked below (native graphics lacks the appcompat drawables here).
        }
        File[] saved = new File(Environment.getExternalStorageDirectory(), "tvpi/tvshot").listFiles();
        assertNotNull(saved);
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().startsWith("tvshot-"));
        assertArrayEquals(StandInTv.screenshotPng(), Files.readAllBytes(saved[0].toPath()));
    }

    /** The user leaves the app with the remote open and comes back: a screenshot still finishes on the remote. */
    @Test
    public void screenshotFinishesAfterTheRemoteWasInTheBackground() throws Exception {
        TvTestSupport.waitFor("the TV reported screenshot support", 5000, () -> PreferenceHelper.getBoolean(
                RuntimeEnvironment.getApplication(), "SCREEN_SHOT_APP_STATUS_RESULT", false));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        ActivityController<? extends Activity> launcher = TvTestSupport.launcher();
        ActivityController<? extends Activity> remoteController = TvTestSupport.openRemoteFromToolBar(launcher.get());
        remoteController.pause().stop().restart().start().resume();
        Activity remote = remoteController.get();
        TextView label = remote.findViewById(R.id.remote_view_screen_shot_tv);

        remote.findViewById(R.id.remote_view_screen_shot_layout).performClick();
        TvTestSupport.idle(500);
        TvTestSupport.waitFor("the TV pushed the picture", 10000, () -> rig.tv.getScreenshotsSent() == 1);
        String done = remote.getString(R.string.screen_shot);
        TvTestSupport.waitFor("the remote got the picture", 10000, () -> done.contentEquals(label.getText()));
    }
}
