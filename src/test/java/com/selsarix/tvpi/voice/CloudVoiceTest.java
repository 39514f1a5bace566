package com.selsarix.tvpi.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.pelvalix.mirror.dlna.services.DLNAService;
import com.pelvalix.mirror.dlna.services.MainService;
import com.pelvalix.mirror.dlna.services.SkyUpnpService;
import com.selsarix.standin.StandInRenderer;
import com.selsarix.tvpi.R;
import com.selsarix.tvpi.dlna.DlnaTestRig;
import com.selsarix.tvpi.module.remote.WebRemoteManager;

import com.obbetia.voice.mtcsdk.policy.AsrTools;
import com.obbetia.voice.mtcsdk.policy.LanClientService;
import com.selsarix.standin.StandInAideReceiver;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.aider.rpc.AideSettings;
import mtc.lan.voice.core.IVoiceService;
import app.dlna.connect.DlnaController;
import app.dlna.impl.DeviceControllerManager;

/**
 * Job: cloud speech mirrored to the TV. The remote's voice panel drives VoiceManager for a TV connected
 * by DLNA (setTvInfo(ip, id), startRecording, endRecording); it records through the speech SDK, and
 * AsrTools mirrors every speech event to the TV's aide service over Thrift (LanClientService).
 */
@RunWith(RobolectricTestRunner.class)
public class CloudVoiceTest {

    /** One TV for the class: the app keeps its Thrift connection (AsrTools and its service are per process). */
    private static StandInAideReceiver tv;

    @Before
    public void setUp() throws Exception {
        VoiceTestSupport.grantMicrophone();
        if (tv == null) {
            tv = new StandInAideReceiver("127.0.0.1", 0);
            tv.start();
            System.setProperty(AideSettings.PROP_PORT, String.valueOf(tv.getPort()));
        }
        tv.getMessages().clear();
        Application app = RuntimeEnvironment.getApplication();
        VoiceTestSupport.bind(app, LanClientService.class);
        // MyApplication.onCreate already made AsrTools, before the host could bind its service:
        // start it again now that the service binds, as the Application does at start.
        java.lang.reflect.Field asrTools = AsrTools.class.getDeclaredField("instance");
        asrTools.setAccessible(true);
        asrTools.set(null, null);
        VoiceManager.getInstance().init(app);
        VoiceTestSupport.hold(200);
    }

    @After
    public void tearDown() {
        VoiceTestSupport.tearDown(null);
    }

    @AfterClass
    public static void stopTv() {
        if (tv != null) {
            tv.stop();
            tv = null;
        }
        System.clearProperty(AideSettings.PROP_PORT);
    }

    /**
     * From the remote's voice panel (opened from the launcher's tool bar): the TV is connected by DLNA (the stand-in renderer on 127.0.0.1) and
     * by its TV ID, and has no LAN voice app, so the panel's talk button drives VoiceManager.
     */
    @Test
    public void theRemotesTalkButtonSendsTheTextToTheTvOverThrift() throws Exception {
        StandInRenderer renderer = connectDlna();
        try {
            WebRemoteManager.getInstance(RuntimeEnvironment.getApplication()).setConnectedId("TV20240601");
            VoiceTestSupport.microphoneHears(800);
            VoiceTestSupport.recogniserHears("播放周杰伦的告白气球");
            Activity remote = VoiceTestSupport.openRemoteFromLauncher();
            linkUp();

            View talk = remote.findViewById(R.id.remote_view_bottom_voice_layout);
            long down = SystemClock.uptimeMillis();
            VoiceTestSupport.touch(talk, MotionEvent.ACTION_DOWN, down);
            VoiceTestSupport.hold(1000);
            VoiceTestSupport.touch(talk, MotionEvent.ACTION_UP, down);

            StandInAideReceiver.Message result = tv.await(m -> "onResults".equals(m.event()), 5000);
            assertNotNull("the result reached the TV: " + tv.getMessages(), result);
            assertEquals("播放周杰伦的告白气球", result.value());
            assertEquals("voice_msg_whole", result.type);
            assertNotNull("the speech start went too", tv.await(m -> "onBeginningOfSpeech".equals(m.event()), 5000));
        } finally {
            DeviceControllerManager.getInstance().destroy();
            renderer.stop();
            System.clearProperty("tvpi.upnp.search.port");
        }
    }

    /** The phone on Wi-Fi at 127.0.0.1 finds the stand-in DLNA renderer and connects to it. */
    private static StandInRenderer connectDlna() throws Exception {
        StandInRenderer renderer = new StandInRenderer("127.0.0.1", 0, 0, "StandInTV");
        renderer.start();
        DlnaTestRig.searchFromWifi(renderer);
        Application app = RuntimeEnvironment.getApplication();
        VoiceTestSupport.bind(app, SkyUpnpService.class);
        VoiceTestSupport.bind(app, MainService.class);
        VoiceTestSupport.bind(app, DLNAService.class);
        DlnaController.instance = null;
        DeviceControllerManager.getInstance().setScreenCastMode(false);
        DlnaTestRig.connect();
        return renderer;
    }

    /** Nothing recognised: the TV is told onError, and no result. */
    @Test
    public void anEmptyRecognitionTellsTheTvOfTheError() throws Exception {
        VoiceTestSupport.microphoneHears(800);
        VoiceTestSupport.recogniserHears("");
        speak();
        StandInAideReceiver.Message error = tv.await(m -> "onError".equals(m.event()), 5000);

        assertNotNull("the error reached the TV: " + tv.getMessages(), error);
        assertEquals("voice_msg_whole", error.type);
        assertNull(tv.await(m -> "onResults".equals(m.event()), 100));
    }

    /** The TV is given at once, before the app's link service has bound (as right after start): it is still linked. */
    @Test
    public void aTvGivenBeforeTheLinkServiceBindsIsStillLinked() throws Exception {
        java.lang.reflect.Field asrTools = AsrTools.class.getDeclaredField("instance");
        asrTools.setAccessible(true);
        asrTools.set(null, null);
        VoiceManager.getInstance().init(RuntimeEnvironment.getApplication());

        linkUp();
    }

    private void speak() throws Exception {
        VoiceManager voice = VoiceManager.getInstance();
        linkUp();
        voice.startRecording();
        VoiceTestSupport.hold(1000);
        voice.endRecording();
    }

    /** The TV is given (as the talk button does first), and the test waits, as a user does, for the Thrift link to it. */
    private static void linkUp() throws Exception {
        VoiceManager.getInstance().setTvInfo("127.0.0.1", "TV20240601");
        java.lang.reflect.Field service = AsrTools.class.getDeclaredField("remoteService");
        service.setAccessible(true);
        AsrTools asr = AsrTools.getInstance(RuntimeEnvironment.getApplication());
        VoiceTestSupport.waitFor("the Thrift link to the TV", 10000, () -> {
            try {
                IVoiceService lan = (IVoiceService) service.get(asr);
                return lan != null && lan.isConnected();
            } catch (Exception e) {
                return false;
            }
        });
    }
}
