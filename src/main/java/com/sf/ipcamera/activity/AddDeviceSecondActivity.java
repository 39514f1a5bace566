/*
 * Runs the Wi-Fi step of adding a camera. The user enters an SSID and password, which are checked,
 * saved to the "wifi_data" preferences and passed to AddDeviceThirdActivity. A broadcast receiver
 * registered in onCreate follows the Wi-Fi state. When Wi-Fi connects it requests location
 * permission, and the permission result, after a GPS check, fills the SSID from the current
 * network and the password from the saved pair. When Wi-Fi is switched off it shows a dialog. The
 * receiver and the EventBus subscription are both registered in onCreate and released in
 * onDestroy.
 */
package com.sf.ipcamera.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.sf.ipcamera.R;
import com.sf.ipcamera.model.AlternateMessageHolder;
import com.sf.ipcamera.utils.AnalyticsUtils;
import com.sf.ipcamera.utils.Logger2;
import com.selsarix.tvpi.library.utils.ScreenUtils;
import com.tuya.smart.android.common.utils.WiFiUtil;
import com.tuya.smart.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the click listener for the return, SSID picker, password-eye and next views. The next
 * button's state is set both by the text watchers through setNextButtonEnabled and directly by
 * showWifiInputs.
 */
public class AddDeviceSecondActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "AddDeviceSecondActivity";
    /**
     * The three request codes tell the two permission paths apart from the location-settings round
     * trip. The Q code is used on API 29 and above, where fine and coarse location are both
     * requested.
     */
    private static final int REQUEST_CODE_LOCATION_Q = 2223;
    private static final int REQUEST_CODE_LOCATION = 2224;
    private static final int REQUEST_CODE_LOCATION_SETTINGS = 2225;
    private LinearLayout pwdContainer;
    private TextView noWifiTip;
    private EditText ssidEdit;
    private EditText pwdEdit;
    private ImageView ssidDownButton;
    private ImageView pwdLookButton;
    private Button nextButton;
    private Dialog wifiDisconnectedDialog;
    /**
     * Holds the on/off state from the last WIFI_STATE_CHANGED broadcast and is written only by the
     * receiver.
     */
    private boolean wifiEnabled = true;
    /**
     * Kept in a field so onDestroy unregisters the same instance that onCreate registered.
     */
    private WifiReceiver wifiReceiver;

    /**
     * Handles NETWORK_STATE_CHANGED and WIFI_STATE_CHANGED. CONNECTIVITY_ACTION is also in the
     * filter but matches neither branch below.
     */
    public class WifiReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, final Intent intent) {
            intent.getAction().equals(WifiManager.RSSI_CHANGED_ACTION);
            getSavedSsid();

            // The two action checks are separate ifs, but one intent can match only one of them.
            String action = intent.getAction();

            if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                NetworkInfo extraInfo = (NetworkInfo) intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);

                // Both fields are cleared on disconnect, so values from the previous network do
                // not stay on screen.
                if (extraInfo.getState().equals(NetworkInfo.State.DISCONNECTED)) {
                    Log.i(TAG, "WiFi已断开");
                    ssidEdit.setText("");
                    pwdEdit.setText("");

                } else if (extraInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
                    Log.i(TAG, "WiFi已连接");
                    // A connection does not fill the SSID directly. Filling waits for the
                    // permission result in onRequestPermissionsResult, which may first ask for GPS
                    // to be turned on.
                    requestLocationPermission();
                }
            }

            if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
                // If the extra is missing, the state defaults to DISABLED and the no-Wi-Fi branch
                // runs.
                int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED);
                switch (wifiState) {
                    case WifiManager.WIFI_STATE_DISABLED:
                        Log.i(TAG, "系统关闭wifi");
                        noWifiTip.setText("当前手机没有连接WI-FI");
                        // Each disabled broadcast creates a new dialog and stores it in
                        // wifiDisconnectedDialog, so the enabled branch dismisses only the latest
                        // one.
                        showNoWifiDialog();
                        wifiEnabled = false;
                        break;
                    case WifiManager.WIFI_STATE_ENABLED:
                        Log.i(TAG, "系统开启wifi");
                        // Null is possible because an enabled broadcast can arrive before any
                        // disabled one has created the dialog.
                        if (wifiDisconnectedDialog != null) {
                            wifiDisconnectedDialog.dismiss();
                        }
                        showWifiInputs();
                        wifiEnabled = true;
                        break;
                }
            }
        }
    }

    /**
     * Both trimmed values must be non-empty, and empty input does nothing. If either value is
     * longer than 20 characters, the warning dialog appears, and its OK button still saves and
     * moves on. For example, a 21-character SSID with an 8-character password shows the dialog,
     * while 20 and 8 go straight to the next screen.
     */
    private void submitWifiInfo() {
        String ssid = ssidEdit.getText().toString().trim();
        String pwd = pwdEdit.getText().toString().trim();
        // Whitespace-only input such as "   " enables the button, because the watcher counts raw
        // length, but fails here after trimming.
        if (!TextUtils.isEmpty(ssid) && !TextUtils.isEmpty(pwd)) {
            if (ssid.length() > 20 || pwd.length() > 20) {
                showWifiTooLongDialog();
            } else {
                saveWifiInfo(ssid, pwd);
                // The next screen reads the credentials from the "wifiName" and "wifiPwd" extras.
                Intent intent = new Intent(this, AddDeviceThirdActivity.class);
                intent.putExtra("wifiName", ssid);
                intent.putExtra("wifiPwd", pwd);
                startActivity(intent);
            }
        }
    }

    /**
     * Counts untrimmed length, so any character, spaces included, is enough to enable the button.
     */
    private void updateNextButtonState() {
        boolean ssidValid = ssidEdit.getText() != null && ssidEdit.getText().length() > 0;
        boolean pwdValid = pwdEdit.getText() != null && pwdEdit.getText().length() > 0;
        setNextButtonEnabled(ssidValid && pwdValid);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger2.Companion.d(TAG, "onActivityResult:" + requestCode + " " + resultCode);
        // Coming back from location settings refills the fields whatever resultCode is.
        if (requestCode == REQUEST_CODE_LOCATION_SETTINGS) {
            fillWifiFields();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_return_add_device_second_activity) {
            AddDeviceSecondActivity.this.finish();
        } else if (v.getId() == R.id.img_wifi_ssid_down_add_device_second_activity) {
            Intent intent = new Intent();
            // Opens the system Wi-Fi picker. If the user joins a network there, the
            // NETWORK_STATE_CHANGED broadcast starts the fill flow again.
            intent.setAction("android.net.wifi.PICK_WIFI_NETWORK");
            startActivity(intent);
        } else if (v.getId() == R.id.img_wifi_pwd_look_add_device_second_activity) {
            // The selected state means the password is visible. It starts selected in onCreate, so
            // the first tap hides the password.
            if (pwdLookButton.isSelected()) {
                pwdLookButton.setSelected(false);
                pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            } else {
                pwdLookButton.setSelected(true);
                pwdEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            }
        }else if(v.getId()==R.id.txt_listen_wifi_add_device_second_activity){
            // The analytics event is sent after submitWifiInfo, whether or not the input passed
            // its checks.
            submitWifiInfo();

            AnalyticsUtils.submit("mobile_bd_code_click");
        }
    }

    @Subscribe
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_device_second);
        // Subscribes to AlternateMessageHolder events. The subscription is removed in onDestroy.
        EventBus.getDefault().register(this);

        findViewById(R.id.img_return_add_device_second_activity).setOnClickListener(this);
        nextButton = findViewById(R.id.txt_listen_wifi_add_device_second_activity);
        nextButton.setOnClickListener(this);
        pwdContainer = findViewById(R.id.ll_wifi_pwd_container_second_activity);
        noWifiTip = findViewById(R.id.txt_no_wifi_tip_second_activity);
        ssidEdit = findViewById(R.id.et_wifi_ssid_add_device_second_activity);
        pwdEdit = findViewById(R.id.et_wifi_pwd_add_device_second_activity);
        ssidDownButton = findViewById(R.id.img_wifi_ssid_down_add_device_second_activity);
        ssidDownButton.setOnClickListener(this);
        pwdLookButton = findViewById(R.id.img_wifi_pwd_look_add_device_second_activity);
        pwdLookButton.setOnClickListener(this);
        pwdLookButton.setSelected(true);


        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        wifiReceiver = new WifiReceiver();
        // NETWORK_STATE_CHANGED and WIFI_STATE_CHANGED are sticky broadcasts. Registering
        // therefore delivers the current state at once, so opening the page while connected
        // triggers the permission request.
        this.registerReceiver(wifiReceiver, filter);

        // Both watchers recheck the button on every change to either field.
        ssidEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateNextButtonState();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        pwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateNextButtonState();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        unregisterReceiver(wifiReceiver);

    }

    /**
     * Any posted AlternateMessageHolder closes this page, delivered on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishAddPageEvent(AlternateMessageHolder event) {
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Sends the analytics event every time the activity pauses.
        AnalyticsUtils.submit("mobile_bd_wifi_show");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Logger2.Companion.d(TAG, "onRequestPermissionsResult requestCode " + requestCode);
        // Each loop below overwrites isGrant with the current result and stops at the first
        // denial, so it ends true only if all results are 0.
        boolean isGrant = grantResults.length > 0;
        for (int idx = 0; idx < permissions.length; idx++) {
            Logger2.Companion.d(TAG, "onRequestPermissionsResult permission " + permissions[idx]);
            Logger2.Companion.d(TAG, "onRequestPermissionsResult grantResults " + grantResults[idx]);
        }

        // A grant result of 0 is PERMISSION_GRANTED, and every requested permission must be
        // granted. An empty grantResults means the request was interrupted, so isGrant is false.
        if (requestCode == REQUEST_CODE_LOCATION_Q) {
            for (int result : grantResults) {
                isGrant = result == 0;
                if (!isGrant) {
                    break;
                }
            }
            if (isGrant) {
                // On API 29 and above, GPS must be on before the fields are filled. Otherwise the
                // location dialog asks the user to enable it.
                if (!isGpsEnabled()) {
                    showLocationDialog();
                } else {
                    fillWifiFields();
                }
            } else {
                ToastUtil.showToast(this, "未获取到权限，请手动输入Wi-Fi名称");
            }
        } else if (requestCode == REQUEST_CODE_LOCATION) {
            for (int result : grantResults) {
                isGrant = result == 0;
                if (!isGrant) {
                    break;
                }
            }
            if (isGrant) {
                // This path runs only below API 29, so GPS is required only on API 27 and 28. On
                // API 26 the fields are filled even with GPS off.
                if (!isGpsEnabled() && Build.VERSION.SDK_INT >= 27) {
                    showLocationDialog();
                } else {
                    fillWifiFields();
                }
            } else {
                ToastUtil.showToast(this, "未获取到权限，请手动输入Wi-Fi名称");
            }
        } else
            Logger2.Companion.d(TAG, "Other request code:" + requestCode);
    }


    /**
     * Reads the password saved with the SSID under "wifi_pwd", or an empty string if none is
     * saved.
     */
    private String getSavedPwd() {
        String pwd = getSharedPreferences("wifi_data", MODE_PRIVATE).getString("wifi_pwd", "");
        return pwd;
    }

    /**
     * Reads the last saved SSID. It returns an empty string if nothing is saved, and that never
     * equals a "<unknown ssid>" marker.
     */
    private String getSavedSsid() {
        String ssid = getSharedPreferences("wifi_data", MODE_PRIVATE).getString("wifi_ssid", "");
        return ssid;
    }

    /**
     * Only the GPS provider is checked, so network-based location alone counts as off.
     */
    private boolean isGpsEnabled() {
        LocationManager locationManager = (LocationManager)getSystemService(LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        return gps;
    }

    private void openLocationSettings() {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // The result comes back to onActivityResult under REQUEST_CODE_LOCATION_SETTINGS.
        startActivityForResult(intent, REQUEST_CODE_LOCATION_SETTINGS);
    }

    private void showWifiInputs() {
        System.out.println("wifissid ================ 5");
        pwdContainer.setVisibility(View.VISIBLE);
        // Enables the button without looking at the fields, and without the colour change
        // setNextButtonEnabled applies. The next text change applies the watcher rule again.
        nextButton.setAlpha(1.0F);
        nextButton.setEnabled(true);
    }

    /**
     * Shows the current SSID unless it contains "unknown". The saved password is restored only
     * when the current SSID equals the saved one. For example, if connected to "Home" and "Home"
     * is saved, the password is filled. If "Office" is saved instead, the password is cleared.
     */
    private void fillWifiFields() {
        String currentSSID = getCurrentSsid(this);
        String spSsid = getSavedSsid();
        Logger2.Companion.d(TAG, "Current connected wifi ssid-->" + currentSSID);
        Logger2.Companion.d(TAG, "Sp save wifi ssid-->" + spSsid);
        if (!currentSSID.contains("unknown")) {
            ssidEdit.setText(currentSSID);
        } else {
            ssidEdit.setText("");
        }
        if (currentSSID.equals(spSsid)) {
            pwdEdit.setText(getSavedPwd());
        } else {
            pwdEdit.setText("");
        }
        showWifiInputs();
    }


    /**
     * Reuses the delete-device layout. The view with the ok id is labelled cancel and only
     * dismisses, and the view with the cancel id opens location settings.
     */
    private void showLocationDialog() {
        final Dialog dialog = new Dialog(this, R.style.BottomDialog);
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_delete_device, null);
        dialog.setContentView(contentView);
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        // The width is the screen width minus 104dp, leaving 52dp on each side. On a 1080px screen
        // at density 3, that is 1080 − 312 = 768px.
        layoutParams.width = getResources().getDisplayMetrics().widthPixels - ScreenUtils.dp2Px(this, 104.0F);
        contentView.setLayoutParams(layoutParams);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();

        TextView title = contentView.findViewById(R.id.txt_title_delete_device_dialog);
        title.setText("提示");
        TextView subTitle = contentView.findViewById(R.id.txt_subtitle_delete_device_dialog);
        subTitle.setText("请开启手机定位权限，以便获取自动获取附近Wi-Fi设备");

        TextView cancel = contentView.findViewById(R.id.txt_ok_delete_device_dialog);
        cancel.setText("取消");
        TextView deleteText = contentView.findViewById(R.id.txt_cancel_delete_device_dialog);
        deleteText.setText("设置");

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLocationSettings();
                dialog.dismiss();
            }
        });
    }

    /**
     * The dialog is stored in a field, not a local, so the receiver can dismiss it when Wi-Fi
     * comes back on.
     */
    private void showNoWifiDialog() {
        wifiDisconnectedDialog = new Dialog(this, R.style.BottomDialog);
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_delete_device, null);
        wifiDisconnectedDialog.setContentView(contentView);
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels - ScreenUtils.dp2Px(this, 104.0F);
        contentView.setLayoutParams(layoutParams);
        wifiDisconnectedDialog.getWindow().setGravity(Gravity.CENTER);
        wifiDisconnectedDialog.show();

        TextView title = contentView.findViewById(R.id.txt_title_delete_device_dialog);
        title.setText("目前手机没有连接WI-FI");
        TextView subTitle = contentView.findViewById(R.id.txt_subtitle_delete_device_dialog);
        subTitle.setText("手机连接WI-FI后才能与设备联网");

        TextView cancel = contentView.findViewById(R.id.txt_ok_delete_device_dialog);
        cancel.setText("取消");
        TextView deleteText = contentView.findViewById(R.id.txt_cancel_delete_device_dialog);
        deleteText.setText("去连接");

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wifiDisconnectedDialog.dismiss();
            }
        });

        deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The connect button opens the same system Wi-Fi picker as the SSID arrow.
                Intent intent = new Intent();
                intent.setAction("android.net.wifi.PICK_WIFI_NETWORK");
                startActivity(intent);
                wifiDisconnectedDialog.dismiss();
            }
        });
    }

    /**
     * Only a notice: its single button rereads and trims both fields, saves them and continues to
     * the next screen exactly as a valid submit would.
     */
    private void showWifiTooLongDialog() {
        final Dialog dialog = new Dialog(this, R.style.BottomDialog);
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_update_device_failed, null);
        dialog.setContentView(contentView);
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels - ScreenUtils.dp2Px(this, 104.0F);
        contentView.setLayoutParams(layoutParams);
        dialog.getWindow().setGravity(Gravity.CENTER);
        // Unlike the other two dialogs, this one also sets a window animation.
        dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        dialog.show();

        TextView title = contentView.findViewById(R.id.txt_title_update_failed_dialog);
        title.setText("WI-FI信息过长");
        TextView subTitle = contentView.findViewById(R.id.txt_subtitle_upgrade_failed_dialog);
        subTitle.setText("您的WI-FI名称或密码位数过长，可能导致设备无法识别，如二维码无法被扫描，建议您更改WI-FI名密码后重试");

        TextView ok = contentView.findViewById(R.id.txt_ok_upgrade_failed_dialog);
        ok.setText("我知道了");

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                String newSsid = ssidEdit.getText().toString().trim();
                String newPwd = pwdEdit.getText().toString().trim();
                saveWifiInfo(newSsid, newPwd);
                Intent intent = new Intent(AddDeviceSecondActivity.this, AddDeviceThirdActivity.class);
                intent.putExtra("wifiName", newSsid);
                intent.putExtra("wifiPwd", newPwd);
                startActivity(intent);
            }
        });
    }



    /**
     * Enabled shows black text on a yellow background, and disabled shows grey on grey.
     */
    private void setNextButtonEnabled(boolean enabled) {
        if (enabled) {
            nextButton.setEnabled(true);
            nextButton.setTextColor(Color.parseColor("#000000"));
            nextButton.setBackgroundResource(R.drawable.shape_25_yellow_circle);
        } else {
            nextButton.setTextColor(Color.parseColor("#999999"));
            nextButton.setBackgroundResource(R.drawable.ipc_bg_gray_round_25);
            nextButton.setEnabled(false);
        }
    }

    private void requestLocationPermission() {
        Logger2.Companion.d(TAG, "checkPermission");
        // API 29 and above asks for fine and coarse location under the Q code. Older versions ask
        // only for coarse location under the plain code, and onRequestPermissionsResult branches
        // on these codes.
        if (Build.VERSION.SDK_INT >= 29) {
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
            }, REQUEST_CODE_LOCATION_Q);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.ACCESS_COARSE_LOCATION
            }, REQUEST_CODE_LOCATION);
        }
    }

    private void saveWifiInfo(String ssid, String pwd) {
        SharedPreferences.Editor edit = getSharedPreferences("wifi_data", MODE_PRIVATE).edit();
        edit.putString("wifi_ssid", ssid);
        edit.putString("wifi_pwd", pwd);
        // commit writes synchronously, so the pair is stored before the next activity starts.
        edit.commit();
    }

    /**
     * First asks WiFiUtil. If the result is empty or contains "unknown", it falls back to the
     * active network's extra info with quotes removed, so "\"Home\"" becomes Home. If there is no
     * connected network or no extra info, it returns "<unknown ssid>". Every path ends non-null,
     * so fillWifiFields can call contains and equals on the result.
     */
    private String getCurrentSsid(Context context) {
        String ssid = WiFiUtil.getCurrentSSID(this);
        Logger2.Companion.d(TAG, "Get ssid form wifi manager:" + ssid);
        if (TextUtils.isEmpty(ssid) || ssid.contains("unknown")) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                if (!TextUtils.isEmpty(networkInfo.getExtraInfo())) {
                    ssid = networkInfo.getExtraInfo().replace("\"", "");
                    Logger2.Companion.d(TAG, "Get ssid form connectivity manager: " + ssid);
                } else {
                    Logger2.Companion.d(TAG, "Get ssid form connectivity manager:  <unknown ssid>:no extra info");
                    ssid = "<unknown ssid>";
                }
            } else {
                Logger2.Companion.d(TAG, "connectManagerSSID <unknown ssid>:no connected");
                ssid = "<unknown ssid>";
            }
        }
        return ssid;
    }
}
