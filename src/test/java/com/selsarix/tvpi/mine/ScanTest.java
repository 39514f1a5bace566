package com.selsarix.tvpi.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.king.zxing.camera.CameraManager;
import com.selsarix.tvpi.R;
import com.selsarix.tvpi.ScannerCamera;
import com.selsarix.tvpi.module.mine.ScanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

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

        ScannerCamera.showQrCode(cameraManager, URL);
        AccountStandIn.waitFor("scan result", activity::isFinishing);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(URL, opened.getDataString());
    }
}
