/*
 * Logs a user into the Tuya home SDK using an account id, with the MD5 of that id as password. It
 * makes sure a home named DEFAULT_HOME_NAME exists, opens it and caches it in TuyaHomeCache, then
 * binds the Umeng push token as an alias and as a registered push device. Logout undoes these
 * steps. Two styles run side by side: suspend functions that wrap each SDK callback with
 * suspendCoroutine through small callback classes that either resume or throw, and
 * LoginCallback/LogoutCallback methods that nest the SDK callbacks directly. Both styles treat
 * "logged in but no cached home" as a state to log out of.
 */
package com.sf.ipcamera.manager

import android.content.Context
import android.text.TextUtils
import com.sf.ipcamera.push.PushManager2
import com.sf.ipcamera.utils.Logger2 as Logger
import com.sf.ipcamera.utils.Md5Utils as MD5Utils
import com.tuya.smart.android.user.api.ILoginCallback
import com.tuya.smart.android.user.api.ILogoutCallback
import com.tuya.smart.android.user.bean.User
import com.tuya.smart.home.sdk.TuyaHomeSdk
import com.tuya.smart.home.sdk.bean.HomeBean
import com.tuya.smart.home.sdk.callback.ITuyaGetHomeListCallback
import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback
import com.tuya.smart.sdk.api.IResultCallback
import com.umeng.message.PushAgent
import com.umeng.message.api.UPushAliasCallback
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * Tuya login, logout and push alias setting manager
 */
object TuyaLoginManager {

  const val TAG = "TuyaLoginManager"

  /**
   * Runs sequentially: any SDK error is thrown from the wrapping suspend call and skips every
   * later step, including caching the home.
   */
  internal suspend fun doLogin(context: Context, openId: String, password: String) {
    loginOrRegisterWithUid(openId, password)

    // queryDefaultHome yields null when no home has the default name, so a new one is created only
    // then; for example, homes ["work"] lead to createDefaultHome.
    val homeBean = queryDefaultHome() ?: createDefaultHome()

    TuyaHomeSdk.newHomeInstance(homeBean.homeId)

    TuyaHomeCache.currHomeBean = homeBean

    // Without a device token, login still counts as complete but no push binding is made.
    val pushAlias = PushManager2.deviceToken ?: return
    val aliasSet = setAlias(context, pushAlias)

    // setAlias either returns true or throws, so registerDevice runs only after the alias was
    // accepted.
    if (aliasSet) registerDevice(pushAlias)
  }

  /**
   * The alias type "TUYA_SMART" must match the one used by deleteAlias and registerPushDevice for
   * the same alias.
   */
  private suspend fun setAlias(context: Context, alias: String) =
    suspendCoroutine<Boolean> { cont ->
      PushAgent.getInstance(context).setAlias(alias, "TUYA_SMART", SetAliasCallback(cont))
    }

  internal suspend fun logoutTuya() =
    suspendCoroutine<Unit> { cont -> TuyaHomeSdk.getUserInstance().logout(LogoutTuyaCallback(cont)) }

  /**
   * Fire-and-forget: every call starts a new MainScope coroutine, and failures are only logged,
   * never reported to the caller.
   */
  fun logout(context: Context, pushAlias: String?) {
    MainScope().launch {
      try {
        doLogout(pushAlias, context)
      } catch (e: Exception) {
        Logger.d(TAG, "Logout error: ${e.message}")
      }
    }
  }

  /**
   * Both home caches are cleared first, so they are empty even if deleteAlias throws; in that case
   * logoutTuya is skipped.
   */
  private suspend fun doLogout(pushAlias: String?, context: Context) {
    TuyaHomeManager.clearCurrHomeBean()
    TuyaHomeCache.clearCurrHomeBean()

    if (!pushAlias.isNullOrEmpty()) deleteAlias(context, pushAlias)

    logoutTuya()
  }

  /**
   * A logged-in session with no cached home is ended rather than repaired; the caller must log in
   * again afterwards.
   */
  fun checkLoginState(application: Context) {
    if (TuyaHomeSdk.getUserInstance().isLogin
            && TuyaHomeCache.currHomeBean == null) {
      MainScope().launch {
        try {
          TuyaLoginManager.logoutTuya()
        } catch (e: Exception) {
          Logger.d(TAG, "Logout error: ${e.message}")
        }
      }
    }
  }

  /**
   * Uses the same MD5-of-openId password as the callback-based doLogin, so both paths reach the
   * same account.
   */
  fun login(context: Context, openId: String) {
    MainScope().launch {
      try {
        doLogin(context, openId, MD5Utils.getMD5String(openId))
      } catch (e: Exception) {
        Logger.d(TAG, "Login error: ${e.message}")
      }
    }
  }

  const val DEFAULT_HOME_NAME = "myhome"

  /**
   * Three outcomes: logged in with a cached home reports success at once, logged in without one
   * logs out and then logs in, and not logged in logs in directly.
   */
  fun login(context: Context, openId: String, loginCallback: LoginCallback) {
    val isLogin = TuyaHomeSdk.getUserInstance().isLogin
    if (isLogin) {
      // -1 stands for "no cached home"; for example, a cached homeId of 5 skips the relogin and
      // calls onSuccess.
      val defaultHomeId = (TuyaHomeCache.currHomeBean?.homeId ?: -1L)
      if (defaultHomeId.toInt() == -1) {
        // The null alias makes logout skip alias deletion and go straight to the Tuya logout.
        logout(context, null, object : LogoutCallback {
          override fun onError(s: String?, s1: String?) {
            loginCallback.onError(s, s1)
          }

          override fun onSuccess() {
            doLogin(context, openId, loginCallback)
          }
        })
      } else {
        loginCallback.onSuccess()
      }
    } else {
      doLogin(context, openId, loginCallback)
    }
  }

  /**
   * Clears only TuyaHomeCache, unlike doLogout, which also clears TuyaHomeManager.
   */
  fun logout(context: Context, pushAlias: String?, logoutCallback: LogoutCallback) {
    TuyaHomeCache.clearCurrHomeBean()
    if (!TextUtils.isEmpty(pushAlias)) {
      // If alias deletion fails, onError gets code "-1" and the Tuya session stays logged in.
      PushAgent.getInstance(context)
              .deleteAlias(pushAlias, "TUYA_SMART") { b, s ->
                if (b) {
                  TuyaHomeSdk.getUserInstance().logout(object : ILogoutCallback {
                    override fun onError(code: String?, error: String?) {
                      logoutCallback.onError(code, error)
                    }

                    override fun onSuccess() {
                      logoutCallback.onSuccess()
                    }
                  })
                } else {
                  logoutCallback.onError("-1", "Delete alias failed $s")
                }
              }
    } else {
      TuyaHomeSdk.getUserInstance().logout(object : ILogoutCallback {
        override fun onError(code: String?, error: String?) {
          logoutCallback.onError(code, error)
        }

        override fun onSuccess() {
          logoutCallback.onSuccess()
        }
      })
    }
  }

  /**
   * An empty openId is rejected before any SDK call, so no account is made with an empty id.
   */
  private fun doLogin(context: Context, openId: String, loginCallback: LoginCallback) {

    if (TextUtils.isEmpty(openId)) {
      loginCallback.onError("-1", "OpenId is empty")
      return
    }

    val password = MD5Utils.getMD5String(openId)

    // "86" is passed as the country code, as in the suspend loginOrRegisterWithUid.
    TuyaHomeSdk.getUserInstance().loginOrRegisterWithUid("86", openId, password, object : ILoginCallback {
      override fun onSuccess(user: User?) {

        TuyaHomeSdk.getHomeManagerInstance()
                .queryHomeList(object : ITuyaGetHomeListCallback {
                  override fun onSuccess(homeBeans: MutableList<HomeBean>?) {
                    // Becomes true once a home with the default name has been opened, which stops
                    // a second home from being created.
                    var queryDefaultHome = false
                    if (homeBeans != null && !homeBeans.isEmpty()) {
                      for (homeBean in homeBeans) {
                        // The first home whose name matches wins; later duplicates are ignored.
                        if (DEFAULT_HOME_NAME == homeBean.name) {
                          TuyaHomeSdk.newHomeInstance(homeBean.homeId)
                          TuyaHomeCache.currHomeBean = homeBean
                          // Success is reported before push registration, which runs without
                          // reporting back.
                          loginCallback.onSuccess()
                          registerPushDevice(context)
                          queryDefaultHome = true
                          break
                        }
                      }
                    }

                    if (!queryDefaultHome) {
                      TuyaHomeSdk.getHomeManagerInstance()
                              .createHome(DEFAULT_HOME_NAME, 120.52, 30.4, "北京", ArrayList(), object : ITuyaHomeResultCallback {
                                override fun onSuccess(bean: HomeBean?) {
                                  val homeId = bean!!.homeId
                                  TuyaHomeSdk.newHomeInstance(homeId)
                                  TuyaHomeCache.currHomeBean = bean
                                  loginCallback.onSuccess()
                                  registerPushDevice(context)
                                }

                                override fun onError(code: String?, error: String?) {
                                  loginCallback.onError(code, error)
                                }
                              })
                    }
                  }

                  override fun onError(code: String?, error: String?) {
                    loginCallback.onError(code, error)
                  }
                })
      }

      override fun onError(code: String?, error: String?) {
        loginCallback.onError(code, error)
      }
    })
  }

  /**
   * Turns the Tuya logout result into a resumed or failed continuation for logoutTuya.
   */
  private class LogoutTuyaCallback(val cont: Continuation<Unit>) : ILogoutCallback {
    override fun onSuccess() {
      Logger.d(TAG, "Logout tuya success")
      cont.resume(Unit)
    }

    override fun onError(code: String?, error: String?) {
      Logger.d(TAG, "Logout tuya error: $code $error")
      // The message joins code and error with no separator; for example, "E1" and "bad" give
      // "E1bad".
      cont.resumeWithException(Exception(code + error))
    }
  }

  /**
   * A failed deletion throws with the Umeng message, which aborts doLogout before logoutTuya.
   */
  private class DeleteAliasCallback(val cont: Continuation<Unit>) : UPushAliasCallback {
    override fun onMessage(b: Boolean, s: String?) {
      Logger.d(TAG, "Delete alias result: $b $s")
      if (!b) cont.resumeWithException(Exception(s))
      else cont.resume(Unit)
    }
  }

  /**
   * Resumes with null instead of failing when the list is null, empty or has no match; it throws
   * only on an SDK error.
   */
  class QueryDefaultHomeCallback(
    private val cont: Continuation<HomeBean?>
  ) : ITuyaGetHomeListCallback {

    override fun onSuccess(list: List<HomeBean>?) {
      Logger.d(TAG, "Query home list  success: $list")

      // For example, homes named ["work", "myhome"] yield the second bean.
      val defaultHomeBean = if (!list.isNullOrEmpty()) list.find { DEFAULT_HOME_NAME == it.name } else null
      Logger.d(TAG, "Default home is: $defaultHomeBean")

      cont.resume(defaultHomeBean)
    }

    override fun onError(s: String?, s1: String?) {
      Logger.d(TAG, "Query home list  error: $s $s1")
      cont.resumeWithException(Exception(s + s1))
    }
  }

  /**
   * Never resumes with false: a failed alias becomes an exception.
   */
  private class SetAliasCallback(private val cont: Continuation<Boolean>) : UPushAliasCallback {
    override fun onMessage(b: Boolean, s: String?) {
      Logger.d(TAG, "Set alias result $b $s")
      if (b) cont.resume(true)
      else cont.resumeWithException(Exception(s))
    }
  }

  /**
   * A null bean is turned into an exception, so createDefaultHome can return a non-null HomeBean.
   */
  class CreateHomeCallback(val cont: Continuation<HomeBean>) : ITuyaHomeResultCallback {
    override fun onSuccess(homeBean: HomeBean?) {
      Logger.d(TAG, "Create home success: $homeBean")
      if (homeBean == null) cont.resumeWithException(Exception("HomeBean is null"))
      else cont.resume(homeBean)
    }

    override fun onError(code: String?, error: String?) {
      Logger.d(TAG, "Create home error: $code $error")
      cont.resumeWithException(Exception(code + error))
    }
  }

  /**
   * Resumes with true on success; errors become exceptions.
   */
  class RegisterDeviceCallback(private val cont: Continuation<Boolean>) : IResultCallback {
    override fun onSuccess() {
      Logger.d(TAG, "Register device success")
      cont.resume(true)
    }

    override fun onError(code: String, error: String) {
      Logger.d(TAG, "Register device error: $code $error")
      cont.resumeWithException(Exception(code + error))
    }
  }

  /**
   * Suspends until the home list arrives and yields the default home or null.
   */
  private suspend fun queryDefaultHome() = suspendCoroutine<HomeBean?> { c ->
    TuyaHomeSdk.getHomeManagerInstance().queryHomeList(QueryDefaultHomeCallback(c))
  }

  private suspend fun createDefaultHome() = suspendCoroutine<HomeBean> { c ->
    TuyaHomeSdk.getHomeManagerInstance().createHome(
            DEFAULT_HOME_NAME,
            120.52,
            30.4,
            "北京", ArrayList(),
            CreateHomeCallback(c)
    )
  }

  /**
   * Suspends until login or registration finishes; the returned User is not used by doLogin.
   */
  private suspend fun loginOrRegisterWithUid(openId: String, pwd: String) = suspendCoroutine<User?> { c ->
    TuyaHomeSdk.getUserInstance().loginOrRegisterWithUid("86", openId, pwd, LoginOrRegisterUserCallback(c))
  }

  /**
   * Registers the token under the "umeng" push provider name, as onPushAliasSet does.
   */
  private suspend fun registerDevice(pushAlias: String) = suspendCoroutine<Boolean> { c ->
    TuyaHomeSdk.getPushInstance().registerDevice(pushAlias, "umeng", RegisterDeviceCallback(c))
  }

  /**
   * Resumes with the possibly null User, so a null user still counts as success.
   */
  class LoginOrRegisterUserCallback(
    private val cont: Continuation<User?>
  ) : ILoginCallback {

    override fun onSuccess(user: User?) {
      Logger.d(TAG, "Login or register with uid success: $user")
      cont.resume(user)
    }

    override fun onError(s: String?, s1: String?) {
      Logger.d(TAG, "Login or register with uid error: $s $s1")
      cont.resumeWithException(Exception(s + s1))
    }
  }

  /**
   * Suspends until Umeng answers, and throws if deletion is refused.
   */
  private suspend fun deleteAlias(context: Context, alias: String) = suspendCoroutine<Unit> { c ->
    PushAgent.getInstance(context).deleteAlias(alias, "TUYA_SMART", DeleteAliasCallback(c))
  }

  /**
   * Does nothing when the device token is empty or null; otherwise sets the alias and then
   * registers the device.
   */
  private fun registerPushDevice(context: Context) {

    if (!TextUtils.isEmpty(PushManager2.deviceToken)) {
      PushAgent.getInstance(context)
              .setAlias(PushManager2.deviceToken, "TUYA_SMART") {_, _ -> onPushAliasSet()}
    }
  }

  // Registers the push device whatever the alias result was; the outcome is not used
  private fun onPushAliasSet() {
    TuyaHomeSdk.getPushInstance().registerDevice(PushManager2.deviceToken, "umeng", object : IResultCallback {
      override fun onSuccess() {
      }

      override fun onError(code: String, error: String) {
      }
    })
  }

}
