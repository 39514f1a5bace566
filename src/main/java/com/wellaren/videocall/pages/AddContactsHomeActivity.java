/*
 * Opens the camera scanner for adding contacts and routes the user to one of the two add screens.
 * CaptureHelper is created in initUI and then driven by this activity's lifecycle and touch
 * events, which each forward to it. A decoded QR result is parsed for a register code and handed
 * to AddContactsByScanActivity. The add button instead opens AddContactsByIdActivity. In both
 * cases the home-care flag is passed on and this screen finishes.
 */
package com.wellaren.videocall.pages;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.wellaren.videocall.R;
import com.wellaren.videocall.base.BaseVHActivity;
import com.king.zxing.CaptureHelper;
import com.king.zxing.OnCaptureCallback;
import com.king.zxing.ViewfinderView;

public class AddContactsHomeActivity extends BaseVHActivity implements OnCaptureCallback {

    /**
     * Shared Intent key for the home-care flag. Both add screens and this screen read the same
     * key.
     */
    public static final String KEY_IS_HOME_MONITOR = "key_ishomemonitor";
    private static final String TAG4 = AddContactsHomeActivity.class.getSimpleName();
    private SurfaceView surfaceView;
    private ViewfinderView viewfinderView;
    private boolean homeCare;
    private CaptureHelper scanner;
    private TextView addButton;
    private String scannedRegisterCode;

    /**
     * Opens the scanner in plain video-call mode, with home care set to false.
     */
    public static void start(Context context) {
        start(context, false);
    }

    public int getLayoutId() {
        return R.layout.activity_add_contacts_home;
    }


    public int getSurfaceViewId() {
        return R.id.surfaceView;
    }

    public int getViewfinderViewId() {
        return R.id.viewfinderView;
    }


    public void initUI() {
        surfaceView = findViewById(getSurfaceViewId());
        viewfinderView = findViewById(getViewfinderViewId());
        //相机扫码
        scanner = new CaptureHelper(this, surfaceView, viewfinderView);
        scanner.setOnCaptureCallback(this);
        scanner.onCreate();
        //是否启动震动
        scanner.vibrate(true)
                //是否启动全屏扫码
                .fullScreenScan(true)
                //是否启动支持扫垂直的条形码
                .supportVerticalCode(true)
                //是否启动连扫
                .continuousScan(true);

        findViewById(R.id.id_connect_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        addButton = findViewById(R.id.bt_add);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddContactsByIdActivity.start(AddContactsHomeActivity.this, homeCare);
                // Finishing here closes the scanner, so leaving the manual screen does not return
                // to it.
                finish();
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = getLayoutId();
        // isContentView always returns true, so the layout is always set before initUI looks up
        // the views.
        if (isContentView(layoutId)) {
            setContentView(layoutId);
        }
        homeCare = getIntent().getBooleanExtra(KEY_IS_HOME_MONITOR, false);
        initUI();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        scanner.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        scanner.onPause();
    }

    @Override
    public boolean onResultCallback(String result) {
        Log.d(TAG4, "onResultCallback: " + result);
        try {
            // Expects a payload like "x&id=12345". Splitting on & gives ["x", "id=12345"], and
            // removing "id=" leaves "12345". A result with no & has no second element, so the
            // index throws, the catch prints it and false is returned.
            String[] resultTemp = result.split("&");
            if (resultTemp[1] == null || TextUtils.isEmpty(resultTemp[1])) {
                return false;
            }
            String registerCode = resultTemp[1];
            scannedRegisterCode = registerCode.replace("id=", "");
            // Opens the confirmation screen with the parsed code and closes the scanner. True is
            // returned only on this path.
            AddContactsByScanActivity.start(this, scannedRegisterCode, homeCare);
            finish();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        scanner.onResume();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Forwards touches so the helper can react to them before normal handling.
        scanner.onTouchEvent(event);
        return super.onTouchEvent(event);
    }




    /**
     * homeCare2 is stored under KEY_IS_HOME_MONITOR, and onCreate reads it back with a default of
     * false.
     */
    public static void start(Context context, boolean homeCare2) {
        Intent intent = new Intent(context, AddContactsHomeActivity.class);
        intent.putExtra(KEY_IS_HOME_MONITOR, homeCare2);
        context.startActivity(intent);
    }

    public boolean isContentView(@LayoutRes int layoutResID) {
        return true;
    }
}
