package com.sf.ipcamera.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.tuya.smart.android.device.bean.UpgradeInfoBean;
import com.sf.ipcamera.R;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IGetOtaInfoCallback;
import com.tuya.smart.sdk.api.IOtaListener;
import com.tuya.smart.sdk.api.ITuyaOta;
import com.tuya.smart.sdk.bean.OTAErrorMessageBean;

import java.util.List;

/**
 * Firmware upgrade of the camera given by the "devId" extra: checks for a new version, asks to
 * confirm, then shows the progress and the result (no answer within 120 s counts as a failure).
 */
public class DeviceUpgradeActivity extends AppCompatActivity {
    private static final long TIMEOUT_MS = 120_000L;

    private ITuyaOta ota;
    private TextView stateText;
    private ProgressBar progressBar;
    private Button upgradeButton;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timeout = () -> showResult(false, "升级超时");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ipc_device_upgrade_activity);
        findViewById(R.id.ipcUpgradeBack).setOnClickListener(v -> finish());
        stateText = findViewById(R.id.ipcUpgradeState);
        progressBar = findViewById(R.id.ipcUpgradeProgress);
        upgradeButton = findViewById(R.id.ipcUpgradeButton);
        upgradeButton.setOnClickListener(v -> confirmUpgrade());
        String devId = getIntent().getStringExtra("devId");
        if (devId == null) {
            stateText.setText("未找到设备");
            return;
        }
        ota = TuyaHomeSdk.newOTAInstance(devId);
        checkUpgrade();
    }

    private void checkUpgrade() {
        stateText.setText("正在检查固件版本…");
        ota.getOtaInfo(new IGetOtaInfoCallback() {
            @Override
            public void onSuccess(List<UpgradeInfoBean> list) {
                int status = 0;
                if (list != null) {
                    for (UpgradeInfoBean bean : list) status = Math.max(status, bean.getUpgradeStatus());
                }
                if (status == 1) {
                    stateText.setText("发现新版本固件");
                    upgradeButton.setVisibility(View.VISIBLE);
                } else if (status == 2) {
                    stateText.setText("设备正在升级");
                    startUpgrade();
                } else {
                    stateText.setText("已是最新版本");
                }
            }

            @Override
            public void onFailure(String code, String error) {
                stateText.setText("检查固件版本失败：" + error);
            }
        });
    }

    private void confirmUpgrade() {
        new AlertDialog.Builder(this)
                .setTitle("升级提醒")
                .setMessage("升级过程中摄像头不可用，确定升级吗？")
                .setPositiveButton("升级", (d, w) -> startUpgrade())
                .setNegativeButton("取消", null)
                .show();
    }

    private void startUpgrade() {
        upgradeButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(0);
        stateText.setText("正在升级 0%");
        ota.setOtaListener(new IOtaListener() {
            @Override
            public void onSuccess(int otaType) {
                showResult(true, "升级成功");
            }

            @Override
            public void onFailure(int otaType, String code, String error) {
                showResult(false, "升级失败：" + error);
            }

            @Override
            public void onFailureWithText(int otaType, String code, OTAErrorMessageBean messageBean) {
                showResult(false, "升级失败：" + (messageBean != null ? messageBean.getText() : code));
            }

            @Override
            public void onProgress(int otaType, int progress) {
                handler.removeCallbacks(timeout);
                handler.postDelayed(timeout, TIMEOUT_MS);
                progressBar.setProgress(progress);
                stateText.setText("正在升级 " + progress + "%");
            }

            @Override
            public void onTimeout(int otaType) {
                showResult(false, "升级超时");
            }
        });
        handler.postDelayed(timeout, TIMEOUT_MS);
        ota.startOta();
    }

    private void showResult(boolean success, String text) {
        handler.removeCallbacks(timeout);
        if (ota != null) ota.setOtaListener(null);
        progressBar.setVisibility(success ? View.VISIBLE : View.GONE);
        if (success) progressBar.setProgress(100);
        stateText.setText(text);
        if (!success) upgradeButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(timeout);
        if (ota != null) ota.onDestroy();
        super.onDestroy();
    }
}
