package com.selsarix.tvpi.dlna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbManager;
import android.os.IBinder;

import com.selsarix.tvpi.dlna.service.USBConnService;
import com.selvaro.droidusbsource.PhoneSourceService;
import com.selvaro.droidusbsource.ServiceStatusNotifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.LooperMode;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class UsbSourceTest {

    /**
     * Job: the phone as a USB display source. USBConnService binds PhoneSourceService and hands it
     * on; with the "SelvaRo USB Display" accessory attached the source opens it, and once the
     * screen-capture grant arrives it asks the accessory to start (session 1, message 1) and sends
     * heartbeats (message 10), each framed as an 8-byte header (session, what, length).
     */
    @Test
    public void usbSourceOpensTheAccessoryAndFramesItsMessages() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<PhoneSourceService> source = Robolectric.buildService(PhoneSourceService.class).create();
        IBinder binder = source.get().onBind(new Intent(app, PhoneSourceService.class));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, PhoneSourceService.class),
                new ComponentName(app, PhoneSourceService.class), binder);
        final PhoneSourceService[] handed = new PhoneSourceService[1];
        USBConnService.setPhoneSourceListener(new USBConnService.PhoneSourceListener() {
            @Override
            public void onPhoneSource(PhoneSourceService phoneSource) {
                handed[0] = phoneSource;
            }

            @Override
            public void onPhoneSourceDisConnected() {
            }
        });
        ServiceController<USBConnService> conn = Robolectric.buildService(USBConnService.class).create().startCommand(0, 1);
        assertTrue(DlnaTestRig.waitFor(() -> handed[0] != null, 2000));
        PhoneSourceService phone = handed[0];
        assertTrue(phone == source.get());

        // No accessory yet: nothing opens.
        phone.start(ByteBuffer.wrap("phone".getBytes(StandardCharsets.UTF_8)));
        assertTrue(!phone.isConnected());

        // The accessory (the TV's USB display side) is attached and allowed.
        UsbAccessory accessory = new UsbAccessory("SelvaRo", "SelvaRo USB Display", "display", "1.0", "", "0001");
        UsbManager usb = (UsbManager) app.getSystemService(Context.USB_SERVICE);
        shadowOf(usb).setAttachedUsbAccessory(accessory);
        shadowOf(usb).grantPermission(accessory);
        phone.start(ByteBuffer.wrap("phone".getBytes(StandardCharsets.UTF_8)));
        assertTrue(phone.isConnected());
        assertNotNull(phone.connection);

        phone.onActivityResult(1, Activity.RESULT_OK, DlnaTestRig.captureGrant());
        // Heartbeats come once a second: wait for two.
        assertTrue("accessory got start and heartbeats", DlnaTestRig.waitFor(
                () -> count(readAccessory(), 10) >= 2, 5000));
        List<int[]> messages = readAccessory();
        assertEquals(1, messages.get(0)[0]);
        assertEquals(1, messages.get(0)[1]);
        assertEquals(0, messages.get(0)[2]);
        for (int[] m : messages) {
            assertEquals("session 1 only", 1, m[0]);
            assertTrue("start or heartbeat", m[1] == 1 || m[1] == 10);
        }

        phone.disconnect();
        assertTrue(!phone.isConnected());
        conn.destroy();
        source.destroy();
    }

    /** The source service going away while the accessory is open lets the accessory go. */
    @Test
    public void destroyingTheSourceClosesTheAccessory() {
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<PhoneSourceService> source = Robolectric.buildService(PhoneSourceService.class).create();
        PhoneSourceService phone = source.get();
        UsbAccessory accessory = new UsbAccessory("SelvaRo", "SelvaRo USB Display", "display", "1.0", "", "0002");
        UsbManager usb = (UsbManager) app.getSystemService(Context.USB_SERVICE);
        shadowOf(usb).setAttachedUsbAccessory(accessory);
        shadowOf(usb).grantPermission(accessory);
        phone.start(ByteBuffer.wrap("phone".getBytes(StandardCharsets.UTF_8)));
        assertTrue(phone.isConnected());
        source.destroy();
        assertTrue(!phone.isConnected());
        assertNull(phone.connection);
    }

    /**
     * A status receiver joined by a method name its object lacks is passed over: the source's
     * status still goes out, and the receivers after it hear it.
     */
    @Test
    public void aStatusReceiverWithoutItsMethodIsPassedOver() {
        PhoneSourceService phone = Robolectric.buildService(PhoneSourceService.class).create().get();
        AtomicInteger heard = new AtomicInteger(-1);
        phone.statusEvent.connect(new Object(), "onStatus");
        phone.statusEvent.connect(heard, "set");
        phone.disconnect();
        assertEquals(ServiceStatusNotifier.STATUS_DISCONNECTED, heard.get());
    }

    private static int count(List<int[]> messages, int what) {
        int n = 0;
        for (int[] m : messages) {
            if (m[1] == what) {
                n++;
            }
        }
        return n;
    }

    /** The accessory's side: the messages written to it so far, each {session, what, length}. */
    private static List<int[]> readAccessory() {
        List<int[]> out = new ArrayList<>();
        File file = new File(RuntimeEnvironment.getTempDirectory().createIfNotExists("usb-accessory").toFile(),
                "usb-accessory-file");
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            while (true) {
                int session = in.readUnsignedShort();
                int what = in.readUnsignedShort();
                int length = in.readInt();
                in.readFully(new byte[length]);
                out.add(new int[]{session, what, length});
            }
        } catch (EOFException end) {
            return out;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
