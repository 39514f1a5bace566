package com.selsarix.tvpi.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.pelvalix.mirror.dlna.services.DLNAService;
import com.pelvalix.mirror.dlna.services.MainService;
import com.pelvalix.mirror.dlna.services.SkyUpnpService;
import com.selsarix.delib.deservice.DESettings;
import com.selsarix.standin.StandInSpeech;
import com.selsarix.standin.StandInTv;
import com.selsarix.tvpi.AppRunner;
import com.selsarix.tvpi.R;
import com.selsarix.tvpi.home.RemoteDialogActivity;
import com.selsarix.tvpi.module.remote.RemoteManager;
import com.selsarix.tvpi.module.remote.WebRemoteManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.function.BooleanSupplier;

import app.dlna.impl.DeviceControllerManager;

/** The voice tests' rig: the microphone (Robolectric's AudioRecord), the stand-in TV on 127.0.0.1, touches. */
final class VoiceTestSupport {

    private VoiceTestSupport() {
    }

    /** The microphone hears a voice (a 300 Hz tone) for speechMs, then silence. */
    static void microphoneHears(int speechMs) {
        final int speechSamples = StandInSpeech.SAMPLE_RATE * speechMs / 1000;
        final long[] position = {0};
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++, position[0]++) {
                    data[offset + i] = position[0] < speechSamples
                            ? (short) (8000 * Math.sin(2 * Math.PI * 300 * position[0] / StandInSpeech.SAMPLE_RATE))
                            : 0;
                }
                return size;
            }
        });
    }

    /** The user said something the recogniser turns into this text (empty: nothing recognised). */
    static void recogniserHears(String transcript) {
        System.setProperty(StandInSpeech.PROP_TRANSCRIPT, transcript);
    }

    static void grantMicrophone() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    /** A stand-in TV on 127.0.0.1 (free UDP port); the app's DE search goes to it. */
    static StandInTv startTv() throws Exception {
        int port;
        try (DatagramSocket probe = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
            port = probe.getLocalPort();
        }
        StandInTv tv = new StandInTv("127.0.0.1", port, 0, "StandInTV");
        tv.start();
        System.setProperty(DESettings.PROP_SEARCH_ADDRESS, "127.0.0.1");
        System.setProperty(DESettings.PROP_DE_PORT, String.valueOf(tv.getDePort()));
        Application app = RuntimeEnvironment.getApplication();
        bind(app, SkyUpnpService.class);
        bind(app, MainService.class);
        bind(app, DLNAService.class);
        return tv;
    }

    /** Binds a service of the app the way the host does (Robolectric does not create bound services itself). */
    static void bind(Application app, Class<? extends android.app.Service> cls) {
        IBinder binder = Robolectric.buildService(cls).create().get().onBind(new Intent(app, cls));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, cls),
                new ComponentName(app, cls), binder);
    }

    /** The app finds the TV and connects to it (a scan, then the first TV found). */
    static void connect(StandInTv tv) throws InterruptedException {
        RemoteManager remote = RemoteManager.getInstance(RuntimeEnvironment.getApplication());
        remote.scanDevices();
        waitFor("the app connected to the stand-in TV", 20000,
                () -> remote.getConnectedDeviceInfo() != null && tv.isConnected());
    }

    static void tearDown(StandInTv tv) {
        try {
            RemoteManager.getInstance(RuntimeEnvironment.getApplication()).destroyManager();
        } catch (Exception ignored) {
        }
        WebRemoteManager.getInstance(RuntimeEnvironment.getApplication()).setConnectedId(null);
        try {
            DeviceControllerManager.getInstance().destroy();
        } catch (Exception ignored) {
        }
        // The remote's "one is showing" flag is static: a remote left open by one test must not block the next.
        RemoteDialogActivity.isShowing = false;
        if (tv != null) {
            tv.stop();
        }
        System.clearProperty(DESettings.PROP_DE_PORT);
        System.clearProperty(StandInSpeech.PROP_TRANSCRIPT);
        ShadowAudioRecord.clearSource();
    }

    /** Runs the main looper (and real time) until cond holds. */
    static void waitFor(String what, long timeoutMs, BooleanSupplier cond) throws InterruptedException {
        com.selsarix.tvpi.AppRunner.waitFor(what, timeoutMs, cond);
    }

    /** Real time passes while the main looper keeps running. */
    static void hold(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** A tap on the launcher's tool bar opens the remote (RemoteDialogActivity), shown as the host would. */
    static Activity openRemoteFromLauncher() throws Exception {
        Activity launcher = AppRunner.start("", "").get();
        View bar = launcher.getWindow().getDecorView().findViewById(R.id.tool_layout);
        long t = SystemClock.uptimeMillis();
        touch(bar, MotionEvent.ACTION_DOWN, t);
        touch(bar, MotionEvent.ACTION_UP, t);
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(RemoteDialogActivity.class.getName(), next.getComponent().getClassName());
        Activity remote = Robolectric.buildActivity(RemoteDialogActivity.class, next).setup().get();
        hold(300);
        return remote;
    }

    static void touch(View view, int action, long downTime) {
        MotionEvent e = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, 10, 10, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
    }
}
