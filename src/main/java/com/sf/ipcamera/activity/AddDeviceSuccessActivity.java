/*
 * Shows the result of adding a camera and, on success, lets the user name it before leaving the
 * add flow. onCreate reads the isSuccess, deviceId and deviceName extras and shows either the
 * naming layout or the failure layout with the reason text. On the complete button the device is
 * renamed; once that succeeds for an IPC device, the page opens the device list, publishes two
 * data points, makes sure do-not-disturb is on with an all-day window for this device, then posts
 * AlternateMessageHolder and closes. The failure button posts MessageHolder instead, and every
 * pause reports the outcome to analytics.
 */
package com.sf.ipcamera.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.sf.ipcamera.R;
import com.sf.ipcamera.adapter.NicknameAdapter;
import com.sf.ipcamera.model.AlternateMessageHolder;
import com.sf.ipcamera.model.MessageHolder;
import com.sf.ipcamera.module.list.IpcDeviceListActivity;
import com.sf.ipcamera.utils.AnalyticsUtils;
import com.sf.ipcamera.utils.ToastUtils;
import com.tuya.smart.android.camera.sdk.TuyaIPCSdk;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.api.ITuyaDevice;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 添加设备成功/失败页面
 */
public class AddDeviceSuccessActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Log tag shared by every Log call in this page.
     */
    private static final String TAG = "IPCamera";

    /**
     * Exactly one of these two layouts is made visible in onCreate, chosen by the isSuccess extra.
     */
    private ScrollView successLayout;  //绑定成功
    private ScrollView failedLayout;   //绑定失败
    /**
     * This and failedButton are looked up by the same view id; click handling is registered only
     * through this field.
     */
    private Button failedActionButton;
    private Button completeButton;
    private Button failedButton;
    private ImageView clearNameView;
    private EditText cameraNameEdit;
    /**
     * Created in onCreate from deviceId and used only for the rename; the post-rename commands use
     * a fresh instance.
     */
    private ITuyaDevice tuyaDevice;
    private String deviceId;
    /**
     * On failure this holds the reason text from the previous page, shown in the failure title and
     * sent as the analytics reason; a missing extra becomes "".
     */
    private String deviceName;
    /**
     * Copy of the isSuccess extra kept for onPause, which runs after onCreate's local has gone.
     */
    private boolean isAddSuccess;
    private TextView bindFailedTitle;

    /**
     * Four-column grid of preset room names that fill the name field when tapped.
     */
    private RecyclerView nicknameList;

    ///关闭手机的返回按钮
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Returning true for the back key, on both press and release, keeps it from reaching the
        // activity, so the page can only be left through its buttons.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
            return true;
        return super.dispatchKeyEvent(event);
    }


    @Override
    public void onClick(View v) {
        // One listener serves the clear icon, the complete button and the failure button, told
        // apart by view id.
        int id = v.getId();
        if (id == R.id.img_clear_name_add_device_success_activity) {
            cameraNameEdit.setText("");
        } else if (id == R.id.btn_add_device_complete_activity) {
            // The name is trimmed first, so "  书房-智慧眼 " is checked as 6 characters; an empty
            // result is ignored without any message, and more than 20 characters shows a toast and
            // stops.
            final String name = cameraNameEdit.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                return;
            } else if (name.length() > 20) {
                ToastUtils.showToast(this, "设备名称不可超过20个字符");
                return;
            }
            // Rename is asynchronous; on error the code is only printed and the page stays open
            // with the name still editable.
            tuyaDevice.renameDevice(name, new IResultCallback() {
                @Override
                public void onError(String code, String error) {
                    System.out.println("code ==================== " + code + "  error:" + error);
                }

                @Override
                public void onSuccess() {
                    // If there is no camera instance or the device is not an IPC device, nothing
                    // further happens and the page stays open.
                    if (TuyaIPCSdk.getCameraInstance() != null) {
                        if (TuyaIPCSdk.getCameraInstance().isIPCDevice(deviceId)) {
                            IpcDeviceListActivity.start(AddDeviceSuccessActivity.this);
                            ITuyaDevice tuyaDevice = TuyaHomeSdk.newDeviceInstance(deviceId);
                            // The two data-point commands are sent independently and their results
                            // are only logged; closing the page does not wait for them.
                            tuyaDevice.publishDps("{\"134\": true}", new IResultCallback() {
                                @Override
                                public void onError(String code, String error) {
                                    Log.e(TAG, "publishDps 134 onError " + code + error);
                                }

                                @Override
                                public void onSuccess() {
                                    Log.e(TAG, "publishDps 134 onSuccess ");
                                }
                            });
                            tuyaDevice.publishDps("{\"231\": true}", new IResultCallback() {
                                @Override
                                public void onError(String code, String error) {
                                    Log.e(TAG, "publishDps 231 onError " + code + error);
                                }

                                @Override
                                public void onSuccess() {
                                    Log.e(TAG, "publishDps 231 onSuccess ");
                                }
                            });

                            //打开免打扰，时间设成0点到23点59分
                            TuyaHomeSdk.getMessageInstance().getDeviceDNDSetting(new ITuyaDataCallback<Boolean>() {
                                // The current do-not-disturb setting decides whether it must be
                                // switched on before this device's window is added.
                                @Override
                                public void onSuccess(Boolean isDndOpen) {
                                    Log.e(TAG, "Get device dnd is open " + isDndOpen);
                                    // Already on: only the window is added. Off: the setting is
                                    // switched on first and the window is added inside that
                                    // success callback, so a failed switch adds no window.
                                    if (isDndOpen) {
                                        List<String> list = new ArrayList<>();
                                        list.add(deviceId);
                                        // The single device id is serialised by Gson into a JSON
                                        // array string for the devIds argument.
                                        String devIds = new Gson().toJson(list);
                                        // The window runs from "00:00" to "23:59"; the "1111111"
                                        // argument is passed through unchanged.
                                        TuyaHomeSdk.getMessageInstance().addDNDWithStartTime("00:00", "23:59", devIds, "1111111", new ITuyaDataCallback<Long>() {
                                            @Override
                                            public void onSuccess(Long result) {
                                                Log.e(TAG, "add dnd success");
                                            }

                                            @Override
                                            public void onError(String errorCode, String errorMessage) {
                                                Log.e(TAG, "add dnd failed" + errorCode + errorMessage);

                                            }
                                        });
                                    } else {
                                        // When switching the setting on fails, only a log line is
                                        // written and no window is added for the device.
                                        TuyaHomeSdk.getMessageInstance().setDeviceDNDSetting(true, new ITuyaDataCallback<Boolean>() {
                                            @Override
                                            public void onSuccess(Boolean result) {
                                                Log.e(TAG, "Open device dnd success");

                                                List<String> list = new ArrayList<>();
                                                list.add(deviceId);
                                                String devIds = new Gson().toJson(list);
                                                TuyaHomeSdk.getMessageInstance().addDNDWithStartTime("00:00", "23:59", devIds, "1111111", new ITuyaDataCallback<Long>() {
                                                    @Override
                                                    public void onSuccess(Long result) {
                                                        Log.e(TAG, "add dnd success");
                                                    }

                                                    @Override
                                                    public void onError(String errorCode, String errorMessage) {
                                                        Log.e(TAG, "add dnd failed" + errorCode + errorMessage);

                                                    }
                                                });
                                            }

                                            @Override
                                            public void onError(String errorCode, String errorMessage) {
                                                Log.e(TAG, "Open device dnd failed" + errorCode + errorMessage);

                                            }
                                        });
                                    }
                                }

                                @Override
                                public void onError(String errorCode, String errorMessage) {
                                    Log.e(TAG, "Get device dnd is open failed" + errorCode + errorMessage);
                                }
                            });

                            // Queued right after the asynchronous do-not-disturb calls start, so
                            // the page closes without waiting for their results;
                            // AddDeviceThirdActivity finishes itself on the posted event.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    EventBus.getDefault().post(new AlternateMessageHolder());
                                    AddDeviceSuccessActivity.this.finish();
                                }
                            });
                        }
                    }
                }
            });
        } else if (id == R.id.btn_add_device_failed_activity) {
            ///退出整个添加流程
            EventBus.getDefault().post(new MessageHolder());
            // The event is posted before finishing, so AddDeviceThirdActivity closes along with
            // this page.
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_device_success);
        failedLayout = findViewById(R.id.rl_add_device_failed_activity);
        failedActionButton = findViewById(R.id.btn_add_device_failed_activity);
        failedActionButton.setOnClickListener(this);
        successLayout = findViewById(R.id.rl_add_device_success_activity);
        Intent intent = getIntent();
        bindFailedTitle = findViewById(R.id.txt_bind_failed_title);
        // A missing extra reads as false, which shows the failure layout.
        boolean isSuccess = intent.getBooleanExtra("isSuccess", false);
        isAddSuccess = isSuccess;
        deviceId = intent.getStringExtra("deviceId");
        deviceName = intent.getStringExtra("deviceName");
        if (deviceName == null) {
            deviceName = "";
        }
        // The device handle is built even on the failure path, where deviceId may be absent.
        tuyaDevice = TuyaHomeSdk.newDeviceInstance(deviceId);
        Log.e(TAG, "onSuccess1code  0000deviceId:" + deviceId);
        cameraNameEdit = findViewById(R.id.et_camera_name_add_device_success_activity);

        nicknameList = findViewById(R.id.rv_nickname);
        // Four columns with the six presets below give one full row of four and a second row of
        // two.
        GridLayoutManager layoutManager = new GridLayoutManager(AddDeviceSuccessActivity.this, 4);
        nicknameList.setLayoutManager(layoutManager);
        NicknameAdapter adapter = new NicknameAdapter(AddDeviceSuccessActivity.this);
        nicknameList.setAdapter(adapter);

        List<String> list = new ArrayList<>();
        list.add("客厅");
        list.add("主卧");
        list.add("次卧");
        list.add("老人房");
        list.add("儿童房");
        list.add("书房");
        adapter.setData(list);
        adapter.setNicknameClickListener(new NicknameAdapter.OnNicknameClickListener() {
            @Override
            public void onNicknameClick(String text) {
                // Tapping a preset appends the suffix, e.g. "书房" becomes "书房-智慧眼", and the cursor
                // moves to the end for further editing.
                cameraNameEdit.setText(text + "-智慧眼");
                cameraNameEdit.setSelection(cameraNameEdit.getText().length());
            }
        });

        failedButton = findViewById(R.id.btn_add_device_failed_activity);
        completeButton = findViewById(R.id.btn_add_device_complete_activity);
        completeButton.setOnClickListener(this);
        clearNameView = findViewById(R.id.img_clear_name_add_device_success_activity);
        clearNameView.setOnClickListener(this);
        // The field starts with the first preset's name, so pressing complete without editing uses
        // it.
        cameraNameEdit.setText("客厅-智慧眼");
        cameraNameEdit.setSelection(cameraNameEdit.getText().length());
        if (isSuccess) {
            failedLayout.setVisibility(View.GONE);
            successLayout.setVisibility(View.VISIBLE);
            // The add duration is reported once, at creation, and only on success.
            reportAddDuration();
        } else {
            failedLayout.setVisibility(View.VISIBLE);
            // On failure the title shows the reason text carried in deviceName.
            bindFailedTitle.setText(deviceName);
            successLayout.setVisibility(View.GONE);

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Sent on every pause, so one visit can report more than once; the reason key is added
        // only for failures.
        Map<String, String> map = new HashMap<>();
        map.put("result", isAddSuccess ? "success" : "failed");
        if (!isAddSuccess) {
            map.put("reason", deviceName);
        }
        AnalyticsUtils.submit("mobile_bd_ipcname_show", map);
    }

    private void reportAddDuration() {
        //分析结果---添加用时
        long useTime = System.currentTimeMillis() - IpcDeviceListActivity.lastAddClickTime;
        Map<String, String> data = new HashMap<>();
        data.put("starting_time", "" + useTime / 1000);
        AnalyticsUtils.submit("mobile_bd_time", data);
    }
}
