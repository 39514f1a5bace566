/*
 * Shows the first step of adding a camera, with three actions: go back, continue to
 * AddDeviceSecondActivity, or open a bottom-sheet tip dialog. The activity stays registered on
 * EventBus from onCreate to onDestroy, and it closes itself when an AlternateMessageHolder event
 * is posted. A pause submits an analytics event.
 */
package com.sf.ipcamera.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import com.sf.ipcamera.R;
import com.sf.ipcamera.model.AlternateMessageHolder;
import com.sf.ipcamera.utils.AnalyticsUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddDeviceFirstActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * 弹出 dialog
     */
    private void showWifiTipDialog() {
        final Dialog dialog = new Dialog(this, R.style.BottomDialog);
        @SuppressLint("InflateParams") View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_connect_wifi_tip, null);
        TextView tip = contentView.findViewById(R.id.tv_tip);
        // Html.fromHtml turns the font tag into a red span for part of the tip text.
        String text = "请按下重置按钮<font color='#ff0000'>5秒</font>左右，直到听到提示语音时松开";
        tip.setText(Html.fromHtml(text));
        dialog.setContentView(contentView);
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        // The layout params are read after setContentView, so they are not null. The width is set
        // to the full screen width so the bottom sheet spans the display.
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        contentView.setLayoutParams(layoutParams);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        dialog.show();
        // Tapping anywhere on the dialog's root layout closes the dialog.
        ConstraintLayout ll_dialog_connect_wifi_tip = contentView.findViewById(R.id.ll_dialog_connect_wifi_tip);
        ll_dialog_connect_wifi_tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 跳转到第二个页面
     */
    private void openSecondPage() {
        // No extras are passed; the second page starts from an empty intent.
        Intent intentTransfer = new Intent(this, AddDeviceSecondActivity.class);
        startActivity(intentTransfer);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_return_add_device_first_activity:
                //返回
                finish();
                break;
            case R.id.txt_listen_wifi_add_device_first_activity:
                //连接wifi
                openSecondPage();
                break;
            case R.id.txt_no_listen_wifi_add_device_first_activity:
                //听不到wifi
                showWifiTipDialog();
                break;
        }
    }

    @Subscribe
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_device_first);
        // Registration lets onFinishAddPageEvent receive events. It must be matched by the
        // unregister in onDestroy, or the bus keeps a reference to the destroyed activity.
        EventBus.getDefault().register(this);

        findViewById(R.id.img_return_add_device_first_activity).setOnClickListener(this);
        findViewById(R.id.txt_listen_wifi_add_device_first_activity).setOnClickListener(this);
        findViewById(R.id.txt_no_listen_wifi_add_device_first_activity).setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The analytics event is sent each time the activity pauses, including when it leaves the
        // screen for the second page.
        AnalyticsUtils.submit("mobile_bd_hpg_show");
    }

    /**
     * 收到消息 finish
     *
     * @param finishAddPageEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishAddPageEvent(AlternateMessageHolder finishAddPageEvent) {
        // Any posted AlternateMessageHolder closes this page. The event's contents are not read,
        // and the handler runs on the main thread.
        finish();
    }
}
