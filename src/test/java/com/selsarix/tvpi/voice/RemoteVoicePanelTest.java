package com.selsarix.tvpi.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.selsarix.tvpi.R;
import com.selsarix.tvpi.module.remote.RemoteManager;
import com.selsarix.tvpi.module.remote.VoiceRemoteManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job: voice through the TV's own voice app, from the remote's voice panel. The connected TV has its
 * voice app (the app learns it from the TV's app status), so holding the panel's talk button records
 * through RemoteManager.starRecord (SkyLafiteBaiduControl) and the release sends the text to the TV.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteVoicePanelTest {

    @Rule
    public final VoiceTvRig rig = new VoiceTvRig();

    @Test
    public void holdingTheTalkButtonSendsTheTextToTheTvVoiceApp() throws Exception {
        VoiceTestSupport.waitFor("the TV's voice app is known", 5000,
                () -> VoiceRemoteManager.getInstance().isWifiVoiceAvailable());
        VoiceTestSupport.microphoneHears(800);
        VoiceTestSupport.recogniserHears("今天天气怎么样");

        Activity remote = VoiceTestSupport.openRemoteFromLauncher();

        View talk = remote.findViewById(R.id.remote_view_bottom_voice_layout);
        long down = SystemClock.uptimeMillis();
        VoiceTestSupport.touch(talk, MotionEvent.ACTION_DOWN, down);
        VoiceTestSupport.hold(600);
        VoiceTestSupport.touch(talk, MotionEvent.ACTION_UP, down);

        VoiceTestSupport.waitFor("the text on the TV", 5000, () -> rig.tv.getTexts().contains("今天天气怎么样"));
        assertEquals("lafite_voiceassistant", rig.tv.last("SKY_COMMAND_VOICE_TEXT").session);
    }

    /** A cancelled recording (the voice page's slide-up) sends nothing to the TV, even though the recogniser still answers. */
    @Test
    public void aCancelledRecordingSendsNothing() throws Exception {
        VoiceTestSupport.microphoneHears(800);
        VoiceTestSupport.recogniserHears("今天天气怎么样");
        RemoteManager remote = RemoteManager.getInstance(RuntimeEnvironment.getApplication());
        remote.starRecord();
        VoiceTestSupport.hold(600);
        remote.cancelRecord();

        VoiceTestSupport.hold(1500);
        assertTrue("nothing reached the TV: " + rig.tv.getTexts(), rig.tv.getTexts().isEmpty());
    }
}
