/*
 * Builds the settings screen: an about link, a contact row that copies the QQ group number to the
 * clipboard, a logout row behind a confirm dialog, and a screenshot watermark switch. The switch
 * state is stored in preferences and reported to Umeng analytics. The logout row is shown only
 * while logged in, and this is rechecked on every resume. Logout runs from the row, to
 * showLogoutDialog, to logout, which sends the server request, clears local state through
 * LogoutHelper and finishes the screen.
 */
package com.selsarix.tvpi.module.mine;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.wellaren.videocall.util.LogoutHelper;
import com.selsarix.tvpi.R;
import com.selsarix.tvpi.base.BaseActionBarActivity;
import com.selsarix.tvpi.library.base.BaseApplication;
import com.selsarix.tvpi.library.base.Logger2;
import com.selsarix.tvpi.library.data.user.UserInfoCenter;
import com.selsarix.tvpi.library.network.okhttp.ApiClient;
import com.selsarix.tvpi.library.network.okhttp.media.SignedUrlBuilder;
import com.selsarix.videocall.rtm.util.PreferenceHelper;
import com.selsarix.tvpi.library.utils.ToastHelper;
import com.selsarix.tvpi.library.views.ConfirmDialog;
import com.selsarix.tvpi.utils.umeng.UmengRequestManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.HashMap;
import java.util.Map;

import com.zhy.http.okhttp.callback.StringCallback;
import okhttp3.Call;

public class SettingActivity extends BaseActionBarActivity {

    private static final String TAG = "SettingActivity";

    /**
     * Set to the activity itself in onCreate, and used for the preference reads and writes of the
     * watermark switch.
     */
    private Context context;

    private RelativeLayout aboutLayout;
    private RelativeLayout contactLayout;
    private RelativeLayout logoutLayout;
    private TextView contactTextView;
    private Switch screenshotWatermarkSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = SettingActivity.this;
        setContentView(R.layout.activity_setting);
        setTitle("设置");

        PushAgent.getInstance(this).onAppStart();

        initViews();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // The page name must match the onPageStart call in onResume, so analytics pairs the two.
        MobclickAgent.onPageEnd("SettingActivity");
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SettingActivity");

        // Rechecked on each resume because login state can change while another screen is in
        // front.
        if (UserInfoCenter.getInstance().isLogin()) {
            logoutLayout.setVisibility(View.VISIBLE);
        } else {
            logoutLayout.setVisibility(View.GONE);
        }
    }

    private void initViews() {

        aboutLayout = (RelativeLayout) findViewById(R.id.setting_about_rl);
        aboutLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(SettingActivity.this, AboutActivity.class);
                startActivity(intent);

            }
        });

        contactTextView = (TextView)findViewById(R.id.setting_tv_contact);
        // The same string resource is copied to the clipboard when the row is tapped.
        contactTextView.setText("QQ群:" + getString(R.string.about_contact_qq));

        contactLayout = (RelativeLayout) findViewById(R.id.setting_rl_contact);
        contactLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                ClipData myClip;
                myClip = ClipData.newPlainText("TVPI_QQ", getString(R.string.about_contact_qq));
                myClipboard.setPrimaryClip(myClip);

                ToastHelper.showShort(SettingActivity.this, "QQ号已拷贝至粘贴板",true);
            }
        });

        logoutLayout = (RelativeLayout) findViewById(R.id.setting_logout_rl);
        logoutLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                boolean isLogin = UserInfoCenter.getInstance().isLogin();
                // Login state is checked again at tap time, since it may have changed after
                // onResume.
                if (isLogin) showLogoutDialog();
            }
        });


        screenshotWatermarkSwitch = (Switch) findViewById(R.id.setting_screenshot_watermark_switch);
        // Defaults to true when the key is absent, so the watermark starts on. The saved state is
        // set before the listener is attached, so loading it sends no analytics event.
        screenshotWatermarkSwitch.setChecked(PreferenceHelper.getBoolean(context, "SCREENSHOT_WATERMARK", true));
        screenshotWatermarkSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // 上报状态
                reportWatermarkState(isChecked?"打开":"关闭");

                PreferenceHelper.putBoolean(context, "SCREENSHOT_WATERMARK", isChecked);
            }
        });
    }

    private void logout() {

        boolean isLogin = UserInfoCenter.getInstance().isLogin();
        // The quit report is sent only for a logged-in user; logout still goes on if not.
        if (isLogin) {
            UmengRequestManager.getInstance().umengQuitLoginReprt(101);
        }

        Log.d(TAG, "从设置界面退出登录");
        // The server forgets the token first: LogoutHelper clears it on the phone.
        requestServerLogout();
        LogoutHelper.logout();

        MobclickAgent.onEvent(this, "click_logout");
        finish();
    }

    /**
     * 向服务器发送退出登录的请求
     */
    private void requestServerLogout() {
        // The token is read here, before LogoutHelper.logout runs, so the request URL carries it
        // even though the request finishes later. An empty or null token means no request is sent.
        String accessToken = UserInfoCenter.getInstance().getAccessToken();
        if (TextUtils.isEmpty(accessToken)){
            return;
        }
        String url = SignedUrlBuilder.getFullSelsarixLogoutUrl(accessToken);
        // Both callbacks only log. The local logout goes ahead whatever the server replies.
        ApiClient.get(url, new StringCallback(){
            @Override
            public void onError(Call call, Exception e, int id) {
                if (SettingActivity.this == null) {
                    Log.d(TAG, "onResponse: SettingActivity is destroed");
                    return;
                }
                if (e != null) {
                    Logger2.d(TAG, "onFailure,statusCode:" + e.toString());
                }
            }

            @Override
            public void onResponse(String response, int id) {
                Logger2.d(TAG, "onResponse:" + response);
                if (SettingActivity.this == null) {
                    Log.d(TAG, "onResponse: SettingActivity is destroed");
                    return;
                }
                // An empty body is only logged as an error; nothing is retried.
                if (TextUtils.isEmpty(response)) {
                    Log.e(TAG, "SettingActivity.onFailure.responseBody: " + (response == null ? "null" : new String(response)));
                }
            }
        } );
    }

    private void showLogoutDialog() {
        // Only the OK button leads to logout; cancel just closes the dialog.
        ConfirmDialog dialog = new ConfirmDialog(this, "退出确认", "退出账号将不能同步收藏和历史记录", R.string.logout_ok, R.string.logout_cancel, new ConfirmDialog.ConfirmDialogListener() {

            @Override
            public void onClick(boolean isOK, View view) {
                if (isOK) {
                    logout();
                }
            }
        });


        // Touching outside does not close the dialog, so the user must pick one of the two
        // buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void reportWatermarkState(String state){
        // The state arrives as the Chinese label for on or off and is sent under the "on_off" key.
        // The application context is used, so the event does not depend on this activity.
        Map<String, String> map = new HashMap<String, String>();
        map.put("on_off", state); // 状态
        Log.d(TAG, "submitUMData: state："+state);
        MobclickAgent.onEvent(BaseApplication.getContext(), "mine_set_watermark_click", map);
    }

}
