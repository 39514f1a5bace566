package com.selsarix.tvpi.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.selsarix.delib.deservice.DESettings;
import com.selsarix.standin.StandInTv;
import com.selsarix.tvpi.AppRunner;
import com.selsarix.tvpi.R;
import com.selsarix.tvpi.module.remote.RemoteManager;
import com.selsarix.tvpi.module.remote.WebRemoteManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.content.ComponentName;
import android.os.IBinder;

import com.pelvalix.mirror.dlna.services.DLNAService;
import com.pelvalix.mirror.dlna.services.MainService;
import com.pelvalix.mirror.dlna.services.SkyUpnpService;

import com.selsarix.standin.StandInRenderer;
import com.selsarix.tvpi.dlna.DlnaTestRig;

import app.dlna.connect.DlnaController;
import app.dlna.impl.DeviceControllerManager;

import java.net.DatagramSocket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The stand-in TV on 127.0.0.1 for the remote tests, and the steps they share (launcher, tool bar, connect). */
final class TvTestSupport {

    private TvTestSupport() {
    }

    /** Starts a stand-in TV on 127.0.0.1 (free UDP port, no TCP channel) and points the app's DE search at it. */
    static StandInTv startTv() throws Exception {
        int port;
        try (DatagramSocket probe = new DatagramSocket(0, java.net.InetAddress.getByName("127.0.0.1"))) {
            port = probe.getLocalPort();
        }
        StandInTv tv = new StandInTv("127.0.0.1", port, 0, "StandInTV");
        tv.start();
        savedAddress = System.getProperty(DESettings.PROP_SEARCH_ADDRESS);
        savedPort = System.getProperty(DESettings.PROP_DE_PORT);
        System.setProperty(DESettings.PROP_SEARCH_ADDRESS, "127.0.0.1");
        System.setProperty(DESettings.PROP_DE_PORT, String.valueOf(tv.getDePort()));
        resetRemoteShowing();
        // The remote also looks at the DLNA side (sources, d-pad): its services are bound the way the host binds them.
        Application app = RuntimeEnvironment.getApplication();
        bind(app, SkyUpnpService.class);
        bind(app, MainService.class);
        bind(app, DLNAService.class);
        return tv;
    }

    private static void bind(Application app, Class<? extends android.app.Service> cls) {
        IBinder binder = Robolectric.buildService(cls).create().get().onBind(new Intent(app, cls));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, cls), new ComponentName(app, cls), binder);
    }

    /**
     * Starts the same TV's DLNA side (the stand-in renderer on 127.0.0.1, reporting the DE side's current source),
     * puts the phone's Wi-Fi on 127.0.0.1 and connects the app's DLNA controller to it as its search finds it.
     */
    static StandInRenderer connectDlna(StandInTv tv) throws Exception {
        StandInRenderer renderer = new StandInRenderer("127.0.0.1", 0, 0, tv.getName());
        renderer.currentSource = tv::getSource;
        renderer.start();
        DlnaTestRig.searchFromWifi(renderer);
        DlnaController.instance = null;
        DlnaTestRig.connect();
        return renderer;
    }

    /** Drops the app's TV connection state (singletons) and stops the TV. */
    static void tearDown(StandInTv tv) {
        try {
            RemoteManager.getInstance(RuntimeEnvironment.getApplication()).destroyManager();
        } catch (Exception ignored) {
        }
        WebRemoteManager.getInstance(RuntimeEnvironment.getApplication()).setConnectedId(null);
        resetRemoteShowing();
        try {
            DeviceControllerManager.getInstance().destroy();
        } catch (Exception ignored) {
        }
        if (tv != null) {
            tv.stop();
        } else {
            return;
        }
        restore(DESettings.PROP_SEARCH_ADDRESS, savedAddress);
        restore(DESettings.PROP_DE_PORT, savedPort);
    }

    private static String savedAddress;
    private static String savedPort;

    private static void restore(String key, String value) {
        if (value == null) {
            System.clearProperty(key);
        } else {
            System.setProperty(key, value);
        }
    }

    /** Runs the main looper (and real time) until cond holds. */
    static void waitFor(String what, long timeoutMs, BooleanSupplier cond) throws InterruptedException {
        com.selsarix.tvpi.AppRunner.waitFor(what, timeoutMs, cond);
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Connects the app to the TV the way it does on its own: a scan, then the first TV found. */
    static void connect(StandInTv tv) throws InterruptedException {
        RemoteManager remote = RemoteManager.getInstance(RuntimeEnvironment.getApplication());
        remote.scanDevices();
        waitFor("the app connected to the stand-in TV", 20000,
                () -> remote.getConnectedDeviceInfo() != null && tv.isConnected());
    }

    /** The launcher, as the Android host starts it (the user has let the app draw over others). */
    static ActivityController<? extends Activity> launcher() throws Exception {
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
        return AppRunner.start("", "");
    }

    static final String REMOTE = "com.selsarix.tvpi.home.RemoteDialogActivity";

    /** The remote's "one is showing" flag is static: a remote left by an earlier test must not block the next. */
    private static void resetRemoteShowing() {
        try {
            Class.forName(REMOTE).getField("isShowing").setBoolean(null, false);
        } catch (Exception ignored) {
        }
    }

    /** A tap on the launcher's floating tool bar; returns the remote it opens. */
    static ActivityController<? extends Activity> openRemoteFromToolBar(Activity launcher) throws Exception {
        View toolLayout = launcher.getWindow().getDecorView().findViewById(R.id.tool_layout);
        assertNotNull("the tool bar is on the launcher", toolLayout);
        tap(toolLayout, 10, 10);
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertNotNull("the tool bar opened a screen", next);
        assertEquals(REMOTE, next.getComponent().getClassName());
        ActivityController<? extends Activity> remote = Robolectric.buildActivity(
                Class.forName(REMOTE).asSubclass(Activity.class), next).setup();
        idle(500);
        return remote;
    }

    /** A short press (down, up) at x,y delivered to the view's touch handling. */
    static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        touch(view, MotionEvent.ACTION_DOWN, x, y, t);
        touch(view, MotionEvent.ACTION_UP, x, y, t + 50);
    }

    static void touch(View view, int action, float x, float y, long downTime) {
        MotionEvent e = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
    }

    /** The next activity the app started from a non-activity context (e.g. ConnectDialogActivity.openConnectDialog). */
    static Intent nextStartedFromApp() {
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf(app).getNextStartedActivity();
    }
}
