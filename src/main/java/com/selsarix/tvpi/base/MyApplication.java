package com.selsarix.tvpi.base;

import android.content.Context;

import com.selsarix.tvpi.library.base.BaseApplication;
import com.selsarix.tvpi.library.utils.ScreenUtils2;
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
    }
}
