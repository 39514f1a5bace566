package com.selsarix.tvpi.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsarix.tvpi.AppRunner;
import com.selsarix.tvpi.R;
import com.selsarix.tvpi.library.data.user.UserInfoCenter;
import com.selsarix.tvpi.module.login.SelsarixLoginActivity;
import com.selsarix.tvpi.module.mine.MineFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Sign in from the mine tab against the stand-in: phone + image captcha + SMS code, or account + password. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private static final String PHONE = "13800138000";
    private AccountStandIn standIn;

    @BeforeClass
    public static void host() {
        AppRunner.hostBindsServices();
    }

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
    public void smsCodeSignInFromMineTab_wrongCodeRefused() throws Exception {
        ActivityController<? extends Activity> home = AppRunner.start("", "");
        MineFragment mine = AccountStandIn.openMineTab(home.get());
        TextView name = mine.getView().findViewById(R.id.mine_user_name);
        assertEquals("登录/注册", name.getText().toString());

        mine.getView().findViewById(R.id.mine_user_ll).performClick();
        Intent toLogin = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(SelsarixLoginActivity.class.getName(), toLogin.getComponent().getClassName());
        ActivityController<SelsarixLoginActivity> login = Robolectric.buildActivity(SelsarixLoginActivity.class, toLogin).setup();
        SelsarixLoginActivity activity = login.get();

        // The image captcha arrives; the user reads it and asks for the SMS code.
        AccountStandIn.waitFor("image captcha", () -> ((ImageView) activity.findViewById(R.id.login_img_captcha)).getDrawable() != null);
        String imageText = standIn.state("captchas").entrySet().iterator().next().getValue().getAsString();
        ((EditText) activity.findViewById(R.id.login_phone_number_edt)).setText(PHONE);
        ((EditText) activity.findViewById(R.id.login_img_captcha_edt)).setText(imageText);
        TextView getCode = activity.findViewById(R.id.login_tv_get_captcha);
        assertTrue(getCode.isEnabled());
        getCode.performClick();
        AccountStandIn.waitFor("SMS code", () -> standIn.state("sms_outbox").has(PHONE)
                && "验证码已发送".equals(AccountStandIn.latestToast()));
        String smsCode = standIn.state("sms_outbox").get(PHONE).getAsString();

        // A wrong code is refused and nobody is signed in.
        String wrong = smsCode.equals("111111") ? "222222" : "111111";
        ((EditText) activity.findViewById(R.id.login_captcha_edt)).setText(wrong);
        activity.findViewById(R.id.login_tv_login).performClick();
        AccountStandIn.waitFor("refusal", () -> "验证码错误".equals(AccountStandIn.latestToast()));
        assertFalse(UserInfoCenter.getInstance().isLogin());
        assertFalse(activity.isFinishing());

        // The right code signs the user in: token, user record and video-call identity are stored,
        // and the message service (bound by the host at start-up) logs in with the RTM token; the page closes then.
        ((EditText) activity.findViewById(R.id.login_captcha_edt)).setText(smsCode);
        activity.findViewById(R.id.login_tv_login).performClick();
        AccountStandIn.waitFor("the page closes once the message service reports in", activity::isFinishing);
        assertTrue(UserInfoCenter.getInstance().isLogin());
        assertEquals("电视派用户", UserInfoCenter.getInstance().getSelsarixUserInfo().getNick_name());
        assertTrue(UserInfoCenter.getInstance().getAgoraUserInfo().rtmToken.startsWith("rtm-yx-100001-"));
        assertEquals(0, standIn.state("sms_codes").size());

        // Back on the mine tab: the user and the videos pushed to the TV.
        home.pause().resume();
        assertEquals("电视派用户", name.getText().toString());
        AccountStandIn.waitFor("push history", () -> mine.getView().findViewById(R.id.mine_push_history_list).getVisibility() == android.view.View.VISIBLE);
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        Intent intent = new Intent().putExtra(SelsarixLoginActivity.IN_CAPTCHA_KEY, false);
        intent.setClassName(org.robolectric.RuntimeEnvironment.getApplication(), SelsarixLoginActivity.class.getName());
        SelsarixLoginActivity activity = Robolectric.buildActivity(SelsarixLoginActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.login_account_edit)).setText("tvpi_demo");
        ((EditText) activity.findViewById(R.id.login_pwd_edt)).setText("not-the-password");
        activity.findViewById(R.id.login_tv_login).performClick();
        AccountStandIn.waitFor("refusal", () -> "账号或密码错误".equals(AccountStandIn.latestToast()));
        assertFalse(UserInfoCenter.getInstance().isLogin());
        assertEquals(0, standIn.state("tokens").size());
        assertFalse(activity.isFinishing());
    }
}
