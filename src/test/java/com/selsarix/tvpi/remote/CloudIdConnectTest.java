package com.selsarix.tvpi.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selsarix.delib.deservice.data.Device;
import com.selsarix.delib.deservice.def.ObbetiaKeyMap;
import com.selsarix.tvpi.AppRunner;
import com.selsarix.tvpi.R;
import com.selsarix.tvpi.module.remote.ConnectActivity;
import com.selsarix.tvpi.module.remote.RemoteManager;
import com.selsarix.tvpi.module.remote.VoiceRemoteManager;
import com.selsarix.tvpi.module.remote.WebRemoteManager;
import com.selsarix.tvpi.module.remote.connecttv.IdConnectActivity;
import com.selsarix.videocall.rtm.util.PreferenceHelper;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Job: connect to a TV by its ID through the cloud. On the connect screen's TV-ID tab, "add a TV"
 * opens the ID screen; the typed ID is checked online at the web-remote service (a stand-in on
 * 127.0.0.1 here), kept in the ID history the tab lists, and keys then go to that TV through the
 * service.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudIdConnectTest {

    private static final String TV_ID = "TV20240601";

    private HttpServer service;
    private final List<String> calls = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        service = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        service.createContext("/api/remote/", exchange -> {
            String body;
            try (InputStream in = exchange.getRequestBody()) {
                body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            String action = exchange.getRequestURI().getPath().substring("/api/remote/".length());
            calls.add(action + " " + body);
            byte[] reply = ("checkOnline".equals(action) && body.contains(TV_ID)
                    ? "{\"status\":\"online\"}" : "{\"status\":\"ok\"}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        service.start();
        System.setProperty(WebRemoteManager.PROP_BASE_URL,
                "http://127.0.0.1:" + service.getAddress().getPort() + "/api/remote");
    }

    @After
    public void tearDown() {
        TvTestSupport.tearDown(null);
        System.clearProperty(WebRemoteManager.PROP_BASE_URL);
        service.stop(0);
    }

    private static RecyclerView cloudList(ConnectActivity activity) {
        RecyclerView list = null;
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                list = f.getView().findViewById(R.id.device_recyclerview);
            }
        }
        assertNotNull(list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void idCheckedOnlineIsKeptInHistoryAndTakesKeys() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ConnectActivity.class).putExtra(ConnectActivity.KEY_TAB, 1);
        ActivityController<ConnectActivity> connect = Robolectric.buildActivity(ConnectActivity.class, open).setup();
        RecyclerView list = cloudList(connect.get());
        assertEquals("only the add row", 1, list.getAdapter().getItemCount());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        list.getChildAt(0).findViewById(R.id.lay_container).performClick();
        Intent toId = shadowOf(connect.get()).getNextStartedActivity();
        assertNotNull(toId);
        assertEquals(IdConnectActivity.class.getName(), toId.getComponent().getClassName());

        ActivityController<IdConnectActivity> idScreen = Robolectric.buildActivity(IdConnectActivity.class, toId).setup();
        View root = idScreen.get().getWindow().getDecorView();
        ((EditText) root.findViewById(R.id.edt_active_id)).setText(TV_ID);
        TextView connectButton = root.findViewById(R.id.btn_connect_tv);
        assertTrue(connectButton.isEnabled());
        connectButton.performClick();

        WebRemoteManager web = WebRemoteManager.getInstance(RuntimeEnvironment.getApplication());
        TvTestSupport.waitFor("the ID checked online", 10000, () -> web.hasConnected() && idScreen.get().isFinishing());
        assertEquals(TV_ID, web.getConnectedId());
        assertTrue(calls.get(0).startsWith("checkOnline ") && calls.get(0).contains(TV_ID));
        assertEquals(TV_ID + "#", PreferenceHelper.getString(RuntimeEnvironment.getApplication(), "WEB_REMOTE_DEVICE"));
        List<Device> history = PreferenceHelper.getList(RuntimeEnvironment.getApplication(), IdConnectActivity.HISTORY_KEY);
        assertEquals(1, history.size());
        assertEquals(TV_ID, history.get(0).getActiveId());
        idScreen.destroy();

        // The TV-ID tab now lists it, marked as the connected one.
        ActivityController<ConnectActivity> again = Robolectric.buildActivity(ConnectActivity.class, open).setup();
        RecyclerView list2 = cloudList(again.get());
        assertEquals(2, list2.getAdapter().getItemCount());
        View row = list2.getChildAt(0);
        assertTrue(AppRunner.texts(row).contains("激活ID " + TV_ID));
        assertEquals(View.VISIBLE, row.findViewById(R.id.connect_tv_device_tick).getVisibility());

        // With no TV on the Wi-Fi, a remote key goes to this TV through the service.
        assertEquals(null, RemoteManager.getInstance(RuntimeEnvironment.getApplication()).getConnectedDeviceInfo());
        VoiceRemoteManager.getInstance().sendKeyCommand(ObbetiaKeyMap.ObbetiaKey.SKY_KEY_CENTER.ordinal());
        TvTestSupport.waitFor("the key at the service", 10000, () -> calls.stream().anyMatch(c -> c.startsWith("pushController ")));
        String key = calls.stream().filter(c -> c.startsWith("pushController ")).findFirst().get();
        assertTrue(key, key.contains(TV_ID) && key.contains("\"keyCode\":" + ObbetiaKeyMap.ObbetiaKey.SKY_KEY_CENTER.ordinal()));
    }

    /** A second row tapped before the first row's check answers does not take the first TV's place. */
    @Test
    public void theCheckedIdIsTheOneConnected() throws Exception {
        List<Device> history = new java.util.ArrayList<>();
        for (String id : new String[]{TV_ID, "TV20240602"}) {
            Device d = new Device();
            d.setActiveId(id);
            history.add(d);
        }
        PreferenceHelper.putList(RuntimeEnvironment.getApplication(), IdConnectActivity.HISTORY_KEY, history);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ConnectActivity.class).putExtra(ConnectActivity.KEY_TAB, 1);
        ActivityController<ConnectActivity> connect = Robolectric.buildActivity(ConnectActivity.class, open).setup();
        RecyclerView list = cloudList(connect.get());
        assertEquals(3, list.getAdapter().getItemCount());

        // Both taps land before either answer is delivered; only the first TV is online.
        list.getChildAt(0).findViewById(R.id.lay_container).performClick();
        list.getChildAt(1).findViewById(R.id.lay_container).performClick();
        WebRemoteManager web = WebRemoteManager.getInstance(RuntimeEnvironment.getApplication());
        TvTestSupport.waitFor("the online answer", 10000, web::hasConnected);
        assertEquals(TV_ID, web.getConnectedId());
    }
}
