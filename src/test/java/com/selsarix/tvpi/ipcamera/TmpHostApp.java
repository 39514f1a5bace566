package com.selsarix.tvpi.ipcamera;

import android.app.Activity;
import android.content.Intent;

import com.selsarix.tvpi.base.MyApplication;
import com.selsarix.tvpi.library.data.user.SelsarixUserInfo;
import com.selsarix.tvpi.library.data.user.UserInfoCenter;
import com.selsarix.tvpi.views.webview.SimpleWebViewActivity;
import com.sf.ipcamera.config.account.Account;
import com.sf.ipcamera.config2.AppConfig;
import com.sf.ipcamera.manager.IpcManager;

/** TEMPORARY (helper-10 local runs only): MyApplication plus the lines proposed for its onCreate. */
public class TmpHostApp extends MyApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        // IP-camera module (com.sf.ipcamera): the app user, the app's web page, then the module's start-up
        AppConfig.getInstance().setSelsarixAccount(new Account() {
            private SelsarixUserInfo user() {
                return UserInfoCenter.getInstance().getSelsarixUserInfo();
            }

            @Override
            public String getAccessToken() {
                String token = UserInfoCenter.getInstance().getAccessToken();
                return token == null ? "" : token;
            }

            @Override
            public String getNickname() {
                SelsarixUserInfo u = user();
                return u == null || u.nick_name == null ? "" : u.nick_name;
            }

            @Override
            public String getOpenId() {
                SelsarixUserInfo u = user();
                return u == null || u.open_id == null ? "" : u.open_id;
            }

            @Override
            public String getUserCover() {
                SelsarixUserInfo u = user();
                return u == null || u.avatar == null ? "" : u.avatar;
            }
        });
        AppConfig.getInstance().setTvpiFuntion((context, url) -> {
            Intent intent = new Intent(context, SimpleWebViewActivity.class).putExtra(SimpleWebViewActivity.KEY_URL, url);
            if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        });
        AppConfig.getInstance().setBuildEnvironment(() -> true);
        IpcManager.init(this);
    }
}
