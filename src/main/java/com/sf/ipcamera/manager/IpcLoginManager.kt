/*
 * Logs an app account into the Tuya cloud and keeps a cached default home and Umeng push alias
 * consistent with that login. The public entry points first compare TuyaHomeSdk's login flag with
 * TuyaHomeCache.currHomeBean. They then run suspending steps, each of which wraps one SDK call in
 * suspendCoroutine and is resumed by a private callback class. Login goes: Tuya login, find or
 * create the home named HOME_NAME, cache it, then, if a push token exists, set the alias and
 * register the device. Logout goes: clear the cache, delete the alias, then log out of Tuya. A
 * callback error resumes with an exception that propagates out of the suspend functions.
 */
package com.sf.ipcamera.manager

import android.app.Application
import android.content.Context
import com.sf.ipcamera.push.PushManager2
import com.sf.ipcamera.utils.Logger2
import com.sf.ipcamera.utils.Md5Utils
import com.tuya.smart.android.user.api.ILoginCallback
import com.tuya.smart.android.user.api.ILogoutCallback
import com.tuya.smart.android.user.bean.User
import com.tuya.smart.home.sdk.TuyaHomeSdk
import com.tuya.smart.home.sdk.bean.HomeBean
import com.tuya.smart.home.sdk.callback.ITuyaGetHomeListCallback
import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback
import com.tuya.smart.sdk.api.IResultCallback
import com.tuya.smart.wrapper.api.TuyaWrapper
import com.umeng.message.PushAgent
import com.umeng.message.api.UPushAliasCallback
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object IpcLoginManager {

    private const val TAG = "IpcLoginManager"

    /**
     * A home is matched by exact equality with this name, and a new one is created under it when
     * no existing home matches.
     */
    private const val HOME_NAME: String = "myhome"

    private fun loginIpc(context: Context, openId: String) {
        Logger2.d(TAG, "Login ipc")

        // Runs on GlobalScope, so the caller returns at once and does not wait for login to
        // finish.
        GlobalScope.launch {
            loginIpcSuspend(context, openId)
        }
    }

    fun logoutIpc(context: Context) {
        Logger2.d(TAG, "Logout ipc")

        GlobalScope.launch {
            // A failure from any step, such as the Tuya logout onError, is only logged here, so
            // callers of logoutIpc never see it.
            try {
                logoutIpcSuspend(context)
            } catch (e: Exception) {
                Logger2.e(TAG, e.toString())
            }
        }
    }

    fun checkIpcLoginState(application: Application) {
        val isLoginIpc: Boolean = TuyaHomeSdk.getUserInstance().isLogin
        val hasHomeBean: Boolean = TuyaHomeCache.currHomeBean != null
        Logger2.d(TAG, "Check ipc login state: login $isLoginIpc ,has home bean $hasHomeBean ${TuyaHomeCache.currHomeBean?.homeId}")
        // The two flags must agree: logged in with a cached home, or logged out with none. On a
        // mismatch either way this logs out. If the SDK reports logged out while a home is still
        // cached, that logout only clears the cache.
        if (isLoginIpc != hasHomeBean) {
            logoutIpc(application)
        }
    }

    /**
     * There are three cases. Not logged in leads to a full login. Logged in without a cached home
     * logs out first and then logs in, which rebuilds the home. Logged in with a home does
     * nothing. Exceptions from any callback reach the caller.
     */
    suspend fun loginIpcSuspend(context: Context, openId: String) {
        Logger2.d(TAG, "Login ipc suspend $openId")
        val isLoginIpc: Boolean = TuyaHomeSdk.getUserInstance().isLogin
        if (!isLoginIpc) {
            doRealLoginIpc(context, openId)
        } else {
            if (TuyaHomeCache.currHomeBean == null) {
                logoutIpcSuspend(context)
                doRealLoginIpc(context, openId)
            } else {
                Logger2.d(TAG, "Ipc already login, do nothing")
            }
        }
    }

    /**
     * A full logout happens only when the SDK reports a login; otherwise only the stale cached
     * home is dropped.
     */
    private suspend fun logoutIpcSuspend(context: Context) {
        Logger2.d(TAG, "Logout ipc suspend")
        val isLoginIpc: Boolean = TuyaHomeSdk.getUserInstance().isLogin
        if (isLoginIpc) {
            doRealLogoutIpc(context)
        } else {
            Logger2.d(TAG, "Ipc already logout, clear cached home")
            TuyaHomeCache.clearCurrHomeBean()
        }
    }

    /**
     * deviceToken defaults to whatever PushManager2 holds at call time and may be null.
     */
    private suspend fun doRealLoginIpc(
        context: Context,
        account: String,
        deviceToken: String? = PushManager2.deviceToken
    ) {
        // The MD5 of the account string is passed as the second credential to
        // loginOrRegisterWithUid, so the same account always produces the same value.
        Logger2.d(TAG, "Real login ipc")
        // 使用通行证账号注册
        val md5Psd: String = Md5Utils.getMD5String(account)

        // 登陆涂涂云
        loginTuya(account, md5Psd)
        // 获取默认home或者创建默认home
        val currHomeBean: HomeBean = queryDefaultHome(HOME_NAME) ?: createDefaultHome(HOME_NAME)
        // queryDefaultHome yields null when no home matches, and createDefaultHome is called only
        // then. A failure in either throws before this point, so the cache is set only after a
        // home was found or created.
        TuyaHomeSdk.newHomeInstance(currHomeBean.homeId)
        TuyaHomeCache.currHomeBean = currHomeBean
        // 设置Alias
        val realDeviceToken: String = deviceToken ?: return
        // registerDevice runs only when Umeng reports alias success; a false result skips
        // registration without raising an error.
        val aliasSuccess: Boolean = setAlias(context, realDeviceToken)
        if (aliasSuccess) {
            // 注册当前设备
            registerDevice(realDeviceToken)
        }
    }

    private suspend fun doRealLogoutIpc(
        context: Context,
        deviceToken: String? = PushManager2.deviceToken
    ) {
        Logger2.d(TAG, "Real logout ipc")
        // Clearing the cache first means that, even if a later step throws, no cached home remains
        // to suggest a login.
        TuyaHomeCache.clearCurrHomeBean()
        // 需要先删除Alias
        deviceToken?.let { deleteAlias(context, it) }
        // deleteAlias returns a Boolean that is not checked, so a failed alias removal still
        // continues to the Tuya logout.
        logoutTuya(context)
    }

    /**
     * Suspends until LoginTuyaCallback resumes it. doRealLoginIpc ignores the returned User.
     */
    private suspend fun loginTuya(account: String, uid: String): User? =
        suspendCoroutine { continuation ->
            Logger2.d(TAG, "Login tuya $account")
            TuyaHomeSdk.getUserInstance()
                .loginOrRegisterWithUid("86", account, uid, LoginTuyaCallback(continuation))
        }

    /**
     * LogoutTuyaCallback also informs TuyaWrapper before resuming.
     */
    private suspend fun logoutTuya(context: Context) =
        suspendCoroutine<Unit> { continuation ->
            TuyaHomeSdk.getUserInstance().logout(LogoutTuyaCallback(context, continuation))
        }

    /**
     * Resumes with null when the list is null, empty, or has no name match.
     */
    private suspend fun queryDefaultHome(defaultHomeName: String): HomeBean? =
        suspendCoroutine { continuation ->
            TuyaHomeSdk.getHomeManagerInstance()
                .queryHomeList(QueryHomeListCallback(defaultHomeName, continuation))
        }

    /**
     * An error, or a null bean, resumes with an exception, so a non-null HomeBean is always
     * returned.
     */
    private suspend fun createDefaultHome(defaultHomeName: String): HomeBean =
        suspendCoroutine { continuation ->
            TuyaHomeSdk.getHomeManagerInstance().createHome(
                defaultHomeName, 120.52, 30.40, "北京",
                arrayListOf(), CreateHomeCallback(continuation)
            )
        }

    /**
     * setAlias and deleteAlias use the same type string, so logout targets the same alias-and-type
     * pair that login set.
     */
    private suspend fun setAlias(context: Context, alias: String): Boolean =
        suspendCoroutine { continuation ->
            PushAgent.getInstance(context)
                .setAlias(alias, "TUYA_SMART", SetAliasCallback(alias, continuation))
        }

    private suspend fun deleteAlias(context: Context, alias: String): Boolean =
        suspendCoroutine { continuation ->
            PushAgent.getInstance(context)
                .deleteAlias(
                    alias,
                    "TUYA_SMART",
                    DeleteAliasCallback(alias, continuation)
                )
        }

    /**
     * The push token is registered with Tuya under the "umeng" type string; the token is also what
     * the alias was set to.
     */
    private suspend fun registerDevice(deviceToken: String): Boolean =
        suspendCoroutine { continuation ->
            TuyaHomeSdk.getPushInstance().registerDevice(
                deviceToken,
                "umeng",
                RegisterDeviceCallback(deviceToken, continuation)
            )
        }

    // 创建 home 的回调
    private class CreateHomeCallback(private val continuation: Continuation<HomeBean>) :
        ITuyaHomeResultCallback {
        /**
         * A null bean counts as a failure so that createDefaultHome's non-null return type holds.
         */
        override fun onSuccess(bean: HomeBean?) {
            Logger2.d(TAG, "Create default home success: $bean")
            if (bean == null) {
                continuation.resumeWithException(Exception("Default home is null"))
            } else {
                continuation.resume(bean)
            }
        }

        override fun onError(errorCode: String?, errorMsg: String?) {
            Logger2.d(TAG, "Create default home failed: $errorCode $errorMsg")
            continuation.resumeWithException(Exception("$errorCode$errorMsg"))
        }
    }

    // home 列表的回调
    private class QueryHomeListCallback(
        private val defaultHomeName: String,
        private val continuation: Continuation<HomeBean?>
    ) : ITuyaGetHomeListCallback {
        override fun onSuccess(homeBeans: MutableList<HomeBean>?) {
            Logger2.d(TAG, "Query home list success: $homeBeans")
            // The first home with a matching name wins and later duplicates are ignored. For
            // example, names ["a", "myhome", "myhome"] select the second element.
            var defaultHome: HomeBean? = null
            if (homeBeans != null && homeBeans.isNotEmpty()) {
                for (homeBean: HomeBean in homeBeans) {
                    if (defaultHomeName == homeBean.name) {
                        defaultHome = homeBean
                        break
                    }
                }
            }
            Logger2.d(TAG, "Default home id is: ${defaultHome?.homeId}")
            continuation.resume(defaultHome)
        }

        override fun onError(errorCode: String?, errorMsg: String?) {
            Logger2.d(TAG, "Query home list failed: $errorCode $errorMsg")
            continuation.resumeWithException(Exception("$errorCode$errorMsg"))
        }
    }

    // 退出登陆涂涂云的回调
    private class LogoutTuyaCallback(
        private val context: Context,
        private val continuation: Continuation<Unit>
    ) : ILogoutCallback {
        override fun onSuccess() {
            Logger2.d(TAG, "Logout tuya success")
            // A TuyaWrapper failure is only logged, so the continuation is still resumed.
            // Otherwise logoutTuya would stay suspended.
            try {
                TuyaWrapper.onLogout(context)
            } catch (e: Exception) {
                Logger2.e(TAG, e.toString())
            }
            continuation.resume(Unit)
        }

        override fun onError(errorCode: String?, errorMsg: String?) {
            Logger2.d(TAG, "Logout tuya failed: $errorCode $errorMsg")
            continuation.resumeWithException(Exception("$errorCode$errorMsg"))
        }
    }

    // 登陆涂涂云的回调
    private class LoginTuyaCallback(private val continuation: Continuation<User?>) :
        ILoginCallback {
        override fun onSuccess(user: User?) {
            Logger2.d(TAG, "Login tuya success: ${user?.uid}")
            // Resuming comes before TuyaWrapper.onLogin, and wrapper errors are only logged, so
            // they do not change the login result.
            continuation.resume(user)
            try {
                TuyaWrapper.onLogin()
            } catch (e: Exception) {
                Logger2.e(TAG, e.toString())
            }
        }

        override fun onError(errorCode: String?, errorMsg: String?) {
            Logger2.d(TAG, "Login tuya failed: $errorCode $errorMsg")
            continuation.resumeWithException(Exception("$errorCode$errorMsg"))
        }
    }

    // 解绑定设备的回调
    private class DeleteAliasCallback(
        private val alias: String,
        private val continuation: Continuation<Boolean>
    ) : UPushAliasCallback {
        /**
         * Failure resumes with false rather than an exception, so an alias problem never aborts
         * logout.
         */
        override fun onMessage(success: Boolean, message: String?) {
            if (success) {
                Logger2.d(TAG, "Delete alias $alias success")
                continuation.resume(true)
            } else {
                Logger2.d(TAG, "Delete alias $alias failed:$message")
                continuation.resume(false)
            }
        }
    }

    // 设置 Alias 的回调
    private class SetAliasCallback(
        private val alias: String,
        private val continuation: Continuation<Boolean>
    ) : UPushAliasCallback {
        /**
         * As with deletion, failure resumes with false; doRealLoginIpc then skips registerDevice.
         */
        override fun onMessage(success: Boolean, message: String?) {
            if (success) {
                Logger2.d(TAG, "Set alias $alias success")
                continuation.resume(true)
            } else {
                Logger2.d(TAG, "Set alias $alias failed:$message")
                continuation.resume(false)
            }
        }
    }

    // 注册设备的回调
    private class RegisterDeviceCallback(
        private val alias: String,
        private val continuation: Continuation<Boolean>
    ) : IResultCallback {
        override fun onSuccess() {
            Logger2.d(TAG, "Register device aliasId $alias success")
            continuation.resume(true)
        }

        /**
         * Unlike the alias callbacks, an error here throws. loginIpcSuspend then fails even though
         * the home is already cached and the alias set.
         */
        override fun onError(code: String, error: String) {
            Logger2.d(TAG, "Register device aliasId $alias filed: $code $error")
            continuation.resumeWithException(Exception("$code$error"))
        }
    }
}
