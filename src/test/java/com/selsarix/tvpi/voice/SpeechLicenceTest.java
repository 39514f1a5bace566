package com.selsarix.tvpi.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.provider.Settings;

import com.evrovan.speech.authentication.CloudAuthenticationProtocol;
import com.evrovan.speech.entity.SpeechError;
import com.evrovan.speech.entity.SpeechSemResult;
import com.evrovan.speech.listener.SpeechUserListener;
import com.evrovan.speech.main.SogouAsrSemEngine;
import com.selsarix.standin.StandInLicenceServer;
import com.selsarix.standin.StandInSpeech;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The on-phone Sogou recogniser (SogouAsrSemEngine) runs behind the speech licence check
 * (com.evrovan.speech.authentication), whose server (a stand-in on 127.0.0.1) refuses every request:
 * the speech is never recognised, the refusal is what the engine reports. Nothing in the app starts
 * this engine, so the test builds it as its (left-out) caller SkyLafiteServiceControl would.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeechLicenceTest {

    private StandInLicenceServer server;

    @Before
    public void setUp() throws Exception {
        server = new StandInLicenceServer();
        server.start(0);
        System.setProperty(CloudAuthenticationProtocol.PROP_AUTH_URL, server.url());
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        VoiceTestSupport.grantMicrophone();
        VoiceTestSupport.recogniserHears("打开湖南卫视");
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(CloudAuthenticationProtocol.PROP_AUTH_URL);
        System.clearProperty(StandInSpeech.PROP_TRANSCRIPT);
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void theRecogniserRunsOnlyBehindTheLicenceCheckAndTheServerRefuses() throws Exception {
        // No speech appid in the manifest: the check fails before it asks the server.
        assertEquals(-100002, recognise().errorCode);
        assertEquals(0, server.requestCount());

        // With an appid (set here by the test) the server is asked, refuses, and nothing is recognised.
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        if (info.applicationInfo.metaData == null) {
            info.applicationInfo.metaData = new Bundle();
        }
        info.applicationInfo.metaData.putString("com.evrovan.speech.appid", "test-appid");
        assertEquals(-100004, recognise().errorCode);
        assertEquals(1, server.requestCount());
    }

    /** The user speaks for 600 ms; the engine stops by itself after the speech. Returns its error. */
    private SpeechError recognise() throws Exception {
        VoiceTestSupport.microphoneHears(600);
        final List<SpeechError> errors = new CopyOnWriteArrayList<>();
        final List<SpeechSemResult> results = new CopyOnWriteArrayList<>();
        SogouAsrSemEngine engine = new SogouAsrSemEngine.Builder(RuntimeEnvironment.getApplication(),
                new SpeechUserListener() {
                    @Override
                    public void onReadyForSpeech() {
                    }

                    @Override
                    public void onEndOfSpeech() {
                    }

                    @Override
                    public void onError(SpeechError error) {
                        errors.add(error);
                    }

                    @Override
                    public void onPartResult(SpeechSemResult result) {
                        results.add(result);
                    }

                    @Override
                    public void onResult(SpeechSemResult result) {
                        results.add(result);
                    }

                    @Override
                    public void onRawBufferReceived(short[] data) {
                    }

                    @Override
                    public void onVolumeChanged(double volume) {
                    }

                    @Override
                    public boolean onWakeUpSuccess(String wakeUpWord) {
                        return false;
                    }

                    @Override
                    public void onAudioRecordReleased() {
                    }
                }).build();
        engine.startListening();
        VoiceTestSupport.waitFor("the recogniser's answer", 20000, () -> !errors.isEmpty());
        engine.destroy();
        assertTrue("nothing recognised: " + results, results.isEmpty());
        return errors.get(0);
    }
}
