package com.sf.ipcamera.module.monitor

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.OrientationEventListener
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.sf.ipcamera.module.monitor.view.CameraStreamState
import com.sf.ipcamera.module.monitor.view.ClarityBtnState
import com.sf.ipcamera.module.monitor.view.MuteBtnState
import com.sf.ipcamera.utils.Logger2
import com.tuya.smart.camera.camerasdk.typlayer.callback.OperationDelegateCallBack
import kotlin.Result
import kotlin.coroutines.Continuation
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

/**
 * Stream states arrive through onPreviewStateChanged; registration happens in onCreate and is
 * removed in onDestroy, so both calls must stay paired.
 */
class IpcMonitorActivity : AppCompatActivity(), CameraStreamDispatcher.StateListener {

    companion object {
        private const val TAG = "IpcMonitorActivity"
        private const val DEVICE_ID = "DeviceId"
        private const val FamilyName = "FamilyName"
        private const val FamilyId = "FamilyId"
        /**
         * Builds the launch Intent; the three values are read back under the same keys defined
         * above.
         */
        fun intent(
            packageContext: Context,
            deviceID: String,
            cuid: String,
            cameraType: String
        ): Intent {
            return Intent(packageContext, IpcMonitorActivity::class.java).apply {
                putExtra(DEVICE_ID, deviceID)
                putExtra(FamilyName, cuid)
                putExtra(FamilyId, cameraType)
            }
        }
    }

    /**
     * Starts true, so the first StreamPlaying shows the mute button as muted.
     */
    private var isMute: Boolean = true
    override fun onPreviewStateChanged(cameraStreamState: CameraStreamState) {
        Logger2.d(TAG, "onReceive CameraState: $cameraStreamState")
        // Runs in lifecycleScope, so UI updates happen on the main thread and stop once the
        // activity is destroyed.
        lifecycleScope.launch {
            when (cameraStreamState) {
                CameraStreamState.Idle -> {
                    camera2Controller.switchBusinessChannel()
                    setMuteBtnState(MuteBtnState.Setting)
                }
                // Restores the mute button from isMute and resets clarity to Standard each time
                // playback starts.
                CameraStreamState.StreamPlaying -> {
                    setMuteBtnState(if (isMute) MuteBtnState.MuteOnCompleted else MuteBtnState.MuteOffCompleted)
                    setClarityBtnState(ClarityBtnState.Standard)
                }
                else -> {

                }
            }
            // Every state, including those with no branch above, is forwarded to the view.
            functionView.setMonitorState(cameraStreamState)
        }
    }

    private lateinit var functionView: IpcMonitorLandscape2View
    private lateinit var binding: ActivityMonitorBinding
    private lateinit var camera2Controller: IpcMonitor2Controller
    private var allowSetupInputFunction = false

    private var currentOrientation: Int = Configuration.ORIENTATION_UNDEFINED
    private var currentFunctionModel: Int = 1
    private var orientationListener: OrientationEventListener? = null
    private var isTalking = false

    /**
     * Only logs; a failed start does not change any button state.
     */
    private val startPreviewCallback = object : OperationDelegateCallBack {
        override fun onSuccess(sessionId: Int, requestId: Int, data: String?) {
            Logger2.d(TAG, "Preview success")
        }

        override fun onFailure(sessionId: Int, requestId: Int, errCode: Int) {
            Logger2.e(TAG, "Start preview failed:${errCode}")
        }
    }

    // 停止预览，等待结果回调后恢复协程
    private suspend fun stopPreview() = suspendCoroutine<Unit> { continuation: Continuation<Unit> ->
        camera2Controller.getMonitor()!!.stopPreview(object : OperationDelegateCallBack {
            override fun onSuccess(sessionId: Int, requestId: Int, data: String?) {
                Logger2.d(TAG, "Stop preview success")
                continuation.resumeWith(Result.success(Unit))
            }

            override fun onFailure(sessionId: Int, requestId: Int, errCode: Int) {
                Logger2.d(TAG, "Stop preview failed:$errCode")
                continuation.resumeWith(Result.failure(Exception(errCode.toString())))
            }
        })
    }

    /**
     * Collection continues until lifecycleScope is cancelled at destroy.
     */
    private fun setWifiSignalListener(wifiSignalFlow: Flow<String>) {
        lifecycleScope.launch {
            wifiSignalFlow.collect(object : FlowCollector<String> {
                override suspend fun emit(value: String) {
                    setSingle(formatWifiSignal(value))
                }
            })
        }
    }


    private lateinit var deviceId: String
    override fun onCreate(savedInstanceState: Bundle?) {
        binding = ActivityMonitorBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // A missing extra becomes the text "null", never a null reference.
        deviceId = intent.getStringExtra(DEVICE_ID).toString()
        camera2Controller =
            Global.getIpcMonitor2Controller()!!.apply { setContext(this@IpcMonitorActivity) }
        IpcMonitor3Activity.addCameraStreamListener(this)

        super.onCreate(savedInstanceState)

    }

    private val isListen by lazy {
        IpcInputFunction.getMicrophone(
            this
        )
    }
    private var isStartInputAudio = false

    /**
     * Created on first use; its initial listen state comes from the lazily read microphone
     * setting.
     */
    private val audioInputSettingDialog by lazy {
        AudioInputSettingDialog(
            IpcInputFunction.isExternalMic(),
            onAudioSourceChanged = {
                IpcInputFunction.setMicrophone(this, it)
            },
            onListenChanged = { status ->
                Logger2.d(TAG, "Listen status change: $status")
                if (status) {
                    // Kept in step with isStartInputAudio so onDestroy knows capture is running.
                    ismodel = true
                    IpcInputFunction.startInputAudio { stereoData, monoData, byteSize ->
                        if (IpcInputFunction.isExternalMic()) {
                            if (!camera2Controller.getMonitor()!!.isLocalAudioPlaying) {
                                camera2Controller.getMonitor()!!.startLocalAudioPlay()
                            }
                            // Frames averaging 10 or below are dropped; the built-in path below
                            // uses a higher cutoff of 15.
                            if (AudioOptimization.calculateAverageAudioValue(stereoData, byteSize) > 10) {
                                camera2Controller.getMonitor()!!.sendAudio(monoData, byteSize)
                            }
                        } else {
                            if (!camera2Controller.getMonitor()!!.isLocalAudioPlaying) {
                                camera2Controller.getMonitor()!!.startLocalAudioPlay()
                            }
                            if (AudioOptimization.calculateAverageAudioValue(monoData, byteSize) > 15) {
                                camera2Controller.getMonitor()!!.sendAudio(monoData, byteSize)
                            }
                        }
                    }
                    isStartInputAudio = true
                } else {
                    ismodel = false
                    IpcInputFunction.stopInputAudio()
                    isStartInputAudio = false
                }
            },
        ).apply { setIsListen(isListen) }
    }

    /**
     * Does nothing unless capture was started through onListenChanged.
     */
    fun stopRvAudioMonitor() {
        if (isStartInputAudio) {
            Logger2.d(TAG, "stopRvAudioMonitor: ")
            audioInputSettingDialog.setIsListen(false, isSave = false)
        }

    }

    private var ismodel = false

    override fun onDestroy() {
        IpcMonitor3Activity.removeCameraStreamListener(this)
        if (ismodel)
            stopRvAudioMonitor()
        super.onDestroy()
    }
}
