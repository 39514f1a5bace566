package com.selsarix.tvpi.dlna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.pelvalix.mirror.dlna.services.DefaultScreenCaptureService;
import com.selsarix.tvpi.R;
import com.selsarix.tvpi.dlna.activity.ScreenCastActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import app.dlna.impl.DeviceControllerManager;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ScreenMirrorTest {

    @Rule
    public final DlnaTestRig rig = new DlnaTestRig();

    /**
     * Job: mirror the phone's screen. The cast page's mirror tile asks for the screen-capture
     * grant, the capture service connects to the TV's mirroring port, the STARTED broadcast turns
     * the tile to "stop", and a second tap stops the service and the STOP broadcast resets it.
     */
    @Test
    public void mirroringStartsOnTheTvAndStops() throws Exception {
        rig.connectTv();
        ActivityController<ScreenCastActivity> c = Robolectric.buildActivity(ScreenCastActivity.class).setup();
        Activity activity = c.get();
        TextView castText = activity.findViewById(R.id.screen_cast_tv);

        assertEquals("屏幕镜像", castText.getText().toString());
        Intent start = grantCapture(activity);
        assertEquals("镜像中...", castText.getText().toString());

        Application app = RuntimeEnvironment.getApplication();
        assertEquals("START", start.getAction());
        assertEquals("127.0.0.1", start.getStringExtra("serverip"));
        ServiceController<DefaultScreenCaptureService> service =
                Robolectric.buildService(DefaultScreenCaptureService.class, start).create().startCommand(0, 1);

        assertTrue("TV got the mirroring connection",
                DlnaTestRig.waitFor(() -> !rig.renderer.getMirrorStarts().isEmpty(), 10000));
        assertTrue(rig.renderer.getMirrorStarts().get(0).matches("start:\\d+x\\d+"));
        assertTrue("screen shows mirroring", DlnaTestRig.waitFor(
                () -> castText.getText().toString().equals("结束镜像"), 5000));
        assertTrue(DeviceControllerManager.getInstance().isScreenCastMode());

        // Second tap: stop. The host destroys the service it was asked to stop.
        activity.findViewById(R.id.screen_cast_layout).performClick();
        assertEquals(DefaultScreenCaptureService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        assertTrue("screen back to idle", DlnaTestRig.waitFor(
                () -> castText.getText().toString().equals("屏幕镜像"), 5000));
        assertTrue(!DeviceControllerManager.getInstance().isScreenCastMode());
        assertTrue("TV told bye", DlnaTestRig.waitFor(() -> rig.renderer.getCommands().contains("bye"), 5000));
    }

    /** With no TV answering on the mirroring port, mirroring ends stopped: the tile idle, cast mode off. */
    @Test
    public void mirroringWithNoTvAnsweringEndsStopped() throws Exception {
        rig.connectTv();
        Activity activity = Robolectric.buildActivity(ScreenCastActivity.class).setup().get();
        TextView castText = activity.findViewById(R.id.screen_cast_tv);
        Intent start = grantCapture(activity);
        rig.renderer.stop();
        Robolectric.buildService(DefaultScreenCaptureService.class, start).create().startCommand(0, 1);
        assertTrue("screen back to idle", DlnaTestRig.waitFor(
                () -> castText.getText().toString().equals("屏幕镜像"), 15000));
        assertTrue(!DeviceControllerManager.getInstance().isScreenCastMode());
    }

    /** Taps the mirror tile, confirms, and answers the consent screen with the grant; returns the capture service start. */
    private static Intent grantCapture(Activity activity) {
        activity.findViewById(R.id.screen_cast_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnR).performClick();
        ShadowActivity.IntentForResult consent = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("capture consent asked", consent);
        // The system's consent screen answers OK with the projection grant.
        shadowOf(activity).receiveResult(consent.intent, Activity.RESULT_OK, DlnaTestRig.captureGrant());
        return captureServiceStart();
    }

    /** A refused consent starts nothing and leaves the tile idle. */
    @Test
    public void refusedConsentStartsNothing() throws Exception {
        rig.connectTv();
        ActivityController<ScreenCastActivity> c = Robolectric.buildActivity(ScreenCastActivity.class).setup();
        Activity activity = c.get();
        activity.findViewById(R.id.screen_cast_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnR).performClick();
        ShadowActivity.IntentForResult consent = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(consent.intent, Activity.RESULT_CANCELED, null);
        assertTrue(!"镜像中...".equals(((TextView) activity.findViewById(R.id.screen_cast_tv)).getText().toString()));
        assertNull(captureServiceStart());
    }

    /** The capture service start the app asked the host for (other services start with the app). */
    private static Intent captureServiceStart() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (intent.getComponent() != null
                    && DefaultScreenCaptureService.class.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }
}
