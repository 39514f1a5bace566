package com.selsarix.tvpi.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.selsarix.tvpi.library.data.user.UserInfoCenter;
import com.selsarix.tvpi.module.login.ThirdPartyLogin;
import com.selsarix.videocall.rtm.util.PreferenceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** WeChat/QQ sign-in on a host without either app: a temp code is issued, WeChat is not there, no token comes. */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginTest {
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
    public void wechatNotInstalled_tempCodeNeverSignsIn() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ThirdPartyLogin login = new ThirdPartyLogin(activity);
        login.loginByWechat();
        AccountStandIn.waitFor("temp code", () -> !PreferenceHelper.getString(activity, "THIRD_LOGIN_TEMP_CODE").isEmpty());
        String tempCode = PreferenceHelper.getString(activity, "THIRD_LOGIN_TEMP_CODE");
        assertEquals(true, standIn.state("temp_codes").has(tempCode));

        final String[] failure = new String[1];
        login.getThirdLoginResult(new ThirdPartyLogin.LoginCallback() {
            @Override
            public void onSuccess(String account) {
                failure[0] = "signed in";
            }

            @Override
            public void onFailed(String errorMsg) {
                failure[0] = errorMsg;
            }
        });
        AccountStandIn.waitFor("answer", () -> failure[0] != null);
        assertEquals("Response access token is empty", failure[0]);
        assertFalse(UserInfoCenter.getInstance().isLogin());
    }
}
