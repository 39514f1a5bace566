/*
 * Pairs a camera with the home: it requests an activation token for the cached current home,
 * builds a camera activator with the Wi-Fi name and password from the intent, and shows the QR
 * code the activator produces. The activator's success or error is stored in fields, the activator
 * is stopped, and a DeviceCodeInfo event is posted. The "heard the tone" button opens
 * AddingDeviceActivity with whatever result is stored at that moment. The page registers with
 * EventBus for its lifetime and closes on either finish event from the result page.
 */
package com.sf.ipcamera.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.WriterException;
import com.sf.ipcamera.R;
import com.sf.ipcamera.manager.TuyaHomeCache;
import com.sf.ipcamera.model.DeviceCodeInfo;
import com.sf.ipcamera.model.MessageHolder;
import com.sf.ipcamera.model.AlternateMessageHolder;
import com.sf.ipcamera.upgrade.ErrorInfo2;
import com.sf.ipcamera.utils.AnalyticsUtils;
import com.sf.ipcamera.utils.QrCodeUtils;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.builder.TuyaCameraActivatorBuilder;
import com.tuya.smart.sdk.api.ITuyaActivatorGetToken;
import com.tuya.smart.sdk.api.ITuyaCameraDevActivator;
import com.tuya.smart.sdk.api.ITuyaSmartCameraActivatorListener;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 设备配网页面
 */
public class AddDeviceThirdActivity extends AppCompatActivity implements View.OnClickListener, ITuyaSmartCameraActivatorListener {
    /**
     * Receives the QR bitmap, always set on the UI thread.
     */
    private ImageView qrCodeView;

    private String pendingText = "";

    /**
     * Null until a token arrives and the activator is built, and set back to null by
     * stopActivator.
     */
    private ITuyaCameraDevActivator cameraActivator = null;
    private final static String TAG = "IPCamera";

    /**
     * These four fields are the snapshot handed to AddingDeviceActivity; before any result they
     * keep their false and "" defaults.
     */
    private boolean onActiveResult = false;  //配网事件是否已返回
    private boolean isSuccess = false;     //配网结果
    private String deviceName = "";        //激活结果/失败原因
    private String deviceId = "";          //激活设备Id

    /**
     * Stops, then destroys, then clears the activator; the null check makes a second call, such as
     * from onDestroy after a result, do nothing.
     */
    private void stopActivator() {
        if (null != cameraActivator) {
            cameraActivator.stop();
            cameraActivator.onDestroy();
            cameraActivator = null;
        }
    }

    /**
     * Passes the current result state; if tapped before the activator reports, onActiveResult is
     * false.
     */
    private void openAddingDevice() {
        Intent intent = new Intent(this, AddingDeviceActivity.class);
        intent.putExtra("isSuccess", isSuccess);
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("onActiveResult", onActiveResult);
        intent.putExtra("deviceName", deviceName);
        startActivity(intent);
    }

    @Override
    public void onActiveSuccess(DeviceBean devResp) {
        // The success event carries the device id prefixed with "#", while onError posts the raw
        // error code in that same first argument.
        onActiveResult = true;
        isSuccess = true;
        deviceName = devResp.getName();
        deviceId = devResp.getDevId();
        L.e(TAG, "绑定设备成功");
        stopActivator();
        EventBus.getDefault().post(new DeviceCodeInfo("#" + devResp.getDevId(), devResp.getName()));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_return_add_device_third_activity) {
            finish();
        } else if (id == R.id.btn_listen_tip_add_device_third_activity) {
            openAddingDevice();
        } else if (id == R.id.txt_no_listen_add_device_third_activity) {
            showNoSoundTip();
        }
    }

    @Subscribe
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_device_third);
        // Registered before the activator starts so finish events from later pages arrive at any
        // point until onDestroy unregisters.
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        String wifiName = intent.getStringExtra("wifiName");
        String wifiPwd = intent.getStringExtra("wifiPwd");
        findViewById(R.id.img_return_add_device_third_activity).setOnClickListener(this);
        findViewById(R.id.btn_listen_tip_add_device_third_activity).setOnClickListener(this);
        findViewById(R.id.txt_no_listen_add_device_third_activity).setOnClickListener(this);
        qrCodeView = findViewById(R.id.img_qr_code_add_device_third_activity);
        requestActivatorToken(wifiName, wifiPwd);
    }

    @Override
    protected void onDestroy() {
        // The activator is stopped before super.onDestroy so it cannot call back into a destroyed
        // page.
        stopActivator();
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onError(String code, String error) {
        L.e(TAG, "errorCode:" + code + "  errorMsg:" + error);
        // An error containing DEVICE_ALREADY_BIND is parsed as a JSON list of ErrorInfo2 and the
        // first errorMsg becomes the reason; an empty list keeps the previous reason, and any
        // other error sets the fixed text 超时.
        onActiveResult = true;
        isSuccess = false;
        if (error.contains("DEVICE_ALREADY_BIND")) {
            Gson gson = new Gson();
            List<ErrorInfo2> deviceBeans = gson.fromJson(error, new TypeToken<List<ErrorInfo2>>() {
            }.getType());
            if (deviceBeans.size() > 0) {
                deviceName = deviceBeans.get(0).getErrorMsg();
            }
        } else {
            deviceName = "超时";
        }
        stopActivator();
        EventBus.getDefault().post(new DeviceCodeInfo(code, deviceName));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFailedAddPageEvent(MessageHolder event) {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishAddPageEvent(AlternateMessageHolder event) {
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reported on every pause, including when AddingDeviceActivity opens on top.
        AnalyticsUtils.submit("mobile_bd_code_show");
    }

    @Override
    public void onQRCodeSuccess(String qrcodeUrl) {
        try {
            // The URL is encoded at 300 pixels; the bitmap is set through runOnUiThread because
            // the callback's thread is not tied to the UI, and an encoding failure only prints a
            // trace and leaves the image empty.
            final Bitmap bitmap = QrCodeUtils.createQRCode(qrcodeUrl, 300);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    qrCodeView.setImageBitmap(bitmap);
                }
            });
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    //请求配网token
    private void requestActivatorToken(final String wifiName, final String wifiPwd) {
        // On failure only the message is logged, so no activator is built and no QR code appears.
        TuyaHomeSdk.getActivatorInstance().getActivatorToken(TuyaHomeCache.INSTANCE.getCurrHomeBean().getHomeId(), new ITuyaActivatorGetToken() {
            @Override
            public void onSuccess(String token) {
                startCameraActivator(token, wifiName, wifiPwd);
            }

            @Override
            public void onFailure(String s, String errMsg) {
                L.e("IPCamera", s);
            }
        });
    }

    //开始配网
    private void startCameraActivator(String token, final String wifiName, String wifiPwd) {
        // An empty token, or one that arrives after the page is gone, ends here without an activator.
        if (TextUtils.isEmpty(token) || isDestroyed()) {
            return;
        }
        // Setting this page as listener routes the QR code, success and error callbacks back to
        // the methods above.
        TuyaCameraActivatorBuilder builder = new TuyaCameraActivatorBuilder()
                .setToken(token)
                .setPassword(wifiPwd)
                .setSsid(wifiName)
                .setListener(this);
        cameraActivator = TuyaHomeSdk.getActivatorInstance().newCameraDevActivator(builder);
        // The QR code is requested before start, so the code can be shown while the activator
        // runs.
        cameraActivator.createQRCode();
        cameraActivator.start();
    }

    private void showNoSoundTip() {
        final Dialog dialog = new Dialog(this, R.style.BottomDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_no_sound_tip, null);
        dialog.setContentView(view);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // The dialog content is widened to the full screen width and anchored at the bottom.
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        view.setLayoutParams(layoutParams);
        dialog.getWindow().setGravity(Gravity.BOTTOM);  //设置窗口在底部
        dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);  //设置底部弹出/退出动画
        dialog.show();
        LinearLayout dialogLayout = view.findViewById(R.id.ll_no_sound_dialog);
        // Tapping anywhere on the dialog's root layout dismisses it.
        dialogLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
