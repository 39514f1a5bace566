/*
 * Coroutine exception handler for the night vision row: when a coroutine fails, it logs the
 * message, re-enables the row and shows a fixed toast rather than the throwable's own text. The
 * caller supplies the context element key.
 */
package com.sf.ipcamera.module.setting

import com.sf.ipcamera.module.setting.view.IpcSettingRowView
import com.sf.ipcamera.utils.Logger2
import com.sf.ipcamera.utils.ToastUtils
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class NightVisionExceptionHandler(
    key: CoroutineExceptionHandler.Key,
    private val currRowView: IpcSettingRowView,
    private val activity: IpcSettingActivity,
) : CoroutineExceptionHandler, AbstractCoroutineContextElement(key = key) {
    override fun handleException(context: CoroutineContext, throwable: Throwable) {
        Logger2.d("IpcSettingActivity", "Handle night vision exception: ${throwable.message}")
        currRowView.setEnabled(true)
        ToastUtils.shortToast(activity.context, "网络异常")
    }
}
