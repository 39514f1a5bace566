// Stand-in for zxing-lite 1.x (com.king.zxing, not served): only the members this app calls; decoding by the served zxing core 3.3.3.
package com.king.zxing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Vibrator;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.king.zxing.camera.CameraManager;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * Runs a scan screen: camera preview into the SurfaceView, preview frames decoded on a worker thread
 * with zxing's MultiFormatReader, the text handed to the OnCaptureCallback on the main thread.
 */
@SuppressWarnings("deprecation")
public class CaptureHelper implements SurfaceHolder.Callback {
    private static final String TAG = "CaptureHelper";

    private final Activity activity;
    private final SurfaceView surfaceView;
    private final ViewfinderView viewfinderView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private SurfaceHolder surfaceHolder;
    private CameraManager cameraManager;
    private OnCaptureCallback onCaptureCallback;
    private MultiFormatReader reader;
    private HandlerThread decodeThread;
    private Handler decodeHandler;
    private boolean hasSurface;
    private volatile boolean running;
    private boolean vibrate;
    private boolean fullScreenScan;
    private boolean supportVerticalCode;
    private boolean continuousScan;
    private float lastPinchDistance;

    public CaptureHelper(Activity activity, SurfaceView surfaceView, ViewfinderView viewfinderView) {
        this.activity = activity;
        this.surfaceView = surfaceView;
        this.viewfinderView = viewfinderView;
    }

    public CaptureHelper setOnCaptureCallback(OnCaptureCallback callback) {
        this.onCaptureCallback = callback;
        return this;
    }

    public CaptureHelper vibrate(boolean vibrate) {
        this.vibrate = vibrate;
        return this;
    }

    /** true: decode the whole preview; false: only the centre square under the frame. */
    public CaptureHelper fullScreenScan(boolean fullScreenScan) {
        this.fullScreenScan = fullScreenScan;
        return this;
    }

    /** Also try the frame turned by 90 degrees, for bar codes held vertically. */
    public CaptureHelper supportVerticalCode(boolean supportVerticalCode) {
        this.supportVerticalCode = supportVerticalCode;
        return this;
    }

    /** Keep scanning after a result. */
    public CaptureHelper continuousScan(boolean continuousScan) {
        this.continuousScan = continuousScan;
        return this;
    }

    public CameraManager getCameraManager() {
        return cameraManager;
    }

    public void onCreate() {
        surfaceHolder = surfaceView != null ? surfaceView.getHolder() : null;
        cameraManager = new CameraManager(activity);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE, BarcodeFormat.DATA_MATRIX,
                BarcodeFormat.AZTEC, BarcodeFormat.PDF_417, BarcodeFormat.CODE_128, BarcodeFormat.CODE_39,
                BarcodeFormat.CODE_93, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.UPC_A,
                BarcodeFormat.UPC_E, BarcodeFormat.ITF, BarcodeFormat.CODABAR));
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        reader = new MultiFormatReader();
        reader.setHints(hints);
    }

    public void onResume() {
        decodeThread = new HandlerThread("CaptureHelper-decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper());
        if (surfaceHolder == null) return;
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
        }
    }

    public void onPause() {
        running = false;
        mainHandler.removeCallbacksAndMessages(null);
        if (decodeThread != null) {
            decodeThread.quit();
            decodeThread = null;
            decodeHandler = null;
        }
        if (cameraManager != null) cameraManager.closeDriver();
        if (!hasSurface && surfaceHolder != null) surfaceHolder.removeCallback(this);
    }

    public void onDestroy() {
        running = false;
    }

    /** Two-finger pinch zooms the camera. */
    public boolean onTouchEvent(MotionEvent event) {
        if (cameraManager == null || !cameraManager.isOpen() || event.getPointerCount() < 2) return false;
        float dx = event.getX(0) - event.getX(1), dy = event.getY(0) - event.getY(1);
        float dist = (float) Math.sqrt(dx * dx + dy * dy);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                lastPinchDistance = dist;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(dist - lastPinchDistance) > 12) {
                    cameraManager.zoom(dist > lastPinchDistance);
                    lastPinchDistance = dist;
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void initCamera(SurfaceHolder holder) {
        if (cameraManager == null || cameraManager.isOpen()) return;
        try {
            cameraManager.openDriver(holder);
            cameraManager.startPreview();
            running = true;
            requestFrame();
        } catch (Exception e) {
            Log.w(TAG, "camera not available: " + e);
        }
    }

    private final Runnable requestFrameTask = this::requestFrame;

    private void requestFrame() {
        if (running && cameraManager != null) cameraManager.requestPreviewFrame(previewCallback);
    }

    private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            Camera.Size size = cameraManager != null ? cameraManager.getPreviewSize() : null;
            Handler h = decodeHandler;
            if (data == null || size == null || h == null || !running) return;
            final int w = size.width, ht = size.height;
            h.post(() -> decode(data, w, ht));
        }
    };

    private void decode(byte[] data, int width, int height) {
        Result result = decodeFrame(data, width, height);
        if (result == null && supportVerticalCode) {
            byte[] rotated = new byte[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    rotated[x * height + (height - 1 - y)] = data[y * width + x];
                }
            }
            result = decodeFrame(rotated, height, width);
        }
        final String text = result != null ? result.getText() : null;
        mainHandler.post(() -> {
            if (!running) return;
            if (text == null) {
                requestFrame();
            } else {
                onResult(text);
            }
        });
    }

    private Result decodeFrame(byte[] data, int width, int height) {
        int left = 0, top = 0, w = width, h = height;
        if (!fullScreenScan) {
            int size = (int) (Math.min(width, height) * 0.625f);
            left = (width - size) / 2;
            top = (height - size) / 2;
            w = h = size;
        }
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, left, top, w, h, false);
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (Exception e) {
            return null;
        } finally {
            reader.reset();
        }
    }

    private void onResult(String text) {
        if (vibrate) {
            try {
                Vibrator v = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
                if (v != null) v.vibrate(150);
            } catch (Exception ignored) {
            }
        }
        boolean handled = onCaptureCallback != null && onCaptureCallback.onResultCallback(text);
        if (continuousScan) {
            mainHandler.postDelayed(requestFrameTask, 1000);
        } else if (!handled) {
            running = false;
            Intent data = new Intent();
            data.putExtra("SCAN_RESULT", text);
            activity.setResult(Activity.RESULT_OK, data);
            activity.finish();
        } else {
            running = false;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }
}
