/*
 * Ends the user's session. It logs out of the video call service, clears the stored user info,
 * posts BoolFlag(false) on EventBus, and logs out of the IP camera. LogoutAndReLogin then opens
 * the login screen.
 */
package com.wellaren.videocall.util;

import com.wellaren.videocall.manager.VideoCallManager;
import com.selsarix.tvpi.library.base.BaseApplication;
import com.selsarix.tvpi.library.data.user.UserInfoCenter;
import com.selsarix.tvpi.library.event.BoolFlag;
import com.selsarix.tvpi.library.utils.UIHelper;
import com.sf.ipcamera.manager.IpcLoginManager;

import de.greenrobot.event.EventBus;

public class LogoutHelper {

    public static void LogoutAndReLogin() {
        // Logout runs first, so the login screen opens after the user info has been cleared.
        logout();
        UIHelper.toLogin(BaseApplication.getContext());
    }

    public static void logout() {
        VideoCallManager.getInstance().logout();
        UserInfoCenter.getInstance().clearUserInfo();
        EventBus.getDefault().post(new BoolFlag(false));
        IpcLoginManager.INSTANCE.logoutIpc(BaseApplication.getContext());
    }

}
