/*
 * Handles exceptions from record-mode coroutines: it logs the message, re-enables the settings
 * row, and shows a fixed network-error toast whatever the exception type. It registers under the
 * key given to the constructor.
 */
package com.sf.ipcamera.module.setting

import com.sf.ipcamera.module.setting.view.IpcSettingRowView
import com.sf.ipcamera.utils.Logger2
import com.sf.ipcamera.utils.ToastUtils
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/** 录制模式异常处理 */
internal class RecordModeExceptionHandler(
    key: CoroutineExceptionHandler.Key,
    private val rowView: IpcSettingRowView,
    private val activity: IpcSettingActivity
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        Logger2.d("IpcSettingActivity", "Handle record mode exception: " + exception.message)
        rowView.setEnabled(true)
        // Only the log gets exception.message. The user always sees this same text.
        ToastUtils.shortToast(activity.context, "网络异常")
    }
}
