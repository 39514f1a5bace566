package com.selsarix.tvpi.module.remote;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selsarix.delib.CommonSharedPreference;
import com.selsarix.delib.deservice.data.Device;
import com.selsarix.delib.deservice.data.ServicePoint;
import com.selsarix.tvpi.R;
import com.selsarix.tvpi.library.base.BaseApplication;
import com.selsarix.tvpi.library.utils.ToastHelper;

/**
 * Connect to a TV whose IP the user types (when the Wi-Fi scan does not find it). The TV is
 * dialled like a scanned one: the DE connect goes to that address with the TV's DE service, and
 * the result comes back through RemoteManager; a connected TV closes the screen.
 */
public class IPConnectActivity extends AppCompatActivity {

    /** The DE service every TV offers (what a search reply lists in servicesName). */
    private static final String DE_SERVICE = "ServerService";

    private EditText ipInput;
    private TextView connectButton;
    private View progressView;
    private Device pending;

    private final RemoteManager.DeviceConnectListener connectListener = new RemoteManager.DeviceConnectListener() {
        @Override
        public void onDeviceConnectResult(Device device, int status) {
            if (pending == null || device == null || !TextUtils.equals(pending.getIp(), device.getIp())) {
                return;
            }
            if (status == RemoteManager.STATUS_CONNECTED) {
                pending = null;
                ToastHelper.showGlobalShort(getString(R.string.connected_to) + device.getName(), true);
                finish();
            } else if (status == RemoteManager.STATUS_CONNECT_FAILED || status == RemoteManager.STATUS_CONNECT_REFUSED) {
                pending = null;
                showProgress(false);
                ToastHelper.showGlobalShort(getString(status == RemoteManager.STATUS_CONNECT_REFUSED
                        ? R.string.connect_refused : R.string.connect_failed), false);
            }
        }

        @Override
        public void onDeviceActive(Device device, int status) {
        }

        @Override
        public void onDeviceInactive(Device device, int status) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ip_connect);
        findViewById(R.id.ip_connect_back_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ipInput = findViewById(R.id.ip_connect_input);
        progressView = findViewById(R.id.ip_connect_progress);
        connectButton = findViewById(R.id.ip_connect_button);
        connectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                connect(ipInput.getText().toString().trim());
            }
        });

        Device last = CommonSharedPreference.getDeviceInfoFromHistory(this);
        if (last != null && !TextUtils.isEmpty(last.getIp())) {
            ipInput.setText(last.getIp());
        }
        RemoteManager.getInstance(BaseApplication.getContext()).addDeviceConnectCallback(connectListener);
    }

    @Override
    protected void onDestroy() {
        RemoteManager.getInstance(BaseApplication.getContext()).removeDeviceConnectCallback(connectListener);
        super.onDestroy();
    }

    private void connect(String ip) {
        if (!Patterns.IP_ADDRESS.matcher(ip).matches()) {
            ToastHelper.showGlobalShort(getString(R.string.ip_connect_invalid), false);
            return;
        }
        if (pending != null) {
            return;
        }
        pending = deviceAt(ip);
        showProgress(true);
        RemoteManager.getInstance(BaseApplication.getContext()).connectDevice(pending);
    }

    /** A TV at this address as a scan would have listed it (name unknown, shown as the IP). */
    static Device deviceAt(String ip) {
        ServicePoint point = new ServicePoint();
        point.spDesc = ip;
        point.spName = ip + "|androidTV|" + ip;
        point.version = "1";
        Device device = new Device(point);
        device.initService(DE_SERVICE);
        return device;
    }

    private void showProgress(boolean show) {
        progressView.setVisibility(show ? View.VISIBLE : View.GONE);
        connectButton.setText(show ? "" : getString(R.string.ip_connect_button));
        connectButton.setEnabled(!show);
    }
}
