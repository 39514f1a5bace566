/*
 * Shows and edits one camera's settings, identified by the "devId" intent extra. It covers name,
 * time watermark, preview flip, recording mode, night vision, clarity, firmware status and device
 * removal. On create, initDevice builds the camera control object, the layout is bound, and
 * initData fills the screen from the home detail and the camera's data points. Clicks open bottom
 * dialogs or publish new data-point values. Each publish registers a callback that updates the
 * label once the device reports back. onResume re-registers a device listener for online state and
 * re-checks OTA info, and onPause unregisters it.
 */
package com.sf.ipcamera.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.sf.ipcamera.R;
import com.sf.ipcamera.manager.TuyaHomeCache;
import com.sf.ipcamera.model.CodeBean;
import com.sf.ipcamera.model.EmptyModel;
import com.selsarix.tvpi.library.utils.ScreenUtils;
import com.sf.ipcamera.utils.ToastUtils;
import com.tuya.smart.android.camera.sdk.TuyaIPCSdk;
import com.tuya.smart.android.device.bean.UpgradeInfoBean;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.api.IGetOtaInfoCallback;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.api.ITuyaOta;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuyasmart.camera.devicecontrol.ITuyaCameraDevice;
import com.tuyasmart.camera.devicecontrol.TuyaCameraDeviceControlSDK;
import com.tuyasmart.camera.devicecontrol.api.ITuyaCameraDeviceControlCallback;
import com.tuyasmart.camera.devicecontrol.model.DpNotifyModel;
import com.tuyasmart.camera.devicecontrol.model.RecordMode;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * 相机设置页面
 */
public class CameraSettingsActivity extends AppCompatActivity implements View.OnClickListener{
    /**
     * Created in initDevice from devId before any view work, used for every data-point query and
     * publish, and released in onDestroy.
     */
    private ITuyaCameraDevice cameraDevice;
    /**
     * Read once from the intent. It selects the camera, is passed on to child screens, and forms
     * part of the SharedPreferences file name for clarity.
     */
    private String devId;
    private TextView cameraNameText;//相机名称
    private ImageView timeWaterImage;//时间水印
    private ImageView previewFlipImage;//预览翻转

    /**
     * Shows the clarity label; it is set in onCreate from getClarity and again from the clarity
     * dialog.
     */
    private TextView definitionText;//清晰度
    /**
     * Holds the label text itself, so the clarity dialog decides its tick by comparing against
     * "高清" rather than a number.
     */
    private String definition;
    private TextView recordModeText;//录制模式
    private TextView nightVisionText;//夜视模式
    private TextView updateStatusText;//更新状态
    /**
     * Starts empty and is filled only when the home detail lists a device with this devId. The
     * rename dialog uses it to prefill the box and to skip requests that change nothing.
     */
    private String deviceName = "";
    /**
     * Replaced with a fresh instance on every onResume so that onPause can unregister the listener
     * it carries.
     */
    private ITuyaDevice device;
    private ImageView updateTipImage;
    /**
     * Stays "" until data point 151 is read or reported. The record dialog treats anything but
     * "1", including "", as continuous.
     */
    private String recordMode = "";
    /**
     * Stays "" until data point 108 is read or reported. In the night dialog, "" and "1" both fall
     * to the close tick.
     */
    private String nightVisionMode = "";
    /**
     * Written only by the network listener and false until it fires. The remove-failure path uses
     * it to choose between a network message and the raw error.
     */
    private boolean online;

    /**
     * Fills the screen once from onCreate. The device name arrives later through an asynchronous
     * home-detail callback. The data-point reads below return at once, so the switches show
     * whatever the SDK reports at that moment.
     */
    public void initData(){
        /**
         * 获取设备详情
         */
         TuyaHomeSdk.newHomeInstance(TuyaHomeCache.INSTANCE.getCurrHomeBean().getHomeId())
                 .getHomeDetail(new ITuyaHomeResultCallback() {
                     // Runs after onCreate has returned, so cameraNameText is already bound when
                     // the name is written.
                     @Override
                     public void onSuccess(HomeBean bean) {
                         // Scans every device in the home. Only an entry whose id equals devId
                         // sets the name. If nothing matches, deviceName stays "" and the text
                         // keeps its layout value.
                         List<DeviceBean> list =bean.getDeviceList();
                        for (int i=0;i<list.size();i++){
                            DeviceBean devicBean = list.get(i);
                            if (devicBean.getDevId().equals(devId)){
                                deviceName = devicBean.getName();
                                cameraNameText.setText(devicBean.getName());//设备名称
                            }
                        }
                     }

                     // A failed home request leaves the name text and deviceName untouched.
                     @Override
                     public void onError(String errorCode, String errorMsg) {
                     }
                 });
        //时间水印dp的状态
        boolean timeWater = cameraDevice.queryBooleanCameraDps("104");
        // The selected state of the image acts as the on/off switch display; true draws it as
        // selected.
        timeWaterImage.setSelected(timeWater);

        //预览翻转dp的状态
        boolean flip = cameraDevice.queryBooleanCameraDps("103");
        previewFlipImage.setSelected(flip);
        //录制模式dp的状态
        boolean isSupportRecordModel = cameraDevice.isSupportCameraDps("151");
        // When the camera lacks data point 151, the record text keeps its layout default and
        // recordMode stays "", so the dialog will tick continuous.
        if (isSupportRecordModel){
            String recordModel = cameraDevice.queryStringCurrentCameraDps("151");
            // Only "1" shows event recording. Any other string, for example "0", shows continuous
            // recording.
            if (recordModel.equals("1")){
                recordModeText.setText("事件录制");
            }else {
                recordModeText.setText("连续录制");
            }
            // Kept so showRecordModeDialog can tick the current option.
            recordMode = recordModel;
        }
        //夜视模式
        boolean isSupportNight = cameraDevice.isSupportCameraDps("108");
        if (isSupportNight){
            String nightModel = cameraDevice.queryStringCurrentCameraDps("108");
            // "0" shows auto and "1" shows off. Anything else, such as "2", shows on. The same
            // mapping is repeated in setNightVisionMode.
            if (nightModel.equals("0")){
                nightVisionText.setText("自动");
            }else if (nightModel.equals("1")){
                nightVisionText.setText("关闭");
            }else {
                nightVisionText.setText("开启");
            }
            // Kept so showNightVisionDialog can tick the current option.
            nightVisionMode = nightModel;
        }
    }

    @Override
    public void onClick(View view) {
        // Every clickable row is routed here by onCreate and dispatched by view id.
        int id = view.getId();
        if (id == R.id.ll_detect_set_camera_settings_activity) {//侦测设置
                Intent intent = new Intent(this,CameraDetectSettingsActivity.class);
                // Each child screen receives the same "devId" extra, so it works on the same
                // camera.
                intent.putExtra("devId",devId);
                startActivity(intent);
        } else if (id == R.id.ll_camera_name_camera_settings_activity) {//相机名称
                showRenameDialog();
        } else if (id == R.id.txt_remove_device_camera_settings_activity) {//移除设备
                showRemoveDeviceDialog();
        } else if (id == R.id.ll_recorder_model_camera_settings_activity) {//录制模式
                showRecordModeDialog();
        } else if (id == R.id.ll_infrared_night_vision_camera_settings_activity) {//夜视模式
                    showNightVisionDialog();
        } else if (id == R.id.ll_definition_camera_settings_activity) {//高清模式
                showDefinitionDialog();
        } else if (id == R.id.img_return_camera_settings_activity) {//返回
                finish();
        } else if (id == R.id.ll_preview_flip_camera_settings_activity) {//预览翻转
                // Flip is only sent when data point 103 is supported; otherwise the click does
                // nothing.
                boolean isSupportFilp = cameraDevice.isSupportCameraDps("103");
                if (isSupportFilp){
                    // Reads the current value and publishes its opposite. The callback is
                    // registered first so the reported value updates the image. For example, true
                    // sends false and logs the "_without_rotation" event.
                    boolean experience = cameraDevice.queryBooleanCameraDps("103");
                    cameraDevice.registorTuyaCameraDeviceControlCallback("103", new ITuyaCameraDeviceControlCallback<Boolean>() {
                        @Override
                        public void onSuccess(String productUuid, DpNotifyModel.ACTION action, DpNotifyModel.SUB_ACTION sub_action, Boolean arg3) {
                            // The image follows the value the device reports, not the value that
                            // was requested.
                            previewFlipImage.setSelected(arg3);
                        }

                        @Override
                        public void onFailure(String productUuid, DpNotifyModel.ACTION action, DpNotifyModel.SUB_ACTION sub_action, String errCode, String errMsg) {
                        }
                    });
                    if(experience == true) {
                        // Analytics tag for turning rotation off, built from devId plus the
                        // suffix.
                        MobclickAgent.onEvent(CameraSettingsActivity.this,"ipc_view_rotate",devId+"_without_rotation");
                        cameraDevice.publishCameraDps("103", false);
                    }else{
                        MobclickAgent.onEvent(CameraSettingsActivity.this,"ipc_view_rotate",devId+"_with_rotation");
                        cameraDevice.publishCameraDps("103", true);
                    }
                }
        } else if (id == R.id.ll_time_water_camera_settings_activity) {//时间水印
                // Unlike flip, the watermark toggle does not check support first. It reads 104,
                // registers the callback, then publishes the opposite value.
                boolean watermark = cameraDevice.queryBooleanCameraDps("104");
                cameraDevice.registorTuyaCameraDeviceControlCallback("104", new ITuyaCameraDeviceControlCallback<Boolean>() {
                    @Override
                    public void onSuccess(String productUuid, DpNotifyModel.ACTION action, DpNotifyModel.SUB_ACTION sub_action, Boolean arg3) {
                        // Mirrors the reported value into the switch image.
                        timeWaterImage.setSelected(arg3);
                    }

                    @Override
                    public void onFailure(String productUuid, DpNotifyModel.ACTION action, DpNotifyModel.SUB_ACTION sub_action, String errCode, String errMsg) {
                    }
                });
                if(watermark == true) {
                    cameraDevice.publishCameraDps("104", false);
                }else{
                    cameraDevice.publishCameraDps("104", true);
                }
        } else if (id == R.id.ll_device_update_camera_settings_activity) {
                // The upgrade screen gets the same devId. On return, onResume runs checkOtaUpgrade
                // again and refreshes the status line.
                Intent intent1 = new Intent(this,DeviceUpgradeActivity.class);
                intent1.putExtra("devId",devId);
                startActivity(intent1);
        } else if (id == R.id.ll_device_info_camera_settings_activity) {
                Intent intent2 = new Intent(this,DeviceInfoActivity.class);
                intent2.putExtra("devId",devId);
                startActivity(intent2);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //点击事件监听，数据初始化及填充
        initDevice();
        // initDevice runs first because it needs only the intent; devId must be set before
        // getClarity builds its preference file name.
        setContentView(R.layout.activity_camera_settings);
        // All eleven rows share this activity as their listener, and onClick tells them apart by
        // id.
        findViewById(R.id.img_return_camera_settings_activity).setOnClickListener(this);
        findViewById(R.id.ll_detect_set_camera_settings_activity).setOnClickListener(this);
        findViewById(R.id.ll_recorder_model_camera_settings_activity).setOnClickListener(this);
        findViewById(R.id.ll_infrared_night_vision_camera_settings_activity).setOnClickListener(this);
        findViewById(R.id.ll_preview_flip_camera_settings_activity).setOnClickListener(this);
        findViewById(R.id.ll_time_water_camera_settings_activity).setOnClickListener(this);
        findViewById(R.id.ll_device_update_camera_settings_activity).setOnClickListener(this);
        findViewById(R.id.ll_device_info_camera_settings_activity).setOnClickListener(this);
        findViewById(R.id.ll_camera_name_camera_settings_activity).setOnClickListener(this);
        findViewById(R.id.txt_remove_device_camera_settings_activity).setOnClickListener(this);
        findViewById(R.id.ll_definition_camera_settings_activity).setOnClickListener(this);
        // These views must be bound before getClarity's label and initData write into them.
        recordModeText = findViewById(R.id.txt_recorder_model_camera_settings_activity);
        nightVisionText = findViewById(R.id.txt_infrared_night_vision_camera_settings_activity);
        cameraNameText = findViewById(R.id.txt_camera_name_camera_settings_activity);
        timeWaterImage = findViewById(R.id.img_time_water_camera_settings_activity);
        previewFlipImage = findViewById(R.id.img_preview_flip_camera_settings_activity);
        definitionText = findViewById(R.id.txt_definition_hd_camera_settings_activity);
        updateTipImage = findViewById(R.id.img_tip_device_update_camera_settings_activity);
        updateStatusText = findViewById(R.id.txt_device_update_camera_settings_activity);
        //标清高清
        int currentClarify =getClarity();
        // Saved value 4 shows 高清. The default 2, or any other value such as 3, shows 标清.
        definition = currentClarify ==4?"高清":"标清";
        definitionText.setText(definition);
        //初始化数据
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the camera control object created in initDevice.
        cameraDevice.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Undoes the registration made in onResume on the same device instance.
        device.unRegisterDevListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers on each resume, paired with the unregister in onPause, so the listener only
        // runs while the screen is in front.
        registerDeviceListener();
        //检测固件升级
        checkOtaUpgrade();
    }
    //录制模式
    private void showRecordModeDialog(){
        // Bottom sheet dialog: full screen width, pinned to the bottom with the sheet animation;
        // the night vision and clarity dialogs use the same setup.
        final Dialog dialog = new Dialog(this, R.style.BottomDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_record_model_settings, null);
        dialog.setContentView(view);
        // The params are read after setContentView. A view inflated with a null parent gets its
        // layout params only once it is attached.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = this.getResources().getDisplayMetrics().widthPixels;
        view.setLayoutParams(layoutParams);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        dialog.show();
        LinearLayout eventRecord = view.findViewById(R.id.ll_event_record_setting_activity);
        LinearLayout continuousRecord = view.findViewById(R.id.ll_continuous_record_setting_activity);
        ImageView eventImage = view.findViewById(R.id.img_event_record_setting_activity);
        ImageView continuousImage = view.findViewById(R.id.img_continuous_record_setting_activity);
        // Preselects the tick from recordMode, so "1" ticks event and anything else ticks
        // continuous.
        if (recordMode.equals("1")){
            eventImage.setVisibility(View.VISIBLE);
            continuousImage.setVisibility(View.GONE);
        }else {
            eventImage.setVisibility(View.GONE);
            continuousImage.setVisibility(View.VISIBLE);
        }
        eventRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tick moves at once, but the page label changes only when the device reports
                // the new mode through setRecordMode's callback.
                eventImage.setVisibility(View.VISIBLE);
                continuousImage.setVisibility(View.GONE);
                //设置事件录制
                setRecordMode(RecordMode.EVENT.getDpValue());
                dialog.dismiss();
            }
        });
        continuousRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                eventImage.setVisibility(View.GONE);
                continuousImage.setVisibility(View.VISIBLE);
                //设置连续录制
                setRecordMode(RecordMode.CONTINUOUS_RECORD.getDpValue());
                dialog.dismiss();
            }
        });
    }
    //夜视模式
    private void showNightVisionDialog(){
        final Dialog dialog = new Dialog(this, R.style.BottomDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_night_vision_settings, null);
        dialog.setContentView(view);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = this.getResources().getDisplayMetrics().widthPixels;
        view.setLayoutParams(layoutParams);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        dialog.show();
        LinearLayout autoLayout =view.findViewById(R.id.ll_auto_night_vision_dialog);
        LinearLayout openLayout = view.findViewById(R.id.ll_open_night_vision_dialog);
        LinearLayout closeLayout = view.findViewById(R.id.ll_close_night_vision_dialog);
        ImageView autoImage = view.findViewById(R.id.img_auto_night_vision_dialog);
        ImageView openImage = view.findViewById(R.id.img_open_night_vision_dialog);
        ImageView closeImage = view.findViewById(R.id.img_close_night_vision_dialog);
        // Tick rule: "0" is auto and "2" is on. Every other value, including "1" and an unread "",
        // ticks off.
        if (nightVisionMode.equals("0")){
            autoImage.setVisibility(View.VISIBLE);
            openImage.setVisibility(View.GONE);
            closeImage.setVisibility(View.GONE);
        }else if (nightVisionMode.equals("2")){
            autoImage.setVisibility(View.GONE);
            openImage.setVisibility(View.VISIBLE);
            closeImage.setVisibility(View.GONE);
        }else {
            autoImage.setVisibility(View.GONE);
            openImage.setVisibility(View.GONE);
            closeImage.setVisibility(View.VISIBLE);
        }
        autoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                autoImage.setVisibility(View.VISIBLE);
                openImage.setVisibility(View.GONE);
                closeImage.setVisibility(View.GONE);
                //设置夜视模式
                setNightVisionMode("0");
                dialog.dismiss();
            }
        });
        openLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                autoImage.setVisibility(View.GONE);
                openImage.setVisibility(View.VISIBLE);
                closeImage.setVisibility(View.GONE);
                //设置夜视模式
                setNightVisionMode("2");
                dialog.dismiss();
            }
        });
        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                autoImage.setVisibility(View.GONE);
                openImage.setVisibility(View.GONE);
                closeImage.setVisibility(View.VISIBLE);
                //设置夜视模式
                setNightVisionMode("1");
                dialog.dismiss();
            }
        });
    }
    //清晰度
    private int getClarity() {
        //根据拿到的关键字拿到缓存的数据
        SharedPreferences sp = getSharedPreferences("clarify_data"+devId, MODE_PRIVATE);
        //得到数据
        int ret = sp.getInt("clarity", 2);
        // Returns 2 when nothing has been saved for this devId, so a camera not yet set shows 标清.
        return ret;
    }

    /**
     * Must run before setContentView in onCreate, because every later step uses devId or
     * cameraDevice.
     */
    private void initDevice() {
        //设备id
        devId = getIntent().getStringExtra("devId");
        //设备实例对象
        cameraDevice = TuyaCameraDeviceControlSDK.getCameraDeviceInstance(devId);
        TuyaIPCSdk.getCameraInstance();
    }
    //设备监听
    private void registerDeviceListener() {
        // A new device instance each time; the field keeps the latest so onPause unregisters the
        // one that is current.
        device = TuyaHomeSdk.newDeviceInstance(devId);
        device.registerDevListener(new IDevListener() {
            @Override
            public void onNetworkStatusChanged(String devId, boolean online) {
                // The outer field is qualified because the listener parameter has the same name.
                CameraSettingsActivity.this.online = online;
            }

            @Override
            public void onStatusChanged(String s, boolean b) {
                if (s.equals(devId)){
                }
            }

            @Override
            public void onDevInfoUpdate(String s) {
            }

            @Override
            public void onDpUpdate(String s, String s1) {
            }

            @Override
            public void onRemoved(String s) {
            }

        });
    }
    //清晰度
    private void showDefinitionDialog(){
        // Clarity is stored only on the phone through saveClarity; no data point is published from
        // this dialog.
        final Dialog dialog = new Dialog(this, R.style.BottomDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_clarity_setting, null);
        dialog.setContentView(view);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = this.getResources().getDisplayMetrics().widthPixels;
        view.setLayoutParams(layoutParams);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        dialog.show();
        LinearLayout hdLayout = view.findViewById(R.id.ll_hd_clarity_control_device_detail_activity);
        LinearLayout sdLayout = view.findViewById(R.id.ll_sd_clarity_control_device_detail_activity);
        ImageView hdImage = view.findViewById(R.id.img_hd_clarity_control_device_detail_activity);
        ImageView sdImage = view.findViewById(R.id.img_sd_clarity_control_device_detail_activity);
        // Compares the stored label text, so only "高清" ticks HD and anything else ticks SD.
        if (definition.equals("高清")){
            hdImage.setVisibility(View.VISIBLE);
            sdImage.setVisibility(View.GONE);
        }else {
            hdImage.setVisibility(View.GONE);
            sdImage.setVisibility(View.VISIBLE);
        }
        hdLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hdImage.setVisibility(View.VISIBLE);
                sdImage.setVisibility(View.GONE);
                // The label and field are updated right away, since no device report is awaited.
                definitionText.setText("高清");
                definition = "高清";
                // 4 is the value getClarity maps back to 高清, and 2 below maps to 标清.
                saveClarity(4);
                dialog.dismiss();
            }
        });
        sdLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hdImage.setVisibility(View.GONE);
                sdImage.setVisibility(View.VISIBLE);
                definitionText.setText("标清");
                definition = "标清";
                saveClarity(2);
                dialog.dismiss();
            }
        });
    }

    /**
     * 移除设备
     */
    private void showRemoveDeviceDialog(){
        // Centered confirm dialog, screen width minus 104 dp.
        final Dialog dialog = new Dialog(this, R.style.BottomDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_delete_device, null);
        dialog.setContentView(view);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = this.getResources().getDisplayMetrics().widthPixels- ScreenUtils.dp2Px(this,104.0F);
        view.setLayoutParams(layoutParams);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();
        TextView okText = view.findViewById(R.id.txt_ok_delete_device_dialog);
        TextView cancelText = view.findViewById(R.id.txt_cancel_delete_device_dialog);
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //移除设备
                ITuyaDevice iTuyaDevice = TuyaHomeSdk.newDeviceInstance(devId);
                // Removal is asynchronous; the confirm dialog stays open until one of the
                // callbacks runs.
                iTuyaDevice.removeDevice(new IResultCallback() {
                    @Override
                    public void onError(String s, String s1) {
                        dialog.dismiss();
                        // When the listener last reported offline, or never fired, a fixed network
                        // message is shown. Otherwise the error code and message are joined with
                        // no separator.
                        if (!online){
                            showUpdateFailedDialog("当前网络不可用，请检查手机网络。");
                        }else {
                            showUpdateFailedDialog(s+s1);
                        }
                    }

                    @Override
                    public void onSuccess() {
                        // Posts a CodeBean on the default EventBus for any subscribers, confirms
                        // with a toast and closes this screen.
                        EventBus.getDefault().post(new CodeBean());
                        ToastUtils.shortToast(CameraSettingsActivity.this,"移除设备成功");
                        dialog.dismiss();
                        finish();
                    }
                });

            }
        });
    }

    /**
     * 修改设备名称
     */
    private void showRenameDialog(){
        // Soft-input dialog style, centered, screen width minus 104 dp, for the rename box.
        final Dialog dialog = new Dialog(this, R.style.SoftInputBottomDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_update_device_name, null);
        dialog.setContentView(view);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width =  getResources().getDisplayMetrics().widthPixels- ScreenUtils.dp2Px(this,104.0F);
        view.setLayoutParams(layoutParams);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();

        EditText editText = view.findViewById(R.id.et_device_name_dialog_update_device_name);
        TextView cancelText = view.findViewById(R.id.txt_cancel_dialog_update_device_name);
        TextView okText = view.findViewById(R.id.txt_ok_dialog_update_device_name);
        // Prefills the current name and puts the cursor at its end.
        editText.setText(deviceName);
        editText.setSelection(deviceName.length());
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 1 is InputMethodManager.SHOW_IMPLICIT; focus is requested first so the keyboard
        // attaches to this box.
        inputManager.showSoftInput(editText,1);
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimmed first, so "  Cam  " counts as "Cam". More than 50 characters only shows
                // a toast and leaves the dialog open. A name equal to deviceName closes without a
                // request.
                String name = editText.getText().toString().trim();
                if (name.length()>50){
                    ToastUtils.showToast(CameraSettingsActivity.this,"设备名称不可超过50个字符");
                }else {
                    if (!name.equals(deviceName)){
                        //修改设备名称
                        ITuyaDevice iTuyaDevice = TuyaHomeSdk.newDeviceInstance(devId);
                        // The server rename runs asynchronously with the trimmed name.
                        iTuyaDevice.renameDevice(name, new IResultCallback() {
                            @Override
                            public void onError(String s, String s1) {
                                // On failure the dialog closes and the shown name stays as before.
                                dialog.dismiss();
                            }

                            @Override
                            public void onSuccess() {
                                // The local name and label change only after success. Then an
                                // EmptyModel is posted on EventBus for any subscribers.
                                deviceName = name;
                                cameraNameText.setText(name);
                                dialog.dismiss();
                                EventBus.getDefault().post(new EmptyModel());
                            }
                        });
                    }else {
                        dialog.dismiss();
                    }
                }

            }
        });

    }
    //存清晰度
    private void saveClarity(int num) {
        // Uses the same file and key that getClarity reads. commit writes synchronously before the
        // method returns.
        SharedPreferences sp = getSharedPreferences("clarify_data"+devId, MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("clarity", num);
        editor.commit();
    }
    //录制模式
    private void setRecordMode(String mode) {
        // Does nothing when data point 151 is unsupported. Otherwise it registers the result
        // callback and then publishes, so the reply reaches the new callback.
        boolean isSupportRecordModel = cameraDevice.isSupportCameraDps("151");
        if (isSupportRecordModel){
            cameraDevice.registorTuyaCameraDeviceControlCallback("151", new ITuyaCameraDeviceControlCallback<String>() {
                @Override
                public void onSuccess(String s, DpNotifyModel.ACTION action, DpNotifyModel.SUB_ACTION sub_action, String newRecordMode) {
                    Log.e("ghyjn","setRecordMode:"+ newRecordMode);
                    // A null report is ignored, keeping the old recordMode and label. Otherwise
                    // "1" shows event and other values show continuous, as in initData.
                    if (newRecordMode != null){
                        recordMode = newRecordMode;
                        if (newRecordMode.equals("1")){
                            recordModeText.setText("事件录制");
                        }else {
                            recordModeText.setText("连续录制");
                        }
                    }
                }

                @Override
                public void onFailure(String s, DpNotifyModel.ACTION action, DpNotifyModel.SUB_ACTION sub_action, String code, String errorMsg) {

                    // Failure is only logged; the dialog has already closed and the label keeps
                    // its old mode.
                    Log.e("ghyjn","setRecordMode:"+ errorMsg);
                }
            });

            // Sends the mode string handed in by the record dialog.
            cameraDevice.publishCameraDps("151",mode);
        }
    }
    /**
     * 显示失败提示
     */
    private void showUpdateFailedDialog(String text){
        // Centered dialog with a fixed title, 解绑失败. Its only caller is the remove-device error
        // path, and text is the message to show.
        final Dialog dialog = new Dialog(this, R.style.BottomDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_update_device_failed, null);
        dialog.setContentView(view);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width =  getResources().getDisplayMetrics().widthPixels- ScreenUtils.dp2Px(this,104.0F);
        view.setLayoutParams(layoutParams);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        dialog.show();
        TextView title = view.findViewById(R.id.txt_title_update_failed_dialog);
        title.setText("解绑失败");
       TextView msgText =   view.findViewById(R.id.txt_subtitle_upgrade_failed_dialog);
       msgText.setText(text);
        TextView confirmText = (TextView) view.findViewById(R.id.txt_ok_upgrade_failed_dialog);
        confirmText.setText("确定");
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }
    /**
     * 检测升级
     */
    private void checkOtaUpgrade() {
        //获取ota信息
        ITuyaOta ota = TuyaHomeSdk.newOTAInstance(devId);
        // The OTA instance is destroyed inside both callbacks, after the result arrives.
        ota.getOtaInfo(new IGetOtaInfoCallback() {
            @Override
            public void onSuccess(List<UpgradeInfoBean> upgradeInfoBeans) {
                ota.onDestroy();
                // Any entry with upgrade status 1 sets update. For example, statuses [0, 1] show
                // the new-version tip, while an empty list or all non-1 entries show 已是最新版本. Null
                // entries are skipped.
                boolean update = false;
                System.out.println("upgradeInfoBeans ======== "+new Gson().toJson(upgradeInfoBeans));
                //升级状态为1时显示检测到新版本
                for (int i = 0; i < upgradeInfoBeans.size(); i++) {
                    UpgradeInfoBean upgradeInfoBean = upgradeInfoBeans.get(i);
                    if (upgradeInfoBean != null) {
                        if (upgradeInfoBean.getUpgradeStatus() == 1) {
                            update = true;
                        }
                    }
                }
                //显示ota信息
                if (update){
                    // The tip icon and status text are both switched together so they never
                    // disagree.
                    updateTipImage.setVisibility(View.VISIBLE);
                    updateStatusText.setText("检测到新版本");
                }else {
                    updateTipImage.setVisibility(View.GONE);
                    updateStatusText.setText("已是最新版本");
                }
            }

            @Override
            public void onFailure(String s, String s1) {
                // On failure the status line keeps whatever it showed before.
                ota.onDestroy();
                System.out.println("upgradeInfoBeans ======== error:"+s1);
            }
        });
    }
    //夜视模式
    private void setNightVisionMode(String mode) {
        // Same pattern as setRecordMode for data point 108: check support, register the callback,
        // then publish the requested mode.
        boolean isSupportNight = cameraDevice.isSupportCameraDps("108");
        if (isSupportNight){
            cameraDevice.registorTuyaCameraDeviceControlCallback("108", new ITuyaCameraDeviceControlCallback<String>() {
                @Override
                public void onSuccess(String s, DpNotifyModel.ACTION action, DpNotifyModel.SUB_ACTION sub_action, String newNightMode) {
                    Log.e("ghyjn","setRecordMode:"+ newNightMode);
                    // A null report is ignored. Otherwise the field and label follow the reported
                    // value with the same mapping as initData.
                    if (newNightMode != null){
                        nightVisionMode = newNightMode;
                        if (newNightMode.equals("0")){
                            nightVisionText.setText("自动");
                        }else if (newNightMode.equals("1")){
                            nightVisionText.setText("关闭");
                        }else {
                            nightVisionText.setText("开启");
                        }
                    }
                }

                @Override
                public void onFailure(String s, DpNotifyModel.ACTION action, DpNotifyModel.SUB_ACTION sub_action, String code, String errorMsg) {

                    Log.e("ghyjn","setRecordMode:"+ errorMsg);
                }
            });

            // Publishes "0", "1" or "2" as chosen in showNightVisionDialog.
            cameraDevice.publishCameraDps("108",mode);
        }
    }

}
