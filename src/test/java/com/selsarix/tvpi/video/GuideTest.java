package com.selsarix.tvpi.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.widget.VideoView;

import com.selsarix.tvpi.R;
import com.selsarix.tvpi.home.widget.GuideDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowVideoView;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.time.Duration;

/**
 * Job: the first-run guide over the launched app. Its steps play the two guide videos by their
 * fixed resource numbers; the numbers name the raw guide videos of the app, which open; the last
 * tap closes the guide. Nothing in the app opens the guide yet: the test shows it on the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class GuideTest {

    /** The uri the guide's VideoView was given (kept by Robolectric's VideoView, else by the view). */
    private static Uri videoUri(VideoView v) throws Exception {
        String shadowUri = ((ShadowVideoView) Shadow.extract(v)).getVideoURIString();
        if (shadowUri != null) {
            return Uri.parse(shadowUri);
        }
        Field f = VideoView.class.getDeclaredField("mUri");
        f.setAccessible(true);
        return (Uri) f.get(v);
    }

    private static void assertRawVideo(Activity a, Uri uri, String name) throws Exception {
        int id = Integer.parseInt(uri.getLastPathSegment());
        assertEquals(name, a.getResources().getResourceEntryName(id));
        assertEquals("raw", a.getResources().getResourceTypeName(id));
        try (InputStream in = a.getResources().openRawResource(id)) {
            assertEquals(true, in.read() >= 0);
        }
    }

    @Test
    public void guideStepsPlayTheTwoGuideVideos() throws Exception {
        try (VideoRig rig = new VideoRig()) {
            Activity activity = rig.launch();
            GuideDialogFragment guide = new GuideDialogFragment();
            guide.show(activity.getFragmentManager(), GuideDialogFragment.FRAGMENT_TAG);
            activity.getFragmentManager().executePendingTransactions();
            shadowOf(Looper.getMainLooper()).idle();
            VideoView video = guide.getDialog().findViewById(R.id.guide_video);

            guide.getDialog().findViewById(R.id.guide_btn).performClick();        // step 1 -> 2
            assertRawVideo(activity, videoUri(video), "guide_video_step1");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));      // countdown -> step 3
            guide.getDialog().findViewById(R.id.guide_btn).performClick();        // step 3 -> 4
            assertRawVideo(activity, videoUri(video), "guide_video_step2");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));      // countdown -> step 5
            guide.getDialog().findViewById(R.id.guide_btn).performClick();        // closes
            activity.getFragmentManager().executePendingTransactions();
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(activity.getFragmentManager().findFragmentByTag(GuideDialogFragment.FRAGMENT_TAG));
        }
    }
}
