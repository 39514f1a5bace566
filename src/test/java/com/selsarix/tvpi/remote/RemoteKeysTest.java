package com.selsarix.tvpi.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.selsarix.delib.deservice.def.ObbetiaKeyMap;
import com.selsarix.tvpi.R;
import com.selsarix.tvpi.module.remote.RemoteManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

/**
 * Job: press remote keys. With the stand-in TV connected, the remote opened from the launcher's
 * tool bar sends OK, back, home, menu, volume and power, and the touch pad's swipe and tap, each as
 * the TV's key; keys sent back to back are all delivered, in order.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteKeysTest {

    @Rule
    public final ConnectedTvRig rig = new ConnectedTvRig();

    @Test
    public void keysVolumePowerAndTouchPadReachTheTv() throws Exception {
        ActivityController<? extends Activity> launcher = TvTestSupport.launcher();
        Activity remote = TvTestSupport.openRemoteFromToolBar(launcher.get()).get();

        // One key at a time, as a thumb presses them: each reaches the TV before the next.
        int[] keys = {R.id.remote_view_center, R.id.remote_view_back, R.id.remote_view_home, R.id.remote_view_settings};
        for (int i = 0; i < keys.length; i++) {
            remote.findViewById(keys[i]).performClick();
            int n = i + 1;
            TvTestSupport.waitFor("key " + n, 5000, () -> rig.tv.getKeys().size() == n);
        }
        // Volume keys send on press and stop repeating on release.
        TvTestSupport.tap(remote.findViewById(R.id.remote_view_volume_up), 5, 5);
        TvTestSupport.waitFor("volume up", 5000, () -> rig.tv.getKeys().size() == 5);
        TvTestSupport.tap(remote.findViewById(R.id.remote_view_volume_down), 5, 5);
        TvTestSupport.waitFor("volume down", 5000, () -> rig.tv.getKeys().size() == 6);
        assertEquals(Arrays.asList("SKY_KEY_CENTER", "SKY_KEY_BACK", "SKY_KEY_HOME", "SKY_KEY_MENU",
                "SKY_KEY_VOLUME_UP", "SKY_KEY_VOLUME_DOWN"), rig.tv.getKeys());

        // Power: the power button opens the power panel, whose button turns the TV off.
        remote.findViewById(R.id.remote_view_power_off).performClick();
        TvTestSupport.idle(500);
        View powerPanel = remote.findViewById(R.id.remote_view_power_off_view);
        assertEquals(View.VISIBLE, powerPanel.getVisibility());
        powerPanel.findViewById(R.id.power_off).performClick();
        TvTestSupport.waitFor("power key", 5000, () -> rig.tv.getKeys().contains("SKY_KEY_POWER"));

        // Touch pad: chosen in the "more" panel, then a swipe up and a tap.
        remote.findViewById(R.id.remote_view_volume_more).performClick();
        TvTestSupport.idle(500);
        View more = remote.findViewById(R.id.remote_view_more_view);
        assertEquals(View.VISIBLE, more.getVisibility());
        more.findViewById(R.id.remote_more_mode_touch_tv).performClick();
        View touchPad = remote.findViewById(R.id.remote_view_touch_mode_view);
        assertEquals(View.VISIBLE, touchPad.getVisibility());
        assertEquals(View.GONE, remote.findViewById(R.id.remote_view_key_mode_view).getVisibility());

        int before = rig.tv.getKeys().size();
        long t = SystemClock.uptimeMillis();
        TvTestSupport.touch(touchPad, MotionEvent.ACTION_DOWN, 100, 200, t);
        TvTestSupport.touch(touchPad, MotionEvent.ACTION_MOVE, 100, 60, t);
        TvTestSupport.touch(touchPad, MotionEvent.ACTION_UP, 100, 60, t);
        TvTestSupport.waitFor("swipe key", 5000, () -> rig.tv.getKeys().size() == before + 1);
        TvTestSupport.tap(touchPad, 100, 100);
        TvTestSupport.waitFor("touch pad keys", 5000, () -> rig.tv.getKeys().size() >= before + 2);
        assertEquals(Arrays.asList("SKY_KEY_UP", "SKY_KEY_CENTER"), rig.tv.getKeys().subList(before, before + 2));
        // Releasing the finger stopped the swipe's key repeat.
        TvTestSupport.idle(1500);
        assertEquals(before + 2, rig.tv.getKeys().size());
        assertNull("no connect screen while a TV is connected", TvTestSupport.nextStartedFromApp());
    }

    /** A held volume key whose touch is cancelled (e.g. taken by a parent view) stops repeating, as on release. */
    @Test
    public void aCancelledVolumeHoldStopsRepeating() throws Exception {
        ActivityController<? extends Activity> launcher = TvTestSupport.launcher();
        Activity remote = TvTestSupport.openRemoteFromToolBar(launcher.get()).get();
        View volumeUp = remote.findViewById(R.id.remote_view_volume_up);
        long t = SystemClock.uptimeMillis();
        TvTestSupport.touch(volumeUp, MotionEvent.ACTION_DOWN, 5, 5, t);
        TvTestSupport.touch(volumeUp, MotionEvent.ACTION_CANCEL, 5, 5, t);
        TvTestSupport.waitFor("volume up", 5000, () -> rig.tv.getKeys().size() == 1);
        TvTestSupport.idle(1500);
        assertEquals(Arrays.asList("SKY_KEY_VOLUME_UP"), rig.tv.getKeys());
    }

    /**
     * A key is a "super" command: pressed while earlier keys still wait in the queue, it replaces
     * them, so the newest key always goes out (and last).
     */
    @Test
    public void aNewKeyReplacesTheKeysStillQueued() throws Exception {
        RemoteManager remote = RemoteManager.getInstance(RuntimeEnvironment.getApplication());
        remote.sendKeyCommand(null, ObbetiaKeyMap.ObbetiaKey.SKY_KEY_BACK.ordinal());
        remote.sendKeyCommand(null, ObbetiaKeyMap.ObbetiaKey.SKY_KEY_HOME.ordinal());
        TvTestSupport.waitFor("the newest key", 3000, () -> rig.tv.getKeys().contains("SKY_KEY_HOME"));
        List<String> keys = rig.tv.getKeys();
        assertEquals("SKY_KEY_HOME", keys.get(keys.size() - 1));
    }
}
