package com.sf.ipcamera.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sf.ipcamera.R;
import com.sf.ipcamera.adapter.AlarmMessageAdapter;
import com.sf.ipcamera.utils.ToastUtils;
import com.tuya.smart.android.camera.sdk.TuyaIPCSdk;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;
import com.tuya.smart.ipc.messagecenter.bean.CameraMessageBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Alarm messages (motion, sound, ...) of the given cameras, newest first, with a date header
 * wherever the day changes. A snapshot opens CameraMessagePreviewActivity; "check" opens the camera.
 */
public class AlarmDetectionActivity extends AppCompatActivity {
    private static final String EXTRA_DEV_IDS = "devIds";
    /** Messages of the last 7 days, at most this many per camera. */
    private static final int DAYS = 7;
    private static final int LIMIT = 50;

    private final List<CameraMessageBean> messages = new ArrayList<>();
    private final ArrayList<Integer> headerPositions = new ArrayList<>();
    private AlarmMessageAdapter adapter;
    private TextView emptyView;
    private int pending;

    public static void start(Context context, List<String> devIds) {
        Intent intent = new Intent(context, AlarmDetectionActivity.class);
        intent.putStringArrayListExtra(EXTRA_DEV_IDS, new ArrayList<>(devIds));
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ipc_alarm_detection_activity);
        findViewById(R.id.ipcAlarmBack).setOnClickListener(v -> finish());
        emptyView = findViewById(R.id.ipcAlarmEmpty);
        RecyclerView list = findViewById(R.id.ipcAlarmList);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AlarmMessageAdapter(this, messages, headerPositions);
        adapter.setListener(new AlarmMessageAdapter.OnMessageClickListener() {
            @Override
            public void onLongClick(CameraMessageBean bean) {
            }

            @Override
            public void onItemClick(CameraMessageBean bean, String name, String time) {
                openPreview(bean, name, time);
            }
        });
        list.setAdapter(adapter);
        ArrayList<String> devIds = getIntent().getStringArrayListExtra(EXTRA_DEV_IDS);
        queryMessages(devIds != null ? devIds : new ArrayList<>());
    }

    private void queryMessages(List<String> devIds) {
        pending = devIds.size();
        if (pending == 0 || TuyaIPCSdk.getMessage() == null) {
            showMessages(new ArrayList<>());
            return;
        }
        int end = (int) (System.currentTimeMillis() / 1000);
        int start = end - DAYS * 24 * 3600;
        List<CameraMessageBean> all = new ArrayList<>();
        for (String devId : devIds) {
            TuyaIPCSdk.getMessage().getAlarmDetectionMessageList(devId, start, end, null, 0, LIMIT,
                    new ITuyaResultCallback<List<CameraMessageBean>>() {
                        @Override
                        public void onSuccess(List<CameraMessageBean> result) {
                            if (result != null) all.addAll(result);
                            if (--pending == 0) showMessages(all);
                        }

                        @Override
                        public void onError(String errorCode, String errorMessage) {
                            ToastUtils.shortToast(AlarmDetectionActivity.this, errorMessage);
                            if (--pending == 0) showMessages(all);
                        }
                    });
        }
    }

    private void showMessages(List<CameraMessageBean> all) {
        if (isFinishing()) return;
        all.sort((a, b) -> Long.compare(b.getTime(), a.getTime()));
        messages.clear();
        messages.addAll(all);
        headerPositions.clear();
        String lastDay = null;
        for (int i = 0; i < messages.size(); i++) {
            String day = AlarmMessageAdapter.stampToDate(messages.get(i).getTime(), 1);
            if (!day.equals(lastDay)) headerPositions.add(i);
            lastDay = day;
        }
        adapter.updateAlarmDetectionMessage(messages);
        emptyView.setVisibility(messages.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void openPreview(CameraMessageBean bean, String name, String time) {
        String attachPics = bean.getAttachPics();
        if (attachPics == null) return;
        Intent intent = new Intent(this, CameraMessagePreviewActivity.class);
        intent.putExtra("TITLE", name);
        intent.putExtra("TIME", time);
        int at = attachPics.lastIndexOf('@');
        if (at >= 0) {
            intent.putExtra("URL", attachPics.substring(0, at));
            intent.putExtra("DECRYPTION", attachPics.substring(at + 1));
        } else {
            intent.putExtra("URL", attachPics);
            intent.putExtra("DECRYPTION", "");
        }
        startActivity(intent);
    }
}
