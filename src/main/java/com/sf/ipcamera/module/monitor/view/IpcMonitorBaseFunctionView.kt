/*
 * Abstract base for monitor function panels. It declares the setters the activity uses to push
 * state and provides a timer that shows the preview foreground and hides it again after five
 * seconds.
 */
package com.sf.ipcamera.module.monitor.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.sf.ipcamera.utils.Logger2
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

abstract class IpcMonitorBaseFunctionView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : IpcMonitorBaseView(context,attrs){
    protected val TAG = "IpcMonitorBaseFunctionView"
    //设置 WiFi 信号显示
     abstract fun setSingle(wifiSingle: String?)

     abstract  fun setShowPreviewFgView()

     abstract  fun setHidePreviewFgView()

     abstract fun setScreenOrientation(isPortrait: Boolean)

     open fun setDeviceName(name: String?){}

     abstract fun setClarityBtnState(clarityBtnState: ClarityBtnState)
     abstract fun setAudioBtnState(audioBtnState: AudioBtnState)
     abstract fun setMuteBtnState(muteBtnState: MuteBtnState)




     private var autoHideJob: Job? = null
     /**
      * Each call restarts the five-second timer, because the new coroutine cancels and waits for
      * the previous one before showing the foreground. lifecycleScope starts on
      * Dispatchers.Main.immediate, so when this is called on the main thread the body reads
      * autoHideJob before the new Job is assigned, and that read sees the previous job. Outside an
      * AppCompatActivity nothing runs.
      */
     protected fun startAutoHideJob(){
          autoHideJob = (context as? AppCompatActivity)?.lifecycleScope?.launch {
               // 取消之前的自动隐藏任务
               autoHideJob?.cancelAndJoin()

               setShowPreviewFgView()
               Logger2.d(TAG, "Show foreground")
               delay(5000) // 5秒后执行
               setHidePreviewFgView()
               Logger2.d(TAG, "Hide foreground")
          }
     }




}
