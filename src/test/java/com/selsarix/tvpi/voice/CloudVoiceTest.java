package com.selsarix.tvpi.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.obbetia.voice.mtcsdk.policy.LanClientService;
import com.selsarix.standin.StandInAideReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.aider.rpc.AideSettings;

/**
 * Job: cloud speech mirrored to the TV. VoiceManager (as the remote's voice panel drives it for a TV
 * connected by DLNA: setTvInfo(ip, id), startRecording, endRecording) records through the speech SDK,
 * and AsrTools mirrors every speech event to the TV's aide service over Thrift (LanClientService).
 */
@RunWith(RobolectricTestRunner.class)
public class CloudVoiceTest {

    private StandInAideReceiver tv;

    @Before
    public void setUp() throws Exception {
        VoiceTestSupport.grantMicrophone();
        tv = new StandInAideReceiver("127.0.0.1", 0);
        tv.start();
        System.setProperty(AideSettings.PROP_PORT, String.valueOf(tv.getPort()));
        Application app = RuntimeEnvironment.getApplication();
        VoiceTestSupport.bind(app, LanClientService.class);
        // What the Application does at start (MyApplication.onCreate).
        VoiceManager.getInstance().init(app);
        VoiceTestSupport.hold(200);
    }

    @After
    public void tearDown() {
        tv.stop();
        System.clearProperty(AideSettings.PROP_PORT);
        VoiceTestSupport.tearDown(null);
    }

    @Test
    public void theRecognisedTextReachesTheTvOverThrift() throws Exception {
        VoiceTestSupport.microphoneHears(800);
        VoiceTestSupport.recogniserHears("播放周杰伦的告白气球");
        StandInAideReceiver.Message result = speak();

        assertNotNull("the result reached the TV: " + tv.getMessages(), result);
        assertEquals("播放周杰伦的告白气球", result.value());
        assertEquals("voice_msg_whole", result.type);
        assertNotNull("the speech start went too", tv.await(m -> "onBeginningOfSpeech".equals(m.event()), 1000));
    }

    /** Nothing recognised: the TV is told onError, and no result. */
    @Test
    public void anEmptyRecognitionTellsTheTvOfTheError() throws Exception {
        VoiceTestSupport.microphoneHears(800);
        VoiceTestSupport.recogniserHears("");
        StandInAideReceiver.Message error = null;
        speak();
        error = tv.await(m -> "onError".equals(m.event()), 5000);

        assertNotNull("the error reached the TV: " + tv.getMessages(), error);
        assertEquals(null, tv.await(m -> "onResults".equals(m.event()), 100));
    }

    private StandInAideReceiver.Message speak() throws Exception {
        VoiceManager voice = VoiceManager.getInstance();
        voice.setTvInfo("127.0.0.1", "TV20240601");
        VoiceTestSupport.hold(300);
        voice.startRecording();
        VoiceTestSupport.hold(1000);
        voice.endRecording();
        return tv.await(m -> "onResults".equals(m.event()), 5000);
    }
}
