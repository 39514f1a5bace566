package com.selsarix.tvpi.module.remote;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.selsarix.tvpi.R;
import com.selsarix.tvpi.module.remote.widget.CloudDeviceFragment;
import com.selsarix.tvpi.module.remote.widget.DeviceListFragment;

/**
 * The full connect screen: one tab lists the TVs found on this Wi-Fi (DeviceListFragment: scan,
 * pick, connect), the other the TVs connected before by their ID (CloudDeviceFragment, whose last
 * row adds one through IdConnectActivity). Either fragment closes the screen once a TV is
 * connected. Extra "fromMethod" says where it was opened from (as for ConnectDialogActivity).
 */
public class ConnectActivity extends AppCompatActivity {

    public static final String KEY_FROM_METHOD = "fromMethod";
    /** Extra: 1 opens on the TV-ID tab. */
    public static final String KEY_TAB = "tab";

    private static final String TAG_LAN = DeviceListFragment.NAME;
    private static final String TAG_CLOUD = CloudDeviceFragment.FRAGMENT_TAG;

    private TextView lanTab;
    private TextView cloudTab;
    private int fromMethod;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect);
        fromMethod = getIntent().getIntExtra(KEY_FROM_METHOD, -1);

        findViewById(R.id.connect_back_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        lanTab = findViewById(R.id.connect_tab_lan_tv);
        cloudTab = findViewById(R.id.connect_tab_cloud_tv);
        lanTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(0);
            }
        });
        cloudTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(1);
            }
        });
        showTab(getIntent().getIntExtra(KEY_TAB, 0));
    }

    public int getFromMethod() {
        return fromMethod;
    }

    /** 0: TVs on this Wi-Fi, 1: TVs by ID. Each fragment is made once and then shown or hidden. */
    private void showTab(int tab) {
        FragmentManager fm = getSupportFragmentManager();
        Fragment lan = fm.findFragmentByTag(TAG_LAN);
        Fragment cloud = fm.findFragmentByTag(TAG_CLOUD);
        androidx.fragment.app.FragmentTransaction ft = fm.beginTransaction();
        if (tab == 1) {
            if (cloud == null) {
                ft.add(R.id.connect_fragment_container, new CloudDeviceFragment(), TAG_CLOUD);
            } else {
                ft.show(cloud);
            }
            if (lan != null) {
                ft.hide(lan);
            }
        } else {
            if (lan == null) {
                ft.add(R.id.connect_fragment_container, new DeviceListFragment(), TAG_LAN);
            } else {
                ft.show(lan);
            }
            if (cloud != null) {
                ft.hide(cloud);
            }
        }
        ft.commitAllowingStateLoss();

        int on = getResources().getColor(R.color.c_7);
        int off = getResources().getColor(R.color.c_3);
        lanTab.setTextColor(tab == 1 ? off : on);
        cloudTab.setTextColor(tab == 1 ? on : off);
        lanTab.setSelected(tab != 1);
        cloudTab.setSelected(tab == 1);
    }
}
