package com.selsarix.tvpi.dlna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.SurfaceTexture;
import android.view.View;
import android.view.ViewGroup;

import com.selsarix.tvpi.dlna.activity.ScreenCastActivity;
import com.selsarix.tvpi.dlna.views.ReFreshView;
import com.selsarix.tvpi.dlna.views.ReverseControlLayout;
import com.selsarix.tvpi.dlna.views.ReverseScreenView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import app.dlna.cmd.RemoteControlClient;
import app.dlna.impl.DeviceControllerManager;
import app.mirror.stream.ScreenCaptureView;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ReverseScreenTest {

    @Rule
    public final DlnaTestRig rig = new DlnaTestRig();

    private final java.util.List<String> uncaught = new java.util.concurrent.CopyOnWriteArrayList<>();

    /**
     * Job: show the TV's screen on the phone. The reverse-screen layout dials the TV, the TV opens
     * its sockets to the phone and streams frames; the phone decodes them (its heartbeat reports
     * the last frame's time back to the TV); home/back/menu reach the TV's remote channel; stopping
     * closes the stream; it starts and stops again.
     */
    @Test
    public void showsTheTvsFramesAndSendsKeys() throws Exception {
        rig.connectTv();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(thread.getName() + ": " + e));
        // As the device list does after connecting: open the TV's remote-control channel.
        DeviceControllerManager.getInstance().connectRemoteControl();
        assertTrue(DlnaTestRig.waitFor(() -> RemoteControlClient.getInstance().connected, 5000));

        // Nothing in the app hosts the reverse-screen layout: the cast page's activity holds it here.
        ScreenCastActivity activity = Robolectric.buildActivity(ScreenCastActivity.class).setup().get();
        ReverseControlLayout layout = new ReverseControlLayout(activity);
        activity.setContentView(layout);
        layout.setButtonOrientation(true);
        layout.startReverse();
        // The host hands the view its surface.
        ReverseScreenView screen = (ReverseScreenView) layout.getChildAt(0);
        SurfaceTexture texture = new SurfaceTexture(0);
        screen.setSurfaceTexture(texture);
        screen.getSurfaceTextureListener().onSurfaceTextureAvailable(texture, 1280, 720);

        assertTrue("phone said hello", DlnaTestRig.waitFor(() -> !rig.renderer.getReverseTexts().isEmpty(), 5000));
        assertTrue(rig.renderer.getReverseTexts().get(0).matches("hello:127\\.0\\.0\\.1:6001:6002:6003:1280x720"));
        assertTrue("TV streams", DlnaTestRig.waitFor(() -> rig.renderer.getReverseFramesSent() > 5, 5000));
        // The heartbeat carries the time of the last frame the phone handed to its decoder.
        assertTrue("phone decodes the TV's frames", DlnaTestRig.waitFor(() -> rig.renderer.getReverseTexts().stream()
                .anyMatch(t -> t.startsWith("dog") && Long.parseLong(t.substring(3)) > 0), 5000));
        assertEquals(1280, ScreenCaptureView.getInstance(activity).session.width);

        // Buttons after the screen view: back, home, menu, exit.
        View back = layout.getChildAt(1);
        View home = layout.getChildAt(2);
        View menu = layout.getChildAt(3);
        home.performClick();
        back.performClick();
        menu.performClick();
        assertTrue("keys reach the TV", DlnaTestRig.waitFor(() -> rig.renderer.getCommands()
                .containsAll(java.util.Arrays.asList("key_home", "key_back", "key_menu")), 5000));

        layout.stopReverse();
        assertTrue("stream stopped", DlnaTestRig.waitFor(() -> !rig.renderer.isReverseStreaming(), 5000));

        // Started and stopped again, five times: nothing is thrown on the app's other threads (on a
        // device that would end the app), including the heartbeat's tick after a stop.
        for (int i = 0; i < 5; i++) {
            int hellos = (int) rig.renderer.getReverseTexts().stream().filter(t -> t.startsWith("hello:")).count();
            int sent = rig.renderer.getReverseFramesSent();
            layout.startReverse();
            assertTrue("TV streams again", DlnaTestRig.waitFor(() -> rig.renderer.getReverseFramesSent() > sent
                    && rig.renderer.getReverseTexts().stream().filter(t -> t.startsWith("hello:")).count() > hellos, 5000));
            layout.stopReverse();
            assertTrue("stream stopped", DlnaTestRig.waitFor(() -> !rig.renderer.isReverseStreaming(), 5000));
        }
        DlnaTestRig.waitFor(() -> false, 2500);
        assertTrue("uncaught: " + uncaught, uncaught.isEmpty());
        layout.destroy();
    }

    /** On a screen taller than 16:9 the TV's picture takes the full width and a 16:9 height, not more. */
    @Test
    @Config(qualifiers = "w360dp-h800dp")
    public void onATallScreenThePictureFillsTheWidthAt16To9() throws Exception {
        ScreenCastActivity activity = Robolectric.buildActivity(ScreenCastActivity.class).setup().get();
        ReverseControlLayout layout = new ReverseControlLayout(activity);
        activity.setContentView(layout);
        View screen = layout.getChildAt(0);
        assertTrue("laid out", DlnaTestRig.waitFor(() -> screen.getWidth() > 0, 2000));
        assertEquals(360, layout.getWidth());
        assertEquals(360, screen.getWidth());
        assertEquals(640, screen.getHeight());
        layout.destroy();
    }

    /**
     * A redraw burst on a view that then leaves the screen stops: the burst's timer thread ends
     * soon after the view is removed. Nothing in the app hosts the view yet: the cast page holds it.
     */
    @Test
    public void refreshTimerEndsOnceTheViewIsRemoved() throws Exception {
        ScreenCastActivity activity = Robolectric.buildActivity(ScreenCastActivity.class).setup().get();
        ReFreshView view = new ReFreshView(activity);
        activity.setContentView(view);
        java.util.Set<Thread> before = Thread.getAllStackTraces().keySet();
        view.reFresh();
        java.util.List<Thread> timers = Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getName().startsWith("Timer-") && !before.contains(t))
                .collect(java.util.stream.Collectors.toList());
        assertEquals(1, timers.size());
        ((ViewGroup) view.getParent()).removeView(view);
        assertTrue("timer ended", DlnaTestRig.waitFor(() -> !timers.get(0).isAlive(), 1000));
    }

    /** Set to portrait twice (created in portrait, then refreshed in portrait): the buttons stay upright. */
    @Test
    public void buttonsStayUprightWhenPortraitIsSetAgain() throws Exception {
        ScreenCastActivity activity = Robolectric.buildActivity(ScreenCastActivity.class).setup().get();
        ReverseControlLayout layout = new ReverseControlLayout(activity);
        activity.setContentView(layout);
        layout.setButtonOrientation(true);
        layout.setButtonOrientation(true);
        // Buttons after the screen view: back, home, menu.
        for (int i = 1; i <= 3; i++) {
            assertEquals(0f, layout.getChildAt(i).getRotation(), 0f);
        }
        layout.destroy();
    }
}
