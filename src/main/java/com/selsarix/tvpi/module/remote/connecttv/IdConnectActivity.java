package com.selsarix.tvpi.module.remote.connecttv;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.selsarix.delib.deservice.data.Device;
import com.selsarix.tvpi.R;
import com.selsarix.videocall.rtm.util.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * Connect to a TV by its ID through the cloud: hosts IdInputFragment (type the ID, online check).
 * A TV that answers online is posted by the fragment as a Device; it is kept here in the ID
 * history (WEB_REMOTE_HISTORY_DEVICE) that the TV-ID tab of the connect screen lists.
 */
public class IdConnectActivity extends AppCompatActivity {

    public static final String HISTORY_KEY = "WEB_REMOTE_HISTORY_DEVICE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_id_connect);
        findViewById(R.id.id_connect_back_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(R.id.id_connect_fragment_container, new IdInputFragment())
                    .commit();
        }
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /** A TV connected by its ID (posted on the thread of the online check's reply). */
    public void onEvent(Device device) {
        if (device != null && !TextUtils.isEmpty(device.getActiveId())) {
            addToHistory(device.getActiveId());
        }
    }

    private void addToHistory(String activeId) {
        List<Device> list = PreferenceHelper.getList(this, HISTORY_KEY);
        if (list == null) {
            list = new ArrayList<>();
        }
        for (Device d : list) {
            if (activeId.equals(d.mActiveId)) {
                return;
            }
        }
        Device entry = new Device();
        entry.setActiveId(activeId);
        entry.setName("\u5ba2\u5385\u7535\u89c6");
        entry.setModel("\u672a\u77e5");
        list.add(entry);
        PreferenceHelper.putList(this, HISTORY_KEY, new ArrayList<>(list));
    }
}
