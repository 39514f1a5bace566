package com.selsarix.tvpi.dlna;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.pelvalix.mirror.dlna.bean.DeviceInfo;
import com.pelvalix.mirror.dlna.services.DLNAService;
import com.pelvalix.mirror.dlna.services.MainService;
import com.pelvalix.mirror.dlna.services.SkyUpnpService;
import com.selsarix.standin.StandInRenderer;
import com.selsarix.standin.StandInTv;
import com.selsarix.delib.deservice.DESettings;
import com.selsarix.tvpi.StandInRig;
import com.selsarix.tvpi.module.remote.ConnectDialogActivity;
import com.selsarix.tvpi.module.remote.RemoteManager;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.dlna.callback.DeviceInfoCallback;
import app.dlna.connect.DlnaController;
import app.dlna.impl.DeviceControllerManager;

/**
 * What the DLNA tests share: the stand-in renderer TV on 127.0.0.1 (found through the UPnP
 * search setting), the phone's Wi-Fi on 127.0.0.1, the app's DLNA services bound the way the
 * host binds them, and a MediaStore holding a few real files on disk.
 */
public final class DlnaTestRig extends StandInRig {

    final StandInRenderer renderer = new StandInRenderer("127.0.0.1", 0, 0, "StandInTV");
    /** The same TV's control side (DE search and commands), which the app's connect screen connects. */
    StandInTv tv;
    final List<DlnaController> built = new ArrayList<>();
    private final List<org.robolectric.android.controller.ServiceController<?>> services = new ArrayList<>();

    @Override
    public void start() throws Exception {
        // The TV's ports are fixed (21095, 21200, 6000): wait while another run on this machine holds them.
        long end = System.currentTimeMillis() + 120000;
        while (true) {
            try {
                renderer.start();
                break;
            } catch (java.net.BindException busy) {
                renderer.stop();
                if (System.currentTimeMillis() > end) {
                    throw busy;
                }
                Thread.sleep(500);
            }
        }
        searchFromWifi(renderer);
        try (java.net.DatagramSocket probe = new java.net.DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
            tv = new StandInTv("127.0.0.1", probe.getLocalPort(), 0, "StandInTV");
        }
        tv.start();
        System.setProperty(DESettings.PROP_SEARCH_ADDRESS, "127.0.0.1");
        System.setProperty(DESettings.PROP_DE_PORT, String.valueOf(tv.getDePort()));
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        bind(app, SkyUpnpService.class);
        bind(app, MainService.class);
        bind(app, DLNAService.class);
        DlnaController.instance = null;
        DeviceControllerManager.getInstance().setScreenCastMode(false);
    }

    private void bind(Application app, Class<? extends android.app.Service> cls) {
        org.robolectric.android.controller.ServiceController<? extends android.app.Service> c =
                Robolectric.buildService(cls).create();
        services.add(c);
        IBinder binder = c.get().onBind(new Intent(app, cls));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, cls),
                new ComponentName(app, cls), binder);
    }

    @Override
    public void stop() {
        // A download the test's last tap started (such as a TV screenshot) ends here, so its answer
        // is not delivered while the next test is starting.
        okhttp3.Dispatcher calls = com.zhy.http.okhttp.OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        long settled = System.currentTimeMillis() + 300;
        try {
            waitFor(() -> System.currentTimeMillis() > settled && calls.runningCallsCount() == 0, 5000);
        } catch (InterruptedException ignored) {
        }
        try {
            RemoteManager.getInstance(RuntimeEnvironment.getApplication()).destroyManager();
        } catch (Exception ignored) {
        }
        DeviceControllerManager.getInstance().destroy();
        for (org.robolectric.android.controller.ServiceController<?> c : services) {
            try {
                c.destroy();
            } catch (RuntimeException ignored) {
            }
        }
        renderer.stop();
        if (tv != null) {
            tv.stop();
        }
        System.clearProperty(DESettings.PROP_SEARCH_ADDRESS);
        System.clearProperty(DESettings.PROP_DE_PORT);
        System.clearProperty("tvpi.upnp.search.address");
        System.clearProperty("tvpi.upnp.search.port");
    }

    /**
     * Points the app's UPnP search at the (started) renderer on 127.0.0.1 and puts the phone's Wi-Fi on
     * 127.0.0.1, where the search runs.
     */
    public static void searchFromWifi(StandInRenderer renderer) throws Exception {
        System.setProperty("tvpi.upnp.search.address", "127.0.0.1");
        System.setProperty("tvpi.upnp.search.port", String.valueOf(renderer.getSsdpPort()));
        Application app = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        ShadowWifiInfo shadowInfo = shadowOf(info);
        shadowInfo.setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowInfo.setSSID("\"HomeWifi\"");
        shadowOf(wifi).setConnectionInfo(info);
        wifi.setWifiEnabled(true);
    }

    /**
     * Connects the TV the way the app does: the connect screen, opened as the cast page opens it
     * with no TV, scans and connects the stand-in TV; returns the renderer the app then connected.
     */
    DeviceInfo connectTv() throws Exception {
        ConnectDialogActivity.openConnectDialog(8);
        return connectOn(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Shows the connect screen of this intent and waits until the app has connected the TV's renderer. */
    static DeviceInfo connectOn(Intent connectScreen) throws Exception {
        Robolectric.buildActivity(ConnectDialogActivity.class, connectScreen).setup();
        DeviceControllerManager manager = DeviceControllerManager.getInstance();
        if (!waitFor(() -> manager.getConnectDevice() != null, 20000)) {
            throw new AssertionError("the app did not connect the TV's renderer");
        }
        return manager.getConnectDevice();
    }

    /**
     * Finds the stand-in renderer through the app's UPnP search (searchFromWifi) and makes it the
     * connected TV; returns it as the search listed it.
     */
    public static DeviceInfo connect() throws Exception {
        final DeviceInfo[] found = new DeviceInfo[1];
        DeviceControllerManager manager = DeviceControllerManager.getInstance();
        manager.addDeviceInfoCallBack(new DeviceInfoCallback() {
            @Override
            public void onDeviceConnectResult(DeviceInfo deviceInfo) {
                found[0] = deviceInfo;
            }

            @Override
            public void onSearchDeviceError() {
            }
        });
        // The services bind asynchronously; search once the UPnP side is up.
        if (!waitFor(() -> manager.getController().mainService != null
                && manager.getController().mainService.getUpnpService() != null, 5000)) {
            throw new AssertionError("UPnP service not bound");
        }
        manager.findDevice();
        if (!waitFor(() -> found[0] != null, 15000)) {
            throw new AssertionError("renderer not found");
        }
        manager.setConnectDevice(found[0]);
        return found[0];
    }

    /**
     * The result intent of the system's screen-capture consent screen: the projection binder under
     * the platform's extra (MediaProjectionManager.getMediaProjection reads it).
     */
    static Intent captureGrant() {
        final android.os.Binder binder = new android.os.Binder();
        android.media.projection.IMediaProjection projection = new android.media.projection.IMediaProjection.Default() {
            @Override
            public void start(android.media.projection.IMediaProjectionCallback callback) {
            }

            @Override
            public boolean isValid() {
                return true;
            }

            @Override
            public IBinder asBinder() {
                return binder;
            }
        };
        binder.attachInterface(projection, "android.media.projection.IMediaProjection");
        android.os.Bundle extras = new android.os.Bundle();
        extras.putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", binder);
        return new Intent().putExtras(extras);
    }

    /** Runs the main looper until the condition holds (false after the timeout). */
    static boolean waitFor(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return condition.getAsBoolean();
    }

    /** Writes a file of the given size under the app's files dir. */
    static File file(String name, int size) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File f = new File(context.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            byte[] data = new byte[size];
            for (int i = 0; i < size; i++) {
                data[i] = (byte) i;
            }
            out.write(data);
        }
        return f;
    }

    /**
     * The phone's media library: rows per kind ("images", "video", "audio" in the content URI), the
     * columns the app asks for, selection "_id = ?" or "video_id=N" honoured; thumbnails empty.
     */
    public static class FakeMediaStore extends ContentProvider {
        static final Map<String, List<Map<String, Object>>> ROWS = new HashMap<>();

        static void add(String kind, Map<String, Object> row) {
            ROWS.computeIfAbsent(kind, k -> new ArrayList<>()).add(row);
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            String path = uri.getPath();
            String kind = path.contains("/images/") ? "images" : path.contains("/video/") ? "video"
                    : path.contains("/audio/") ? "audio" : "";
            MatrixCursor cursor = new MatrixCursor(projection);
            if (path.contains("thumbnails")) {
                return cursor;
            }
            for (Map<String, Object> row : ROWS.getOrDefault(kind, new ArrayList<>())) {
                if (selection != null && selection.contains("_id") && args != null
                        && !String.valueOf(row.get("_id")).equals(args[0])) {
                    continue;
                }
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    values[i] = row.get(projection[i]);
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
