package com.sf.ipcamera.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.sf.ipcamera.R;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.bean.DeviceBean;

/** Name, id and state of the camera given by the "devId" extra. */
public class DeviceInfoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ipc_device_info_activity);
        findViewById(R.id.ipcInfoBack).setOnClickListener(v -> finish());
        String devId = getIntent().getStringExtra("devId");
        DeviceBean bean = devId == null ? null : TuyaHomeSdk.getDataInstance().getDeviceBean(devId);
        TextView text = findViewById(R.id.ipcInfoText);
        if (bean == null) {
            text.setText("未找到设备");
            return;
        }
        boolean online = bean.getIsOnline() != null && bean.getIsOnline();
        text.setText("设备名称：" + bean.getName()
                + "\n设备ID：" + bean.getDevId()
                + "\n在线状态：" + (online ? "在线" : "离线"));
    }
}
