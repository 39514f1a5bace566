/*
 * Retries connect and preview when a coroutine fails, using the activity's delaySeconds field as
 * the retry counter, and gives up with a failed stream state once that counter reaches 2.
 */
package com.sf.ipcamera.module.monitor

import com.sf.ipcamera.module.monitor.view.CameraStreamState
import com.sf.ipcamera.utils.Logger2
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * 重试异常处理器，用于捕获异常并重新连接预览。
 *
 * 此处理器跟踪重试次数，当重试次数达到2时，将监控状态标记为加载失败；
 * 否则重新连接并预览，并增加重试次数。
 *
 * @property activity 关联的Activity实例，用于访问和更新其内部状态。
 * @property previewMode 重试时传给startConnectAndPreview的预览模式。
 */
class RetryExceptionHandler(private val activity: IpcMonitorActivity,private val previewMode:Int) :
    AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, throwable: Throwable) {
        Logger2.d("IpcMonitorActivity", "Error occur ${throwable.message},retry count ${activity.delaySeconds}")
        // If delaySeconds starts at 0, the first and second failures each retry and raise it to 1
        // and then 2, and a third failure sets LoadCameraSteamFailed.
        if (activity.delaySeconds >= 2){
            activity.setMonitorState(CameraStreamState.LoadCameraSteamFailed())
        }else{
            activity.startConnectAndPreview(previewMode)
            // The counter is raised after startConnectAndPreview returns, and nothing here resets
            // it.
            activity.delaySeconds++
        }
    }
}
