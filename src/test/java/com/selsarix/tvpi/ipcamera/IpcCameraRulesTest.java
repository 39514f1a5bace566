package com.selsarix.tvpi.ipcamera;

import static com.selsarix.tvpi.ipcamera.IpcCameraJobsTest.*;
import static com.selsarix.tvpi.ipcamera.IpcTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.sf.ipcamera.R;
import com.sf.ipcamera.activity.AddDeviceSuccessActivity;
import com.sf.ipcamera.activity.AddDeviceThirdActivity;
import com.sf.ipcamera.activity.AddingDeviceActivity;
import com.sf.ipcamera.module.list.IpcDeviceListActivity;
import com.sf.ipcamera.module.monitor.IpcMonitorActivity;
import com.sf.ipcamera.module.playback.IpcPlaybackActivity;
import com.sf.ipcamera.module.playback.IpcSdcardInfoActivity;
import com.sf.ipcamera.module.setting.IpcSettingActivity;
import com.tuya.smart.android.device.enums.TimerDeviceTypeEnum;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.bean.Timer;
import com.tuya.smart.sdk.bean.TimerTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Rules, branches and error paths of the camera module. */
@RunWith(RobolectricTestRunner.class)
public class IpcCameraRulesTest {

    @Test
    public void aFifthCameraIsRefused() {
        IpcDeviceListActivity list = openList("rule-fifth");
        Intent third = new Intent(app(), AddDeviceThirdActivity.class)
                .putExtra("wifiName", "home-wifi").putExtra("wifiPwd", "secret123");
        Robolectric.buildActivity(AddDeviceThirdActivity.class, third).setup();
        idle(4000);
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        assertTrue(waitFor(() -> texts(rv).size() > 0 && rv.getAdapter().getItemCount() == 4 && cameras().size() == 4, 3000));
        while (shadowOf(list).getNextStartedActivity() != null) {
            // drop what the list started before
        }
        list.findViewById(R.id.imgAddDevice).performClick();
        assertEquals("当前设备已满，可移除后再添加", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void theAddResultOpensOnceThoughTheUserComesBackToTheAddingPage() {
        openList("rule-result-once");
        Intent third = new Intent(app(), AddDeviceThirdActivity.class)
                .putExtra("wifiName", "home-wifi").putExtra("wifiPwd", "secret123");
        Activity qr = Robolectric.buildActivity(AddDeviceThirdActivity.class, third).setup().get();
        qr.findViewById(R.id.btn_listen_tip_add_device_third_activity).performClick();
        ActivityController<AddingDeviceActivity> adding = Robolectric.buildActivity(AddingDeviceActivity.class, nextStarted(qr)).setup();
        idle(4000); // the camera scans the code and joins the home
        Intent result = nextStarted(adding.get());
        assertEquals(AddDeviceSuccessActivity.class.getName(), result.getComponent().getClassName());
        // back from the result page
        adding.pause().stop().restart().resume();
        idle(500);
        assertNull(nextStarted(adding.get()));
    }

    @Test
    public void aCameraNeedingAForcedUpgradeStaysClosedWhenTheUpgradeIsDeclined() {
        IpcDeviceListActivity list = openList("rule-forced");
        tapItem(list, 1); // 门口
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 2000));
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "暂不升级").performClick();
        idle(1000);
        assertNull("monitor not opened", shadowOf(list).getNextStartedActivity());
        // asking again gives the same prompt: the camera still needs its upgrade
        tapItem(list, 1);
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog().isShowing(), 2000));
        assertNotNull(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "升级"));
    }

    @Test
    public void withoutAnAppUserTheCameraCloudRefusesSignInAndTheListFails() {
        signInAppUser(null);
        Activity host = hostScreen();
        IpcDeviceListActivity.start(host);
        IpcDeviceListActivity list = follow(host, IpcDeviceListActivity.class);
        idle(2000);
        assertFalse(TuyaHomeSdk.getUserInstance().isLogin());
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        assertNull(rv.getAdapter());
        View state = list.findViewById(R.id.ipcLoadStateView);
        assertEquals(View.VISIBLE, state.getVisibility());
    }

    @Test
    public void aSleepingCameraShowsPrivateModeAndRefusesPanTilt() {
        IpcDeviceListActivity list = openList("rule-sleep");
        String devId = devIdAt(list, "客厅");
        IpcMonitorActivity monitor = openCamera(list, 0);
        // another phone of the user puts the camera to sleep
        boolean[] done = new boolean[1];
        TuyaHomeSdk.newDeviceInstance(devId).publishDps("{\"105\":true}", new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                fail(error);
            }

            @Override
            public void onSuccess() {
                done[0] = true;
            }
        });
        View privateLayout = monitor.findViewById(R.id.privateModeLayout);
        assertTrue(waitFor(() -> done[0] && privateLayout.getVisibility() == View.VISIBLE, 2000));
        View up = monitor.findViewById(R.id.btnUp);
        long t = SystemClock.uptimeMillis();
        up.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        idle(500);
        assertEquals("设备正在休眠中", ShadowToast.getTextOfLatestToast());
        assertEquals("0", dp(devId, "119"));
    }

    @Test
    public void anOfflineCameraEndsInTheLoadFailedStateAfterTwoRetries() {
        IpcDeviceListActivity list = openList("rule-offline");
        tapItem(list, 2); // 卧室 is offline
        assertTrue(waitFor(() -> shadowOf(list).peekNextStartedActivity() != null, 3000));
        IpcMonitorActivity monitor = follow(list, IpcMonitorActivity.class);
        View failed = monitor.findViewById(R.id.loadFailedLayout);
        assertTrue(waitFor(() -> failed.getVisibility() == View.VISIBLE, 20_000));
    }

    @Test
    public void firstSettingsVisitCreatesThePrivateModeTimersSwitchedOff() {
        IpcDeviceListActivity list = openList("rule-timers");
        String devId = devIdAt(list, "客厅");
        IpcMonitorActivity monitor = openCamera(list, 0);
        monitor.findViewById(R.id.imgSetting).performClick();
        follow(monitor, IpcSettingActivity.class);
        idle(3000);
        TimerTask[] task = new TimerTask[1];
        TuyaHomeSdk.getTimerInstance().getTimerList("PrivateModeTask", devId, TimerDeviceTypeEnum.DEVICE,
                new ITuyaDataCallback<TimerTask>() {
                    @Override
                    public void onSuccess(TimerTask result) {
                        task[0] = result;
                    }

                    @Override
                    public void onError(String errorCode, String errorMessage) {
                        fail(errorMessage);
                    }
                });
        waitFor(() -> task[0] != null, 1000);
        List<Timer> timers = task[0].getTimerList();
        assertEquals(2, timers.size());
        for (Timer timer : timers) assertEquals(0, timer.getStatus());
    }

    @Test
    public void aCardReportingNoCapacityOpensItsInfoWithAnEmptyBar() {
        IpcDeviceListActivity list = openList("rule-empty-card");
        String devId = devIdAt(list, "客厅");
        IpcMonitorActivity monitor = openCamera(list, 0);
        TuyaHomeSdk.newDeviceInstance(devId).publishDps("{\"109\":\"0|0|0\"}", null);
        assertTrue(waitFor(() -> "0|0|0".equals(dp(devId, "109")), 1000));
        monitor.findViewById(R.id.playbackLayout).performClick();
        IpcPlaybackActivity playback = follow(monitor, IpcPlaybackActivity.class);
        idle(3000);
        playback.findViewById(R.id.txtSdcardSpace).performClick();
        IpcSdcardInfoActivity info = follow(playback, IpcSdcardInfoActivity.class);
        assertEquals(0, ((ProgressBar) info.findViewById(R.id.pbSpaceProgress)).getProgress());
    }
}
