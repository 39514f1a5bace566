/*
 * Catches uncaught coroutine failures for the screen flip setting: it logs the message, re-enables
 * the row view so it can be tapped again, and shows a short network-error toast via the activity's
 * context. Registering under the CoroutineExceptionHandler key is what lets a coroutine context
 * find it.
 */
package com.sf.ipcamera.module.setting

import com.sf.ipcamera.module.setting.view.IpcSettingRowView
import com.sf.ipcamera.utils.Logger2
import com.sf.ipcamera.utils.ToastUtils
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class ScreenFlipExceptionHandler(
    private val currRowView: IpcSettingRowView,
    private val settingActivity: IpcSettingActivity
) : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        Logger2.d("IpcSettingActivity", "Handle screen flip exception: ${exception.message}")
        currRowView.isEnabled = true
        ToastUtils.shortToast(settingActivity.context, "网络异常")
    }
}
