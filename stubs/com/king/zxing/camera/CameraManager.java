// Stand-in for zxing-lite 1.x (com.king.zxing, not served): only the members this app calls; decoding by the served zxing core 3.3.3.
package com.king.zxing.camera;

import android.content.Context;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import java.io.IOException;
import java.util.List;

/** Opens the back camera (android.hardware.Camera), previews into a SurfaceHolder and hands out preview frames. */
@SuppressWarnings("deprecation")
public class CameraManager {
    private final Context context;
    private Camera camera;
    private Camera.Size previewSize;
    private int displayOrientation;
    private boolean previewing;

    public CameraManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public synchronized boolean isOpen() {
        return camera != null;
    }

    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        if (camera != null) return;
        int id = -1;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                id = i;
                break;
            }
        }
        if (id < 0 && Camera.getNumberOfCameras() > 0) {
            id = 0;
            Camera.getCameraInfo(0, info);
        }
        if (id < 0) throw new IOException("no camera");
        Camera c = Camera.open(id);
        if (c == null) throw new IOException("camera " + id + " could not be opened");
        try {
            Camera.Parameters p = c.getParameters();
            List<String> focus = p.getSupportedFocusModes();
            if (focus != null && focus.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                p.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            } else if (focus != null && focus.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                p.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }
            Camera.Size best = null;
            List<Camera.Size> sizes = p.getSupportedPreviewSizes();
            if (sizes != null) {
                for (Camera.Size s : sizes) {
                    if (s.width * s.height <= 1920 * 1080 && (best == null || s.width * s.height > best.width * best.height)) best = s;
                }
            }
            if (best != null) p.setPreviewSize(best.width, best.height);
            c.setParameters(p);
        } catch (RuntimeException ignored) {
        }
        int rotation = Surface.ROTATION_0;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) rotation = wm.getDefaultDisplay().getRotation();
        int degrees = rotation * 90;
        displayOrientation = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? (360 - (info.orientation + degrees) % 360) % 360
                : (info.orientation - degrees + 360) % 360;
        try {
            c.setDisplayOrientation(displayOrientation);
        } catch (RuntimeException ignored) {
        }
        c.setPreviewDisplay(holder);
        camera = c;
        previewSize = c.getParameters().getPreviewSize();
    }

    public synchronized void closeDriver() {
        if (camera != null) {
            stopPreview();
            camera.release();
            camera = null;
        }
    }

    public synchronized void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            try {
                camera.setOneShotPreviewCallback(null);
                camera.stopPreview();
            } catch (RuntimeException ignored) {
            }
            previewing = false;
        }
    }

    /** The next preview frame (NV21) is passed to callback. */
    public synchronized void requestPreviewFrame(Camera.PreviewCallback callback) {
        if (camera != null && previewing) camera.setOneShotPreviewCallback(callback);
    }

    public synchronized Camera.Size getPreviewSize() {
        return previewSize;
    }

    /** Degrees the preview is turned for display (0, 90, 180, 270). */
    public int getDisplayOrientation() {
        return displayOrientation;
    }

    public synchronized void setTorch(boolean on) {
        if (camera == null) return;
        try {
            Camera.Parameters p = camera.getParameters();
            List<String> modes = p.getSupportedFlashModes();
            String mode = on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
            if (modes != null && modes.contains(mode)) {
                p.setFlashMode(mode);
                camera.setParameters(p);
            }
        } catch (RuntimeException ignored) {
        }
    }

    /** One zoom step in or out, if the camera supports zoom. */
    public synchronized void zoom(boolean in) {
        if (camera == null) return;
        try {
            Camera.Parameters p = camera.getParameters();
            if (!p.isZoomSupported()) return;
            int z = p.getZoom() + (in ? 1 : -1);
            p.setZoom(Math.max(0, Math.min(p.getMaxZoom(), z)));
            camera.setParameters(p);
        } catch (RuntimeException ignored) {
        }
    }
}
