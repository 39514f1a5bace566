package com.selsarix.tvpi.ipcamera;

import static com.selsarix.tvpi.ipcamera.IpcTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selsarix.tvpi.home.HomeActivity;
import com.selsarix.tvpi.module.mine.MineFragment;
import com.selsarix.tvpi.module.mine.SettingActivity;
import com.selsarix.tvpi.views.webview.SimpleWebViewActivity;
import com.sf.ipcamera.R;
import com.sf.ipcamera.activity.AlarmDetectionActivity;
import com.sf.ipcamera.activity.CameraMessagePreviewActivity;
import com.sf.ipcamera.manager.TuyaHomeCache;
import com.sf.ipcamera.module.list.IpcDeviceListActivity;
import com.sf.ipcamera.module.monitor.IpcMonitorActivity;
import com.sf.ipcamera.module.playback.IpcPlaybackActivity;
import com.sf.ipcamera.module.playback.IpcSdcardInfoActivity;
import com.sf.ipcamera.module.setting.IpcSettingActivity;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.bean.DeviceBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * One test per job of the camera module, each started from its entry IpcDeviceListActivity.start: nothing in
 * the app opens it (no tab, tile, route or remote button), so a plain host screen starts it. The log-out
 * runs from the launcher (mine tab, settings), where the app joins the module's log-out.
 */
@RunWith(RobolectricTestRunner.class)
public class IpcCameraJobsTest {

    /** Signs in the app user, opens the camera list and waits until the cameras are shown. */
    static IpcDeviceListActivity openList(String openId) {
        signInAppUser(openId);
        Activity host = hostScreen();
        IpcDeviceListActivity.start(host);
        IpcDeviceListActivity list = follow(host, IpcDeviceListActivity.class);
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        assertTrue("camera list loaded", waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() >= 4, 5000));
        layout(rv);
        return list;
    }

    static void tapItem(IpcDeviceListActivity list, int position) {
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        layout(rv);
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Opens the camera at the position and waits for its live picture. */
    static IpcMonitorActivity openCamera(IpcDeviceListActivity list, int position) {
        tapItem(list, position);
        assertTrue(waitFor(() -> shadowOf(list).peekNextStartedActivity() != null, 3000));
        IpcMonitorActivity monitor = follow(list, IpcMonitorActivity.class);
        View loading = monitor.findViewById(R.id.loadingLayout);
        View failed = monitor.findViewById(R.id.loadFailedLayout);
        assertTrue("live preview ready", waitFor(() -> loading.getVisibility() != View.VISIBLE
                && failed.getVisibility() != View.VISIBLE, 5000));
        return monitor;
    }

    static String devIdAt(IpcDeviceListActivity list, String name) {
        for (DeviceBean d : cameras()) {
            if (name.equals(d.getName())) return d.getDevId();
        }
        throw new AssertionError("no camera " + name);
    }

    static List<DeviceBean> cameras() {
        List<DeviceBean>[] out = new List[1];
        TuyaHomeSdk.newHomeInstance(TuyaHomeCache.INSTANCE.getCurrHomeBean().getHomeId()).getHomeDetail(
                new com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback() {
                    @Override
                    public void onSuccess(com.tuya.smart.home.sdk.bean.HomeBean bean) {
                        out[0] = bean.getDeviceList();
                    }

                    @Override
                    public void onError(String errorCode, String errorMsg) {
                        fail(errorMsg);
                    }
                });
        waitFor(() -> out[0] != null, 1000);
        return out[0];
    }

    static Object dp(String devId, String dpId) {
        return TuyaHomeSdk.getDataInstance().getDeviceBean(devId).getDps().get(dpId);
    }

    @Test
    public void signsInWithTheAppUserAndOutOnLogout() {
        IpcDeviceListActivity list = openList("job-login");
        assertTrue(TuyaHomeSdk.getUserInstance().isLogin());
        assertEquals("myhome", TuyaHomeCache.INSTANCE.getCurrHomeBean().getName());

        // log-out as the user does it: the launcher, its mine tab, settings, log out, confirm
        ShadowSettings.setCanDrawOverlays(true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(com.selsarix.tvpi.R.id.ll_mine).performClick();
        home.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof MineFragment).findFirst().get()
                .getView().findViewById(com.selsarix.tvpi.R.id.mine_setting).performClick();
        SettingActivity settings = follow(home, SettingActivity.class);
        settings.findViewById(com.selsarix.tvpi.R.id.setting_logout_rl).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.selsarix.tvpi.R.id.btnL).performClick();
        assertTrue(waitFor(() -> !TuyaHomeSdk.getUserInstance().isLogin(), 5000));
        assertNull(TuyaHomeCache.INSTANCE.getCurrHomeBean());
    }

    @Test
    public void listsTheCamerasWithTheirStateAndTheAddTile() {
        IpcDeviceListActivity list = openList("job-list");
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        List<String> shown = texts(rv);
        assertTrue(shown.toString(), shown.containsAll(List.of("客厅", "门口", "卧室")));
        assertEquals(2, shown.stream().filter("在线"::equals).count());
        assertEquals(1, shown.stream().filter("离线"::equals).count());
        assertEquals(4, rv.getAdapter().getItemCount()); // three cameras + the add tile
    }

    @Test
    public void watchesLiveMutesAndSwitchesClarity() {
        IpcDeviceListActivity list = openList("job-live");
        IpcMonitorActivity monitor = openCamera(list, 0);
        TextView signal = monitor.findViewById(R.id.txtSignal);
        assertTrue("Wi-Fi signal shown", waitFor(() -> "网络强度:中".equals(signal.getText().toString()), 2000)); // 78 %
        int mute = monitor.getMuteState();
        monitor.findViewById(R.id.imgMute).performClick();
        assertTrue(waitFor(() -> monitor.getMuteState() != mute, 2000));
        int clarity = monitor.getClarity();
        monitor.findViewById(R.id.imgClarity).performClick();
        assertTrue(waitFor(() -> monitor.getClarity() != clarity, 2000));
    }

    @Test
    public void talksPansAndSwitchesNightVision() {
        shadowOf(app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        IpcDeviceListActivity list = openList("job-talk");
        String devId = devIdAt(list, "客厅");
        IpcMonitorActivity monitor = openCamera(list, 0);

        monitor.findViewById(R.id.audioLayout).performClick();
        assertTrue("talking", waitFor(monitor::isInitialized, 2000));
        monitor.findViewById(R.id.audioLayout).performClick();
        assertTrue("talk stopped", waitFor(() -> !monitor.isInitialized(), 2000));

        View down = monitor.findViewById(R.id.btnDown);
        long t = SystemClock.uptimeMillis();
        down.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue(waitFor(() -> "4".equals(dp(devId, "119")), 2000));
        down.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 1, 1, 0));
        assertTrue(waitFor(() -> Boolean.TRUE.equals(dp(devId, "116")), 2000));

        monitor.findViewById(R.id.imgNightVision).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.findViewById(R.id.ll_open_night_vision_dialog).performClick();
        assertTrue(waitFor(() -> "2".equals(dp(devId, "108")), 2000));
    }

    /** The camera's session has dropped: a tap on talk says it failed and the button is usable again, off. */
    @Test
    public void talkThatFailsToStartLeavesTheButtonOff() {
        shadowOf(app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        IpcDeviceListActivity list = openList("job-talk-fail");
        IpcMonitorActivity monitor = openCamera(list, 0);
        monitor.getCameraP2P$tvpi().disconnect(null); // the stand-in fails talk requests without a session

        View audio = monitor.findViewById(R.id.audioLayout);
        audio.performClick();
        assertTrue(waitFor(() -> "语音通话操作失败".equals(ShadowToast.getTextOfLatestToast()), 2000));
        assertFalse(monitor.isInitialized());
        assertTrue("not left in progress", audio.isEnabled());
        assertFalse("shown off", audio.isSelected());
    }

    @Test
    public void talkWithTheMicrophoneRefusedForGoodTellsWhereToGrantIt() {
        IpcDeviceListActivity list = openList("job-mic");
        IpcMonitorActivity monitor = openCamera(list, 0);
        monitor.findViewById(R.id.audioLayout).performClick();
        idle(500);
        // refused for good: the system asks no more, so the app says where to grant it
        monitor.findViewById(R.id.audioLayout).performClick();
        assertTrue(waitFor(() -> "在设置-应用-电视派-权限开启麦克风权限".equals(ShadowToast.getTextOfLatestToast()), 2000));
    }

    @Test
    public void playsBackSdCardRecordingsAndFormatsTheCard() {
        IpcDeviceListActivity list = openList("job-playback");
        String devId = devIdAt(list, "客厅");
        IpcMonitorActivity monitor = openCamera(list, 0);
        monitor.findViewById(R.id.playbackLayout).performClick();
        IpcPlaybackActivity playback = follow(monitor, IpcPlaybackActivity.class);
        idle(3000);
        View root = playback.getWindow().getDecorView();
        assertNotNull("SD-card tab only (cloud not bought)", findText(root, "视频回放"));
        assertNull(findText(root, "云存储"));
        View retry = playback.findViewById(R.id.img_camera_preview_retry_layout);
        assertTrue(retry == null || retry.getVisibility() != View.VISIBLE);

        // SD-card info and format
        playback.findViewById(R.id.txtSdcardSpace).performClick();
        IpcSdcardInfoActivity info = follow(playback, IpcSdcardInfoActivity.class);
        TextView used = info.findViewById(R.id.txtUsedSpace);
        assertFalse(used.getText().toString().contains("0 B"));
        info.findViewById(R.id.txtFormatSpace).performClick();
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "是").performClick();
        assertTrue(waitFor(() -> Integer.valueOf(100).equals(dp(devId, "117")), 5000));
        assertTrue(String.valueOf(dp(devId, "109")).contains("|0|"));
    }

    @Test
    public void cloudStorageIsNotBoughtAndThePurchaseStaysUnpaid() {
        IpcDeviceListActivity list = openList("job-cloud");
        IpcMonitorActivity monitor = openCamera(list, 0);
        monitor.findViewById(R.id.playbackLayout).performClick();
        IpcPlaybackActivity playback = follow(monitor, IpcPlaybackActivity.class);
        idle(1000);
        assertNull(findText(playback.getWindow().getDecorView(), "云存储"));
        playback.findViewById(R.id.txtSdcardSpace).performClick();
        IpcSdcardInfoActivity info = follow(playback, IpcSdcardInfoActivity.class);
        info.findViewById(R.id.txtBuyCloudStorage).performClick();
        idle(1000);
        // still not bought: a new playback screen shows no cloud tab
        monitor.findViewById(R.id.playbackLayout).performClick();
        IpcPlaybackActivity again = follow(monitor, IpcPlaybackActivity.class);
        idle(1000);
        assertNull(findText(again.getWindow().getDecorView(), "云存储"));
    }

    @Test
    public void changesSettings() {
        IpcDeviceListActivity list = openList("job-settings");
        String devId = devIdAt(list, "客厅");
        IpcMonitorActivity monitor = openCamera(list, 0);
        monitor.findViewById(R.id.imgSetting).performClick();
        IpcSettingActivity settings = follow(monitor, IpcSettingActivity.class);
        idle(3000);
        // time watermark toggles dp 104
        Object before = dp(devId, "104");
        clickSwitch(settings.findViewById(R.id.rowTimeWatermark));
        assertTrue(waitFor(() -> !before.equals(dp(devId, "104")), 2000));
        // rename
        settings.findViewById(R.id.rowDeviceName).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        EditText edit = firstEdit(d.getWindow().getDecorView());
        edit.setText("书房");
        findText(d.getWindow().getDecorView(), "确定").performClick();
        assertTrue(waitFor(() -> "书房".equals(TuyaHomeSdk.getDataInstance().getDeviceBean(devId).getName()), 2000));
    }

    static void clickSwitch(View row) {
        View sw = findClickableSwitch(row);
        (sw != null ? sw : row).performClick();
    }

    private static View findClickableSwitch(View v) {
        if (v instanceof android.widget.CompoundButton) return v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = findClickableSwitch(g.getChildAt(i));
                if (f != null) return f;
            }
        }
        return null;
    }

    static EditText firstEdit(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                EditText f = firstEdit(g.getChildAt(i));
                if (f != null) return f;
            }
        }
        return null;
    }

    @Test
    public void upgradesFirmwareThenOpensTheCamera() {
        IpcDeviceListActivity list = openList("job-ota");
        tapItem(list, 1); // 门口 needs a forced upgrade
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 2000));
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "升级").performClick();
        assertTrue("progress shown", waitFor(() -> texts(list.findViewById(R.id.recyclerView)).contains("升级中"), 3000));
        assertTrue("upgrade done", waitFor(() -> "门口 升级完成".equals(ShadowToast.getTextOfLatestToast()), 10_000));
        idle(500);
        tapItem(list, 1);
        assertTrue(waitFor(() -> shadowOf(list).peekNextStartedActivity() != null, 2000));
        assertEquals(IpcMonitorActivity.class.getName(), nextStarted(list).getComponent().getClassName());
    }

    @Test
    public void readsAlarmMessages() {
        IpcDeviceListActivity list = openList("job-alarm");
        list.findViewById(R.id.imgMsg).performClick();
        AlarmDetectionActivity alarms = follow(list, AlarmDetectionActivity.class);
        idle(1000);
        RecyclerView rv = alarms.findViewById(R.id.ipcAlarmList);
        layout(rv);
        List<String> shown = texts(rv);
        assertTrue(shown.toString(), shown.stream().anyMatch(s -> s.contains("检测到画面变化")));
        assertEquals(View.GONE, alarms.findViewById(R.id.ipcAlarmEmpty).getVisibility());

        // a snapshot opens its preview, titled with the message type
        View row = rv.findViewHolderForAdapterPosition(0).itemView;
        row.findViewById(R.id.iv_time_range_snapshot).performClick();
        CameraMessagePreviewActivity preview = follow(alarms, CameraMessagePreviewActivity.class);
        assertEquals(((TextView) row.findViewById(R.id.tv_alarm_detection_description)).getText().toString(),
                ((TextView) preview.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void claimsTheVipMembershipAndShowsItsPage() {
        IpcDeviceListActivity list = openList("job-vip");
        list.findViewById(R.id.txtIpcVip).performClick();
        assertTrue(waitFor(() -> shadowOf(list).peekNextStartedActivity() != null, 2000));
        Intent page = nextStarted(list);
        assertEquals(SimpleWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra(SimpleWebViewActivity.KEY_URL).startsWith("https://"));
    }

    @Test
    public void addsACameraByQrCodePairing() {
        IpcDeviceListActivity list = openList("job-add");
        tapItem(list, 3); // the add tile
        Intent first = nextStarted(list);
        assertEquals(com.sf.ipcamera.activity.AddDeviceFirstActivity.class.getName(), first.getComponent().getClassName());
        // the Wi-Fi screen hands its SSID and password to the QR-code screen
        Intent third = new Intent(app(), com.sf.ipcamera.activity.AddDeviceThirdActivity.class)
                .putExtra("wifiName", "home-wifi").putExtra("wifiPwd", "secret123");
        Activity qr = org.robolectric.Robolectric.buildActivity(com.sf.ipcamera.activity.AddDeviceThirdActivity.class, third).setup().get();
        idle(500);
        android.widget.ImageView code = qr.findViewById(R.id.img_qr_code_add_device_third_activity);
        assertNotNull("QR code shown", code.getDrawable());
        idle(4000); // the camera scans the code and joins the home
        assertEquals(4, cameras().size());
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        assertTrue("list reloaded without the add tile", waitFor(() -> rv.getAdapter().getItemCount() == 4
                && texts(rv).contains(com.tuya.smart.android.common.utils.TuyaStandInCloud.ADDED_CAMERA_NAME), 3000));
    }
}
