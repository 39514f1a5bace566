package com.selsarix.tvpi.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.selsarix.tvpi.R;
import com.selsarix.tvpi.module.mine.AboutActivity;
import com.selsarix.tvpi.module.mine.SettingActivity;
import com.selsarix.tvpi.views.webview.SimpleWebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** About (mine tab, settings, about): check for a new version against the backend; the privacy page. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {
    private AccountStandIn standIn;

    @Before
    public void setUp() throws Exception {
        standIn = new AccountStandIn();
    }

    @After
    public void tearDown() {
        standIn.close();
    }

    @Test
    public void newerVersionIsOfferedAndDownloaded() throws Exception {
        SettingActivity settings = AccountStandIn.startFromMineTab(R.id.mine_setting, SettingActivity.class);
        settings.findViewById(R.id.setting_about_rl).performClick();
        AboutActivity activity = AccountStandIn.follow(settings, AboutActivity.class);
        activity.findViewById(R.id.setting_rl_version).performClick();
        AccountStandIn.waitFor("offer", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(String.join(" ", com.selsarix.tvpi.AppRunner.texts(offer.getWindow().getDecorView())).contains("发现新版本 2.0.0"));
        offer.findViewById(R.id.btnR).performClick();
        Intent download = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("https://download.example/tvpi/tvpi-2.0.0.apk", download.getDataString());

        activity.findViewById(R.id.about_privacy_rl).performClick();
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        assertEquals(SimpleWebViewActivity.class.getName(), privacy.getComponent().getClassName());
    }

    @Test
    public void noNewerVersionSaysUpToDate() throws Exception {
        // the published version is the one in the manifest (code 100, name 1.0.0)
        standIn.data.getAsJsonObject("account").getAsJsonObject("latest_version").addProperty("version_code", 100);
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("1.0.0", ((TextView) activity.findViewById(R.id.setting_tv_version)).getText().toString());
        activity.findViewById(R.id.setting_rl_version).performClick();
        AccountStandIn.waitFor("toast", () -> "已是最新版本".equals(AccountStandIn.latestToast()));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
