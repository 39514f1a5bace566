package com.selsarix.tvpi.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.selsarix.tvpi.library.base.BaseApplication;
import com.selsarix.tvpi.library.data.user.SelsarixUserInfo;
import com.selsarix.tvpi.library.data.user.UserInfoCenter;
import com.selsarix.tvpi.library.utils.ScreenUtils2;
import com.selsarix.tvpi.voice.VoiceManager;
import com.selsarix.tvpi.views.webview.SimpleWebViewActivity;
import com.sf.ipcamera.config.account.Account;
import com.sf.ipcamera.config2.AppConfig;
import com.sf.ipcamera.manager.IpcManager;
import com.wellaren.videocall.manager.VideoCallManager;

/**
 * The app's application: the library's BaseApplication plus the start-up that the modules leave
 * to it.
 */
public class MyApplication extends BaseApplication {

    public static Context getContext() {
        return BaseApplication.getContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ScreenUtils2.instance(this);
        VideoCallManager.getInstance().init(this);
        VoiceManager.getInstance().init(this);

        // The IP-camera module: the app's user (read each time, so a later sign-in counts), the
        // app's web page, then the module's own start-up.
        AppConfig.getInstance().setSelsarixAccount(new Account() {
            @Override
            public String getAccessToken() {
                String token = UserInfoCenter.getInstance().getAccessToken();
                return token == null ? "" : token;
            }

            @Override
            public String getNickname() {
                SelsarixUserInfo user = UserInfoCenter.getInstance().getSelsarixUserInfo();
                return user == null || user.nick_name == null ? "" : user.nick_name;
            }

            @Override
            public String getOpenId() {
                SelsarixUserInfo user = UserInfoCenter.getInstance().getSelsarixUserInfo();
                return user == null || user.open_id == null ? "" : user.open_id;
            }

            @Override
            public String getUserCover() {
                SelsarixUserInfo user = UserInfoCenter.getInstance().getSelsarixUserInfo();
                return user == null || user.avatar == null ? "" : user.avatar;
            }
        });
        AppConfig.getInstance().setTvpiFuntion((context, url) -> {
            Intent intent = new Intent(context, SimpleWebViewActivity.class).putExtra(SimpleWebViewActivity.KEY_URL, url);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        });
        AppConfig.getInstance().setBuildEnvironment(() -> true);
        IpcManager.init(this);
    }
}
