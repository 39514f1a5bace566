package com.selsarix.tvpi.voice;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import com.selsarix.standin.StandInTv;
import com.selsarix.tvpi.R;
import com.selsarix.tvpi.module.remote.VoiceRemoteManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job: voice through the TV's own voice app, from the remote's voice panel. The connected TV has its
 * voice app (the app learns it from the TV's app status), so holding the panel's talk button records
 * through RemoteManager.starRecord (SkyLafiteBaiduControl) and the release sends the text to the TV.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteVoicePanelTest {

    private StandInTv tv;

    @Before
    public void setUp() throws Exception {
        VoiceTestSupport.grantMicrophone();
        tv = VoiceTestSupport.startTv();
        VoiceTestSupport.connect(tv);
    }

    @After
    public void tearDown() {
        VoiceTestSupport.tearDown(tv);
    }

    @Test
    public void holdingTheTalkButtonSendsTheTextToTheTvVoiceApp() throws Exception {
        VoiceTestSupport.waitFor("the TV's voice app is known", 5000,
                () -> VoiceRemoteManager.getInstance().isWifiVoiceAvailable());
        VoiceTestSupport.microphoneHears(800);
        VoiceTestSupport.recogniserHears("今天天气怎么样");

        Activity launcher = VoiceTestSupport.launcher().get();
        View bar = launcher.getWindow().getDecorView().findViewById(R.id.tool_layout);
        long t = android.os.SystemClock.uptimeMillis();
        VoiceTestSupport.touch(bar, MotionEvent.ACTION_DOWN, t);
        VoiceTestSupport.touch(bar, MotionEvent.ACTION_UP, t);
        Activity remote = VoiceTestSupport.nextScreen(launcher, "com.selsarix.tvpi.home.RemoteDialogActivity").get();

        View talk = remote.findViewById(R.id.remote_view_bottom_voice_layout);
        long down = android.os.SystemClock.uptimeMillis();
        VoiceTestSupport.touch(talk, MotionEvent.ACTION_DOWN, down);
        VoiceTestSupport.hold(600);
        VoiceTestSupport.touch(talk, MotionEvent.ACTION_UP, down);

        VoiceTestSupport.waitFor("the text on the TV", 5000, () -> tv.getTexts().contains("今天天气怎么样"));
        assertEquals("lafite_voiceassistant", tv.last("SKY_COMMAND_VOICE_TEXT").session);
    }
}
