package com.selsarix.tvpi.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.selsarix.tvpi.AppRunner;
import com.selsarix.tvpi.R;
import com.selsarix.tvpi.home.VoiceDialogActivity;
import com.selsarix.tvpi.home.widget.VoiceDialogFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;

import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Job: hold to talk from the launcher. The tool bar's long press opens the voice dialog, which
 * records while the bar is held; on release the recogniser's text goes to the connected TV's voice
 * assistant (RemoteManager, SkyLafiteBaiduControl, transmitVoiceText) and the dialog closes.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceDialogTest {

    @Rule
    public final VoiceTvRig rig = new VoiceTvRig();

    @Test
    public void holdingTheToolBarSendsTheSpokenTextToTheTv() throws Exception {
        VoiceTestSupport.microphoneHears(600);
        VoiceTestSupport.recogniserHears("打开湖南卫视");
        ActivityController<? extends Activity> dialog = talk(1000);

        VoiceTestSupport.waitFor("the text on the TV", 5000, () -> rig.tv.getTexts().contains("打开湖南卫视"));
        assertEquals("lafite_voiceassistant", rig.tv.last("SKY_COMMAND_VOICE_TEXT").session);
        assertTrue("the dialog closed", dialog.get().isFinishing());
    }

    /** Nothing recognised: the TV gets no voice text, and releasing the bar still ends the dialog. */
    @Test
    public void anEmptyRecognitionSendsNothing() throws Exception {
        VoiceTestSupport.microphoneHears(600);
        VoiceTestSupport.recogniserHears("");
        ActivityController<? extends Activity> dialog = talk(800);

        VoiceTestSupport.hold(1000);
        assertTrue("nothing reached the TV: " + rig.tv.getTexts(), rig.tv.getTexts().isEmpty());
        assertTrue("the dialog closed", dialog.get().isFinishing());
    }

    /** Without the microphone permission the dialog asks for it and records nothing. */
    @Test
    public void withoutTheMicrophonePermissionNothingIsRecorded() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        VoiceTestSupport.microphoneHears(600);
        VoiceTestSupport.recogniserHears("打开湖南卫视");
        ActivityController<? extends Activity> dialog = talk(800);

        VoiceTestSupport.hold(1000);
        assertTrue("nothing reached the TV: " + rig.tv.getTexts(), rig.tv.getTexts().isEmpty());
        String[] asked = shadowOf(dialog.get()).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.RECORD_AUDIO, asked[0]);
    }

    /** Turning the phone while the dialog shows makes the screen again with its dialog, still open. */
    @Test
    public void turningThePhoneKeepsTheDialogOpen() throws Exception {
        VoiceTestSupport.microphoneHears(600);
        VoiceTestSupport.recogniserHears("");
        ActivityController<VoiceDialogActivity> dialog = Robolectric.buildActivity(VoiceDialogActivity.class).setup();
        VoiceDialogActivity before = dialog.get();
        Configuration turned = new Configuration(before.getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        dialog.configurationChange(turned);

        assertFalse("the dialog stays open", before.isFinishing());
        assertTrue(dialog.get().getFragmentManager()
                .findFragmentByTag(VoiceDialogFragment.fragmentTag) instanceof VoiceDialogFragment);
    }

    /**
     * A long press on the launcher's tool bar for holdMs: it opens VoiceDialogActivity, which records
     * meanwhile; the release posts "finish" on the EventBus, which ends the dialog's recording.
     */
    private ActivityController<? extends Activity> talk(long holdMs) throws Exception {
        Activity launcher = AppRunner.start("", "").get();
        View bar = launcher.getWindow().getDecorView().findViewById(R.id.tool_layout);
        assertNotNull("the tool bar is on the launcher", bar);
        long down = SystemClock.uptimeMillis();
        VoiceTestSupport.touch(bar, MotionEvent.ACTION_DOWN, down);
        Thread.sleep(350);
        VoiceTestSupport.touch(bar, MotionEvent.ACTION_MOVE, down);
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertNotNull("the long press opened a screen", next);
        assertEquals(VoiceDialogActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<VoiceDialogActivity> dialog = Robolectric.buildActivity(VoiceDialogActivity.class, next).setup();
        assertTrue("the voice dialog shows", dialog.get().getFragmentManager()
                .findFragmentByTag(VoiceDialogFragment.fragmentTag) instanceof VoiceDialogFragment);
        VoiceTestSupport.hold(holdMs);
        VoiceTestSupport.touch(bar, MotionEvent.ACTION_UP, down);
        return dialog;
    }
}
