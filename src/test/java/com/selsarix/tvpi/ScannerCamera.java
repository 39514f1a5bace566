package com.selsarix.tvpi;

import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.king.zxing.camera.CameraManager;

import java.lang.reflect.Field;
import java.util.Arrays;

/** The QR scanners' camera in tests: Robolectric's camera hands the scanner a preview frame showing a QR code. */
public final class ScannerCamera {

    private ScannerCamera() {
    }

    /** The scanner's open camera delivers one preview frame (of its preview size) showing the QR code of text. */
    public static void showQrCode(CameraManager cameraManager, String text) throws Exception {
        Camera.Size size = cameraManager.getPreviewSize();
        Field cameraField = CameraManager.class.getDeclaredField("camera");
        cameraField.setAccessible(true);
        Camera camera = (Camera) cameraField.get(cameraManager);
        shadowOf(camera).invokePreviewCallback(nv21Frame(text, size.width, size.height));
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
