/*
 * Shows and toggles a camera's detection settings: motion detection (dp 134) with its level (dp
 * 106), motion alarm (dp 161) and loud-noise detection (dp 231). onCreate binds the views and then
 * needs initDevice to run before initData, because initData reads through cameraDevice and the
 * deviceId that initDevice sets. initData fills the boolean fields and moveLevel from the device's
 * current values. onClick publishes the opposite of the stored field for each toggle, so those
 * fields are the state every tap depends on. Level changes go through a bottom dialog that calls
 * setMoveLevel, and onDestroy releases both device handles.
 */
package com.sf.ipcamera.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.sf.ipcamera.R;
import com.sf.ipcamera.utils.Logger2;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuyasmart.camera.devicecontrol.ITuyaCameraDevice;
import com.tuyasmart.camera.devicecontrol.TuyaCameraDeviceControlSDK;
import com.tuyasmart.camera.devicecontrol.api.ITuyaCameraDeviceControlCallback;
import com.tuyasmart.camera.devicecontrol.model.DpNotifyModel;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

/**
 * 侦测设置界面
 */
public class CameraDetectSettingsActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "CameraDetectSettingsActivity";
    private ImageView moveDetectIcon;
    private ImageView bigNoiseDetectIcon;
    private ImageView moveAlarmIcon;
    private ITuyaCameraDevice cameraDevice;
    private LinearLayout moveValueLayout;
    private TextView moveValueText;
    private boolean detectFlag;
    private boolean moveDetectEnabled;//是否开启移动侦测-dp 134
    private boolean moveAlarmEnabled;//是否开启移动侦测报警-dp 161
    private boolean bigNoiseDetectEnabled;//是否开启大声音侦测-dp 231
    private ITuyaDevice tuyaDevice;
    /**
     * Holds "0", "1" or "2" for low, medium and high. initData replaces a null query result with
     * "0", and showMoveLevelDialog reads this value to tick the current choice.
     */
    private String moveLevel = "0";//移动侦测等级
    private String deviceId;

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_return_camera_detect_settings_activity:
                finish();
                break;
            // A new callback for 134 is registered on every tap before publishing. The value the
            // device reports back then sets the icon, the stored flag and whether the level row is
            // shown. The icon is also set right after publishing, and a failure resets it to the
            // stored flag.
            case R.id.img_detect_move_camera_settings_activity://移动侦测
                //1.注册dp
                cameraDevice.registorTuyaCameraDeviceControlCallback("134", new ITuyaCameraDeviceControlCallback<Boolean>() {
                    @Override
                    public void onSuccess(String dpId, DpNotifyModel.ACTION action, DpNotifyModel.SUB_ACTION mode, Boolean value) {
                        moveDetectIcon.setSelected(value);
                        moveDetectEnabled = value;
                        if (moveDetectEnabled) {
                            moveValueLayout.setVisibility(View.VISIBLE);
                        } else {
                            moveValueLayout.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailure(String dpId, DpNotifyModel.ACTION action, DpNotifyModel.SUB_ACTION mode, String errCode, String errMsg) {
                        Logger2.Companion.e(TAG, "Publish 134 error:" + errCode + errMsg);
                        moveDetectIcon.setSelected(moveDetectEnabled);
                    }
                });

                //2.发送命令
                if (moveDetectEnabled) {
                    // The value published is the inverse of moveDetectEnabled, and the field
                    // itself changes only when the callback reports back. For example, with the
                    // flag false a tap publishes true and selects the icon at once; the flag
                    // becomes true once the device confirms.
                    MobclickAgent.onEvent(CameraDetectSettingsActivity.this, "ipc_push_setting", deviceId + "_push_disable");//推送开关
                    MobclickAgent.onEvent(CameraDetectSettingsActivity.this, "ipc_move_detect", deviceId + "_close");//移动侦测关闭
                    cameraDevice.publishCameraDps("134", false);
                    moveDetectIcon.setSelected(false);
                } else {
                    MobclickAgent.onEvent(CameraDetectSettingsActivity.this, "ipc_push_setting", deviceId + "_push_enable");//推送开关
                    MobclickAgent.onEvent(CameraDetectSettingsActivity.this, "ipc_move_detect", deviceId + "_open");//移动侦测开启
                    cameraDevice.publishCameraDps("134", true);
                    moveDetectIcon.setSelected(true);
                }
                break;
            case R.id.img_detect_set_camera_settings_activity:
                // Unlike 134, dp 231 is sent through the generic device handle as a JSON string.
                // The flag and icon change only in onSuccess, so a failed publish is logged and
                // the screen keeps showing the old state.
                if (bigNoiseDetectEnabled) {
                    MobclickAgent.onEvent(CameraDetectSettingsActivity.this, "ipc_bignoise_detect", deviceId + "_close");//大声音侦测设置
                    tuyaDevice.publishDps("{\"231\": false}", new IResultCallback() {
                        @Override
                        public void onError(String code, String error) {
                            Logger2.Companion.e(TAG, "Publish 231 error:" + code + error);
                        }

                        @Override
                        public void onSuccess() {
                            Logger2.Companion.d(TAG, "Publish 231 success");
                            bigNoiseDetectEnabled = false;
                            bigNoiseDetectIcon.setSelected(false);
                        }
                    });

                } else {
                    MobclickAgent.onEvent(CameraDetectSettingsActivity.this, "ipc_bignoise_detect", deviceId + "_open");//大声音侦测设置
                    tuyaDevice.publishDps("{\"231\": true}", new IResultCallback() {
                        @Override
                        public void onError(String code, String error) {
                            Logger2.Companion.e(TAG, "Publish 231 error:" + code + error);
                        }

                        @Override
                        public void onSuccess() {
                            Logger2.Companion.d(TAG, "Publish 231 success");
                            bigNoiseDetectEnabled = true;
                            bigNoiseDetectIcon.setSelected(true);
                        }
                    });
                }
                break;
            case R.id.ll_detect_move_value_camera_settings_activity:
                showMoveLevelDialog();
                break;
            case R.id.img_move_camera_settings_activity://移动侦测报警：
                // Same pattern for 161: the flag and icon flip only after a successful publish,
                // and onError leaves both as they were.
                if (moveAlarmEnabled) {
                    tuyaDevice.publishDps("{\"161\": false}", new IResultCallback() {
                        @Override
                        public void onError(String code, String error) {
                        }

                        @Override
                        public void onSuccess() {
                            moveAlarmEnabled = false;
                            moveAlarmIcon.setSelected(false);
                        }
                    });
                } else {
                    tuyaDevice.publishDps("{\"161\": true}", new IResultCallback() {
                        @Override
                        public void onError(String code, String error) {
                        }

                        @Override
                        public void onSuccess() {
                            moveAlarmEnabled = true;
                            moveAlarmIcon.setSelected(true);
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        //移动侦测
        moveDetectEnabled = cameraDevice.queryBooleanCameraDps("134");
        // Motion detection is read from the camera handle at once. The level row is hidden while
        // detection is off, so the level can only be changed while detection is on.
        moveDetectIcon.setSelected(moveDetectEnabled);
        if (moveDetectEnabled) {
            moveValueLayout.setVisibility(View.VISIBLE);
        } else {
            moveValueLayout.setVisibility(View.GONE);
        }
        //移动侦测等级：
        moveLevel = cameraDevice.queryStringCurrentCameraDps("106");
        // A missing level falls back to "0". This also keeps the equals calls here and in
        // showMoveLevelDialog from failing on null. Any value other than 0, 1 or 2 leaves the text
        // as laid out.
        if (moveLevel == null) {
            moveLevel = "0";
        }
        if (moveLevel.equals("0")) {
            moveValueText.setText("低");
        } else if (moveLevel.equals("1")) {
            moveValueText.setText("中");
        } else if (moveLevel.equals("2")) {
            moveValueText.setText("高");
        }
        //移动侦测报警：
        Object moveAlm = getDpValue("161");
        // 161 and 231 are read from the cached device bean instead of the camera handle. A null
        // result (no bean, no dps map or no entry) leaves the field false and the icon untouched.
        // The cast expects the stored value to be a Boolean.
        if (moveAlm != null) {
            moveAlarmEnabled = (boolean) moveAlm;
            moveAlarmIcon.setSelected(moveAlarmEnabled);
        }
        //大声音侦测：
        Object biValue = getDpValue("231");
        if (biValue != null) {
            bigNoiseDetectEnabled = (boolean) biValue;
            bigNoiseDetectIcon.setSelected(bigNoiseDetectEnabled);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_detect_settings);
        // 导航栏，返回上一级
        findViewById(R.id.img_return_camera_detect_settings_activity).setOnClickListener(this);
        //移动侦测
        moveDetectIcon = findViewById(R.id.img_detect_move_camera_settings_activity);
        moveDetectIcon.setOnClickListener(this);
        //大声音侦测
        bigNoiseDetectIcon = findViewById(R.id.img_detect_set_camera_settings_activity);
        bigNoiseDetectIcon.setOnClickListener(this);
        //移动侦测等级
        moveValueLayout = findViewById(R.id.ll_detect_move_value_camera_settings_activity);
        moveValueLayout.setOnClickListener(this);
        moveValueText = findViewById(R.id.txt_detect_move_value_camera_settings_activity);
        //移动侦测报警
        moveAlarmIcon = findViewById(R.id.img_move_camera_settings_activity);
        moveAlarmIcon.setOnClickListener(this);
        //初始化设备
        initDevice();
        //初始化更新数据
        initData();
    }

    @Override
    protected void onDestroy() {
        // Releases the camera control handle and the generic device handle that initDevice
        // created.
        super.onDestroy();
        //释放资源
        if (cameraDevice != null) {
            cameraDevice.onDestroy();
        }
        if (tuyaDevice != null) {
            tuyaDevice.onDestroy();
        }
    }

    /**
     * 初始化设备
     */
    private void initDevice() {
        // deviceId comes from the "devId" intent extra. Both handles, getDpValue and the analytics
        // event labels all use it.
        deviceId = getIntent().getStringExtra("devId");
        cameraDevice = TuyaCameraDeviceControlSDK.getCameraDeviceInstance(deviceId);
        // The null check keeps an existing generic handle if initDevice runs again, while the
        // camera handle is fetched anew each time.
        if (tuyaDevice == null) {
            tuyaDevice = TuyaHomeSdk.newDeviceInstance(deviceId);
        }
    }

    /**
     * 移动侦测等级
     *
     * @param value 等级
     */
    private void setMoveLevel(final String value) {
        // When the camera reports no support for 106, nothing is published or registered. The
        // dialog's click handlers still store the new moveLevel in that case.
        if (!cameraDevice.isSupportCameraDps("106")) {
            return;
        }
        cameraDevice.registorTuyaCameraDeviceControlCallback("106", new ITuyaCameraDeviceControlCallback<String>() {
            @Override
            public void onSuccess(String dpId, DpNotifyModel.ACTION action, DpNotifyModel.SUB_ACTION mode, String dpValue) {
                // The label comes from the requested value captured here, not from the reported
                // dpValue. For example, choosing "2" shows 高 once a success arrives.
                if (value.equals("0")) {
                    moveValueText.setText("低");
                } else if (value.equals("1")) {
                    moveValueText.setText("中");
                } else if (value.equals("2")) {
                    moveValueText.setText("高");
                }
            }

            @Override
            public void onFailure(String dpId, DpNotifyModel.ACTION action, DpNotifyModel.SUB_ACTION mode, String errCode, String errMsg) {
            }
        });
        // Registration comes before the publish, so the callback is in place when the result
        // arrives.
        cameraDevice.publishCameraDps("106", value);
    }

    /**
     * 弹出移动侦测等级对话框
     */
    private void showMoveLevelDialog() {
        final Dialog dialog = new Dialog(this, R.style.BottomDialog);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_move_detect, null);
        dialog.setContentView(dialogView);
        // The inflated root is widened to the screen width and the window is anchored at the
        // bottom, so the dialog appears as a full-width bottom sheet.
        ViewGroup.LayoutParams layoutParams = dialogView.getLayoutParams();
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        layoutParams.width = screenWidth;
        dialogView.setLayoutParams(layoutParams);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        dialog.show();
        LinearLayout moveValueLowDialog = dialogView.findViewById(R.id.ll_move_detect_low_dialog);
        final ImageView moveValueLowIcon = dialogView.findViewById(R.id.img_move_detect_low_dialog);
        LinearLayout moveValueMiddleDialog = dialogView.findViewById(R.id.ll_move_detect_medium_dialog);
        final ImageView moveValueMiddleIcon = dialogView.findViewById(R.id.img_move_detect_medium_dialog);
        LinearLayout moveValueHighDialog = dialogView.findViewById(R.id.ll_move_detect_heigh_dialog);
        final ImageView moveValueHighIcon = dialogView.findViewById(R.id.img_move_detect_high_dialog);

        // Only the tick for the current moveLevel is shown. If moveLevel is outside 0 to 2, all
        // three ticks keep their layout visibility.
        if (moveLevel.equals("0")) {//低 选中
            moveValueLowIcon.setVisibility(View.VISIBLE);
            moveValueMiddleIcon.setVisibility(View.GONE);
            moveValueHighIcon.setVisibility(View.GONE);
        } else if (moveLevel.equals("1")) {//中 选中
            moveValueLowIcon.setVisibility(View.GONE);
            moveValueMiddleIcon.setVisibility(View.VISIBLE);
            moveValueHighIcon.setVisibility(View.GONE);
        } else if (moveLevel.equals("2")) {//高 选中
            moveValueLowIcon.setVisibility(View.GONE);
            moveValueMiddleIcon.setVisibility(View.GONE);
            moveValueHighIcon.setVisibility(View.VISIBLE);
        }
        //低
        moveValueLowDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each option updates the ticks, publishes through setMoveLevel, closes the dialog
                // and then stores moveLevel, so the next dialog opens on this choice. The
                // activity's label changes only when the device reports success.
                moveValueLowIcon.setVisibility(View.VISIBLE);
                moveValueMiddleIcon.setVisibility(View.GONE);
                moveValueHighIcon.setVisibility(View.GONE);
                setMoveLevel("0");
                dialog.dismiss();
                moveLevel = "0";

                MobclickAgent.onEvent(CameraDetectSettingsActivity.this, "ipc_move_detect", deviceId + "_open_low");//移动侦测-低

            }
        });
        //中
        moveValueMiddleDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moveValueLowIcon.setVisibility(View.GONE);
                moveValueMiddleIcon.setVisibility(View.VISIBLE);
                moveValueHighIcon.setVisibility(View.GONE);
                setMoveLevel("1");
                dialog.dismiss();
                moveLevel = "1";

                MobclickAgent.onEvent(CameraDetectSettingsActivity.this, "ipc_move_detect", deviceId + "_open_middle");//移动侦测-中
            }
        });
        //高
        moveValueHighDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moveValueLowIcon.setVisibility(View.GONE);
                moveValueMiddleIcon.setVisibility(View.GONE);
                moveValueHighIcon.setVisibility(View.VISIBLE);
                setMoveLevel("2");
                dialog.dismiss();
                moveLevel = "2";
                // The analytics label joins deviceId with the chosen level, for example the id
                // followed by "_open_high".
                MobclickAgent.onEvent(CameraDetectSettingsActivity.this, "ipc_move_detect", deviceId + "_open_high");//移动侦测-高
            }
        });
    }

    /**
     * 获取DP值
     *
     * @param dpId dp
     * @return value
     */
    private Object getDpValue(String dpId) {
        // Reads the SDK's cached data for deviceId rather than querying the camera. It returns
        // null when there is no bean, no dps map or no value for dpId.
        DeviceBean deviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(deviceId);
        if (deviceBean != null) {
            Map<String, Object> dps = deviceBean.getDps();
            if (dps != null) {
                return dps.get(dpId);
            }
        }
        return null;
    }
}
