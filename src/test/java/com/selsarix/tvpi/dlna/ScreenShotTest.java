package com.selsarix.tvpi.dlna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.selsarix.tvpi.R;
import com.selsarix.tvpi.dlna.activity.ScreenCastActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ScreenShotTest {

    @Rule
    public final DlnaTestRig rig = new DlnaTestRig();

    /**
     * Job: the TV's screenshot. The cast page's screenshot tile opens the screenshot dialog, which
     * asks the TV to capture, downloads the picture from the TV and shows it with the share row.
     */
    @Test
    public void screenshotArrivesFromTheTvAndShows() throws Exception {
        rig.connectTv();
        Activity activity = Robolectric.buildActivity(ScreenCastActivity.class).setup().get();
        activity.findViewById(R.id.screen_shots_layout).performClick();
        DlnaTestRig.waitFor(() -> false, 200);

        View dialog = activity.getFragmentManager().findFragmentByTag("ScreenShotsDialogFragment").getView();
        assertNotNull("screenshot dialog shown", dialog);
        TextView info = dialog.findViewById(R.id.screen_shot_info);
        assertTrue("screenshot shown", DlnaTestRig.waitFor(() -> "再截一张".equals(info.getText().toString()), 10000));
        assertTrue(rig.renderer.getCommands().stream().anyMatch(c -> c.contains("\"Capture\"")));
        assertTrue(rig.renderer.getCommands().contains("GET /standin_shot.jpg"));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.screen_shot_saved_tip_iv).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.screen_shot_failed_layout).getVisibility());

        // The picture the TV sent is on the phone and is a real 160x90 image.
        File[] shots = new File(Environment.getExternalStorageDirectory(), "tvpi/tvshot").listFiles();
        assertNotNull(shots);
        assertEquals(1, shots.length);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(shots[0].getPath(), bounds);
        assertEquals(160, bounds.outWidth);
    }

    /** With no TV connected the tile opens the connect dialog instead of a screenshot. */
    @Test
    public void screenshotWithoutATvOpensNoDialog() throws Exception {
        Activity activity = Robolectric.buildActivity(ScreenCastActivity.class).setup().get();
        activity.findViewById(R.id.screen_shots_layout).performClick();
        DlnaTestRig.waitFor(() -> false, 200);
        assertEquals(null, activity.getFragmentManager().findFragmentByTag("ScreenShotsDialogFragment"));
        assertTrue(rig.renderer.getCommands().isEmpty());
        android.content.Intent next = org.robolectric.Shadows.shadowOf(
                org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(com.selsarix.tvpi.module.remote.ConnectDialogActivity.class.getName(),
                next.getComponent().getClassName());
        assertEquals(8, next.getIntExtra(com.selsarix.tvpi.module.remote.ConnectDialogActivity.KEY_FROM_METHOD, -1));
    }
}
