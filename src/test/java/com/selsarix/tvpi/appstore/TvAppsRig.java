package com.selsarix.tvpi.appstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvalix.mirror.dlna.services.DLNAService;
import com.pelvalix.mirror.dlna.services.MainService;
import com.pelvalix.mirror.dlna.services.SkyUpnpService;
import com.selsarix.delib.deservice.DESettings;
import com.selsarix.standin.StandInRenderer;
import com.selsarix.standin.StandInTv;
import com.selsarix.tvpi.R;
import com.selsarix.tvpi.StandInRig;
import com.selsarix.tvpi.dlna.DlnaTestRig;
import com.selsarix.tvpi.home.HomeActivity;
import com.selsarix.tvpi.library.network.okhttp.HttpConfig;
import com.selsarix.tvpi.module.remote.RemoteManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.dlna.connect.DlnaController;
import app.dlna.impl.DeviceControllerManager;
import standin.backend.BackendServer;

/**
 * One TV and the app-store backend on 127.0.0.1 for a test: the stand-in backend (data file beside it), the TV's
 * control side (StandInTv, DE protocol: installs, uninstalls, installed apps) and its DLNA side (StandInRenderer:
 * app list, app start), both reporting the same installed apps; the phone's Wi-Fi on 127.0.0.1 and the app's DLNA
 * services bound the way the host binds them.
 */
final class TvAppsRig extends StandInRig {
    BackendServer backend;
    StandInTv tv;
    final StandInRenderer renderer = new StandInRenderer("127.0.0.1", 0, 0, "StandInTV");
    private final List<ServiceController<?>> services = new ArrayList<>();

    @Override
    public void start() throws Exception {
        if (Boolean.getBoolean("tvapps.log")) org.robolectric.shadows.ShadowLog.stream = System.out;
        backend = BackendServer.withDefaultData().start(0);
        System.setProperty(HttpConfig.BASE_URL_PROPERTY, backend.baseUrl());

        int port;
        try (DatagramSocket probe = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
            port = probe.getLocalPort();
        }
        tv = new StandInTv("127.0.0.1", port, 0, "StandInTV");
        tv.start();
        System.setProperty(DESettings.PROP_SEARCH_ADDRESS, "127.0.0.1");
        System.setProperty(DESettings.PROP_DE_PORT, String.valueOf(tv.getDePort()));

        renderer.installedApps = () -> tv.installedAppsArray().toString();
        renderer.start();
        DlnaTestRig.searchFromWifi(renderer);

        Application app = RuntimeEnvironment.getApplication();
        bind(app, SkyUpnpService.class);
        bind(app, MainService.class);
        bind(app, DLNAService.class);
        DlnaController.instance = null;
    }

    private void bind(Application app, Class<? extends android.app.Service> cls) {
        ServiceController<? extends android.app.Service> c = Robolectric.buildService(cls).create();
        services.add(c);
        IBinder binder = c.get().onBind(new Intent(app, cls));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, cls),
                new ComponentName(app, cls), binder);
    }

    /** Connects both sides of the TV: the control side by a scan (the app connects to the TV found), DLNA likewise. */
    void connect() throws Exception {
        RemoteManager remote = RemoteManager.getInstance(RuntimeEnvironment.getApplication());
        remote.scanDevices();
        waitFor("the control side connected", 20000, () -> remote.getConnectedDeviceInfo() != null && tv.isConnected());
        DlnaTestRig.connect();
        idle();
    }

    @Override
    public void stop() {
        try {
            RemoteManager.getInstance(RuntimeEnvironment.getApplication()).destroyManager();
        } catch (Exception ignored) {
        }
        try {
            DeviceControllerManager.getInstance().destroy();
        } catch (Exception ignored) {
        }
        for (ServiceController<?> c : services) {
            try {
                c.destroy();
            } catch (RuntimeException ignored) {
            }
        }
        renderer.stop();
        if (tv != null) tv.stop();
        if (backend != null) backend.stop();
        System.clearProperty(HttpConfig.BASE_URL_PROPERTY);
        System.clearProperty(DESettings.PROP_DE_PORT);
        System.clearProperty("tvpi.upnp.search.port");
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper (and real time, for the servers' threads) until cond holds. */
    static void waitFor(String what, long timeoutMs, BooleanSupplier cond) throws InterruptedException {
        com.selsarix.tvpi.AppRunner.waitFor(what, timeoutMs, cond);
    }

    /** Lays the list out on a phone-sized screen so that its rows exist. */
    static void layout(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    /** The row of the list (laid out) whose texts include text, or null. */
    static View row(RecyclerView list, String text) {
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (texts(child).contains(text)) {
                return child;
            }
        }
        return null;
    }

    /** The texts of the visible TextViews under view. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** The launcher screen on its home tab; the caller destroys it. */
    static ActivityController<HomeActivity> launch() {
        return Robolectric.buildActivity(HomeActivity.class).setup();
    }

    /** The home feed's TV-app row (its category tiles and "more"), once the feed has loaded. */
    static View homeAppRow(Activity home) throws InterruptedException {
        RecyclerView feed = home.findViewById(R.id.home_recyclerview);
        waitFor("the home feed's app row", 15000, () -> {
            feed.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
            feed.layout(0, 0, 1080, 20000);
            return feed.findViewById(R.id.app_holder_more) != null;
        });
        return feed.findContainingItemView(feed.findViewById(R.id.app_holder_more));
    }

    /** The screen the last tap on from started (it must be screen), built from that intent. */
    static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup();
    }

    static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }
}
