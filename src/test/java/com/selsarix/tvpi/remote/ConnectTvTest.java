package com.selsarix.tvpi.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selsarix.delib.deservice.SRTDEUDPConnector;
import com.selsarix.delib.deservice.base.SRTDEConnector;
import com.selsarix.standin.StandInTv;
import com.selsarix.tvpi.AppRunner;
import com.selsarix.tvpi.R;
import com.selsarix.tvpi.module.remote.ConnectDialogActivity;
import com.selsarix.tvpi.module.remote.RemoteManager;
import com.selsarix.tvpi.module.remote.widget.ConnectDialogFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

/**
 * Job: find TVs and connect. From the launcher the tool bar opens the remote; with no TV a key
 * opens the connect screen instead of sending; the connect screen lists the stand-in TV and
 * connects to it; the same key then reaches the TV.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectTvTest {

    private StandInTv tv;

    @Before
    public void setUp() throws Exception {
        tv = TvTestSupport.startTv();
    }

    @After
    public void tearDown() {
        TvTestSupport.tearDown(tv);
    }

    @Test
    public void keyWithoutTvOpensConnectScreen_whichListsAndConnectsTheTv() throws Exception {
        ActivityController<? extends Activity> launcher = TvTestSupport.launcher();
        ActivityController<? extends Activity> remote = TvTestSupport.openRemoteFromToolBar(launcher.get());

        // No TV yet: OK opens the connect screen and nothing goes out.
        remote.get().findViewById(R.id.remote_view_center).performClick();
        Intent toConnect = TvTestSupport.nextStartedFromApp();
        assertNotNull("a key with no TV opens the connect screen", toConnect);
        assertEquals(ConnectDialogActivity.class.getName(), toConnect.getComponent().getClassName());
        assertTrue(tv.getKeys().isEmpty());

        ActivityController<ConnectDialogActivity> connect = Robolectric.buildActivity(ConnectDialogActivity.class, toConnect).setup();
        DialogFragment dialog = (DialogFragment) connect.get().getFragmentManager()
                .findFragmentByTag(ConnectDialogFragment.FRAGMENT_TAG);
        assertNotNull("the connect dialog is shown", dialog);
        View content = dialog.getDialog().getWindow().getDecorView();
        RecyclerView list = content.findViewById(R.id.device_recyclerview);
        TextView searchText = content.findViewById(R.id.search_tv);

        // The scan finds the stand-in TV (one TV plus the "connect by IP" row) ...
        TvTestSupport.waitFor("the scan listed the TV", 20000, () -> list.getAdapter().getItemCount() == 2);
        assertEquals("搜索到1台电视", searchText.getText().toString());
        assertEquals("StandInTV", RemoteManager.getInstance(RuntimeEnvironment.getApplication())
                .getDeviceInfoList().get(0).getName());
        // ... and, nothing being connected, connects to it (the TV saw the phone's model).
        TvTestSupport.waitFor("connected", 15000, () -> tv.isConnected()
                && RemoteManager.getInstance(RuntimeEnvironment.getApplication()).getConnectedDeviceInfo() != null);
        assertTrue(tv.last("CONNECTSP").param.contains(Build.MODEL));
        TvTestSupport.waitFor("the connect toast", 5000, () -> ShadowToast.getLatestToast() != null
                && AppRunner.texts(ShadowToast.getLatestToast().getView()).contains("已连接到 StandInTV"));
        assertEquals(RemoteManager.STATUS_CONNECTED,
                RemoteManager.getInstance(RuntimeEnvironment.getApplication()).getCurrentStatus());

        // Back on the remote the same key now reaches the TV, and no connect screen opens.
        remote.get().findViewById(R.id.remote_view_center).performClick();
        TvTestSupport.waitFor("the key reached the TV", 5000, () -> tv.getKeys().contains("SKY_KEY_CENTER"));
        assertNull(TvTestSupport.nextStartedFromApp());

        // Opened again, the connect screen marks the TV, its first row, as connected.
        ActivityController<ConnectDialogActivity> again = Robolectric.buildActivity(ConnectDialogActivity.class, toConnect).setup();
        RecyclerView shown = ((DialogFragment) again.get().getFragmentManager()
                .findFragmentByTag(ConnectDialogFragment.FRAGMENT_TAG)).getDialog().getWindow().getDecorView()
                .findViewById(R.id.device_recyclerview);
        shown.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        shown.layout(0, 0, 1080, 2000);
        assertEquals(View.VISIBLE, shown.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.connected_animation_view).getVisibility());
    }

    /** Data sent to a TV by the name it was connected under goes to that TV's address. */
    @Test
    public void dataSentByTheConnectedNameReachesThatTv() throws Exception {
        try (DatagramSocket tvSide = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
            tvSide.setSoTimeout(3000);
            SRTDEUDPConnector connector = new SRTDEUDPConnector();
            connector.setListener(new SRTDEConnector.SRTDEConnectorListener() {
                @Override public void onReceiveData(SRTDEConnector.ConnTarget t, byte[] buffer, int len) { }
                @Override public void onConnect(SRTDEConnector.ConnTarget t) { }
                @Override public void onReceiveBye(SRTDEConnector.ConnTarget t) { }
                @Override public void onDisconnect(SRTDEConnector.ConnTarget t) { }
            });
            try {
                connector.connect("StandInTV", "127.0.0.1", tvSide.getLocalPort());
                byte[] data = "@str:hello".getBytes(StandardCharsets.UTF_8);
                connector.send("StandInTV", data, 0, data.length);
                DatagramPacket in = new DatagramPacket(new byte[64], 64);
                tvSide.receive(in);
                assertEquals("@str:hello", new String(in.getData(), 0, in.getLength(), StandardCharsets.UTF_8));
            } finally {
                connector.closeConnector();
            }
        }
    }
}
