package com.selsarix.tvpi.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.Switch;

import com.selsarix.tvpi.AppRunner;
import com.selsarix.tvpi.R;
import com.selsarix.tvpi.library.data.user.UserInfoCenter;
import com.selsarix.tvpi.module.mine.SettingActivity;
import com.selsarix.videocall.rtm.util.PreferenceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Settings (from the mine tab): the screenshot watermark switch, and log out (confirm, server logout, local sign-out). */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private AccountStandIn standIn;

    @Before
    public void setUp() throws Exception {
        standIn = new AccountStandIn();
        UserInfoCenter.getInstance().clearUserInfo();
    }

    @After
    public void tearDown() {
        standIn.close();
    }

    @Test
    public void logOutSignsOutHereAndOnTheServer() throws Exception {
        String token = standIn.signInDemoUser();
        SettingActivity activity = AccountStandIn.startFromMineTab(R.id.mine_setting, SettingActivity.class);
        View logout = activity.findViewById(R.id.setting_logout_rl);
        assertEquals(View.VISIBLE, logout.getVisibility());

        Switch watermark = activity.findViewById(R.id.setting_screenshot_watermark_switch);
        assertTrue(watermark.isChecked());
        watermark.performClick();
        assertFalse(PreferenceHelper.getBoolean(activity, "SCREENSHOT_WATERMARK", true));

        logout.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        confirm.findViewById(R.id.btnL).performClick();
        assertTrue(activity.isFinishing());
        assertFalse(UserInfoCenter.getInstance().isLogin());
        AccountStandIn.waitFor("server logout", () -> !standIn.state("tokens").has(token));
    }

    @Test
    public void signedOutShowsNoLogoutRow() throws Exception {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.setting_logout_rl).getVisibility());
        View window = activity.getWindow().getDecorView();
        assertTrue(AppRunner.texts(window).contains("QQ群:10000"));
        assertTrue(AppRunner.texts(window).contains("设置"));
        assertTrue(AppRunner.tap(window, activity.findViewById(R.id.title_btn_left)));
        assertTrue(activity.isFinishing());
    }
}
