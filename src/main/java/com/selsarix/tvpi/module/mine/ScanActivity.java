/*
 * Runs a camera QR scanner through CaptureHelper and opens the decoded text as a VIEW intent URI,
 * then closes itself. onCreate sets the layout before initView, because initView looks up the
 * surface and viewfinder by id in that layout. The pause, resume, destroy and touch callbacks are
 * passed on to the helper. Each decoded result arrives in onResultCallback, which always ends the
 * activity, so each launch handles one scan.
 */
package com.selsarix.tvpi.module.mine;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.appcompat.app.AppCompatActivity;

import com.selsarix.tvpi.R;
import com.selsarix.tvpi.library.utils.ToastHelper;
import com.king.zxing.CaptureHelper;
import com.king.zxing.OnCaptureCallback;
import com.king.zxing.ViewfinderView;
import com.king.zxing.camera.CameraManager;

public class ScanActivity extends AppCompatActivity implements OnCaptureCallback {

    public static boolean isScanning = false;

    private SurfaceView surfaceView;
    private ViewfinderView viewfinderView;
    private CaptureHelper captureHelper;

    /**
     * Must run after setContentView, since both views are found by id. The activity registers
     * itself as the capture callback, so decoded text comes back through onResultCallback.
     */
    private void initView() {
        surfaceView = findViewById(getSurfaceViewId());
        viewfinderView = findViewById(getViewfinderViewId());
        captureHelper = new CaptureHelper(this, surfaceView, viewfinderView);
        captureHelper.setOnCaptureCallback(this);
        captureHelper.onCreate();

        captureHelper.vibrate(true)
                .fullScreenScan(true)
                .supportVerticalCode(true)
                .continuousScan(true);//设置是否连扫

        findViewById(R.id.activity_scan_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    public CameraManager getCameraManager() {
        return captureHelper.getCameraManager();
    }

    public CaptureHelper getCaptureHelper() {
        return captureHelper;
    }

    public int getLayoutId() {
        return R.layout.activity_scan;
    }

    public int getSurfaceViewId() {
        return R.id.surfaceView;
    }

    public int getViewfinderViewId() {
        return R.id.viewfinderView;
    }

    /**
     * 判断是否使用默认的布局
     * 这里通用返回true
     *
     * @return 返回true,默认使用getLayoutId()作为布局，并且必须包含getSurfaceViewId()、getViewfinderViewId()这两个id
     * 返回false,则由子类完成布局
     */
    public boolean isContentView(@LayoutRes int layoutResID) {
        // The layout id is ignored and the result is always true, so onCreate always inflates
        // getLayoutId().
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int layoutId = getLayoutId();
        // If this returned false, no layout would be set and initView would find no views.
        if (isContentView(layoutId)) {
            setContentView(layoutId);
        }

        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        captureHelper.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        captureHelper.onPause();
    }

    @Override
    public boolean onResultCallback(String result) {
        // The scanned text is parsed as a URI and launched as-is. If no app handles it, for
        // example plain text without a scheme, the exception is caught and a toast asks the user
        // to scan the TV's code.
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(result);
            intent.setData(content_url);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastHelper.showGlobalLong("请扫描电视端二维码", true);
        } finally {
            // Runs on success and on failure alike, so the scanner closes after the first result.
            finish();
        }

        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        captureHelper.onResume();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        captureHelper.onTouchEvent(event);
        return super.onTouchEvent(event);
    }
}
