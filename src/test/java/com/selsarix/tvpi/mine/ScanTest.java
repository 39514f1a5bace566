package com.selsarix.tvpi.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.king.zxing.camera.CameraManager;
import com.selsarix.tvpi.R;
import com.selsarix.tvpi.module.mine.ScanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

import java.lang.reflect.Field;
import java.util.Arrays;

/** Scan a QR code from the mine tab: the host camera (Robolectric's) gives a frame showing a QR image; its URL is opened. */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {
    private static final String URL = "https://h5.example/tv/bind?id=8A2F";

    @Test
    public void qrFrameOpensItsUrl() throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);

        ScanActivity activity = AccountStandIn.startFromMineTab(R.id.mine_scan, ScanActivity.class);
        SurfaceView surface = activity.findViewById(R.id.surfaceView);
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        CameraManager cameraManager = activity.getCameraManager();
        assertTrue(cameraManager.isOpen());
        Camera.Size size = cameraManager.getPreviewSize();
        Field cameraField = CameraManager.class.getDeclaredField("camera");
        cameraField.setAccessible(true);
        Camera camera = (Camera) cameraField.get(cameraManager);

        shadowOf(camera).invokePreviewCallback(nv21Frame(URL, size.width, size.height));
        AccountStandIn.waitFor("scan result", activity::isFinishing);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(URL, opened.getDataString());
    }

    /** A camera frame (NV21: luminance, then neutral chroma) showing the QR code of text in the middle. */
    private static byte[] nv21Frame(String text, int width, int height) throws Exception {
        int side = Math.min(width, height) * 3 / 4;
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        byte[] frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, (byte) 0xFF);
        Arrays.fill(frame, width * height, frame.length, (byte) 128);
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                if (qr.get(x, y)) {
                    frame[(top + y) * width + left + x] = 0;
                }
            }
        }
        return frame;
    }
}
