/*
 * Shows the live feed of one camera device and connects the three monitor views to camera and
 * device actions. onCreate reads the device id, which both lazy SDK handles capture, binds the
 * views and starts the upgrade check and the Wi-Fi signal flow. onResume connects and starts the
 * preview at the saved clarity, and onPause stops the preview and disconnects. SDK callbacks are
 * wrapped as suspend functions, so each step runs in lifecycleScope and a failure reaches the
 * coroutine's exception handler as a thrown exception. Device events for dp 105 and for online
 * status restart or stop the stream, and every stream state is passed to all three views.
 */
package com.sf.ipcamera.module.monitor

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.view.OrientationEventListener
import android.view.WindowManager
import androidx.lifecycle.lifecycleScope
import com.alibaba.fastjson.JSONObject
import com.efs.sdk.base.core.util.NetworkUtil
import com.sf.ipcamera.R
import com.sf.ipcamera.model.CodeBean
import com.sf.ipcamera.device.listener.DevListenerAdapter
import com.sf.ipcamera.dialog.NightVisionDialog
import com.sf.ipcamera.module.base.IpcBaseActivity
import com.sf.ipcamera.module.monitor.view.AudioBtnState
import com.sf.ipcamera.module.monitor.view.CameraStreamState
import com.sf.ipcamera.module.monitor.view.ClarityBtnState
import com.sf.ipcamera.module.monitor.view.IpcMonitorLandscapeFunctionView
import com.sf.ipcamera.module.monitor.view.IpcMonitorPortraitFunctionView
import com.sf.ipcamera.module.monitor.view.IpcMonitorStateView
import com.sf.ipcamera.module.monitor.view.MonitorActionListener
import com.sf.ipcamera.module.monitor.view.MuteBtnState
import com.sf.ipcamera.module.monitor.view.RotateState
import com.sf.ipcamera.module.setting.IpcSettingActivity
import com.sf.ipcamera.utils.AnalyticsUtils
import com.sf.ipcamera.utils.Logger2
import com.sf.ipcamera.utils.ToastUtils
import com.tuya.smart.android.camera.sdk.TuyaIPCSdk
import com.tuya.smart.android.camera.sdk.api.ITuyaIPCCore
import com.tuya.smart.android.device.bean.UpgradeInfoBean
import com.tuya.smart.camera.camerasdk.typlayer.callback.AbsP2pCameraListener
import com.tuya.smart.camera.camerasdk.typlayer.callback.OperationDelegateCallBack
import com.tuya.smart.camera.middleware.p2p.ITuyaSmartCameraP2P
import com.tuya.smart.camera.utils.AudioUtils
import com.tuya.smart.home.sdk.TuyaHomeSdk
import com.tuya.smart.sdk.api.IGetOtaInfoCallback
import com.tuya.smart.sdk.api.IResultCallback
import com.tuya.smart.sdk.api.ITuyaDevice
import com.tuya.smart.sdk.api.ITuyaOta
import com.tuya.smart.sdk.api.WifiSignalListener
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.delay
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@ExperimentalCoroutinesApi
class IpcMonitorActivity : IpcBaseActivity() {

    /**
     * Bound in initView. The lifecycle callbacks and setMonitorState use these views, so initView
     * must run in onCreate before any of them.
     */
    private lateinit var monitorStateView: IpcMonitorStateView
    private lateinit var monitorPortraitFunctionView: IpcMonitorPortraitFunctionView
    private lateinit var monitorLandscapeFunctionView: IpcMonitorLandscapeFunctionView

    /**
     * Filled by readIntentExtras and read when the two lazy SDK handles below are first built.
     * Because a lazy value keeps the id it first saw, deviceId must be set before either handle is
     * touched.
     */
    var deviceId: String? = null
    private var deviceName: String? = null

    lateinit var context: Context
    /**
     * Set only after startPreview succeeds; stopConnectAndPreview calls stopPreview only while it
     * is true.
     */
    private var isPreviewing = false
    var isInitialized = false
    /**
     * Seconds to wait before the next connect attempt. startConnectAndPreview turns it into
     * milliseconds for its default delay, and a fully successful start resets it to 0.
     */
    var delaySeconds = 0
    /**
     * Mute value read from the camera in syncMuteState; per covertToMuteBtnState, 1 shows as muted
     * and any other value as unmuted.
     */
    var muteState = 1
    /**
     * Clarity passed to startPreview: 2 shows as standard and 4 as HD. onResume reloads it from
     * preferences and falls back to 2.
     */
    var clarity = 2

    /**
     * Created on first use with whatever deviceId holds then. initView is the first caller, and it
     * runs after readIntentExtras.
     */
    private val deviceInstance: ITuyaDevice? by lazy { TuyaHomeSdk.newDeviceInstance(deviceId) }
    internal fun getCameraP2P(): ITuyaSmartCameraP2P<Any>? = cameraP2PInstance
    internal fun getDevice(): ITuyaDevice? = deviceInstance

    /**
     * Null when the SDK returns no camera core. Every camera call below goes through ?. or let, so
     * with a null instance no camera request is made.
     */
    private val cameraP2PInstance: ITuyaSmartCameraP2P<Any>? by lazy {
        val cameraInstance: ITuyaIPCCore? = TuyaIPCSdk.getCameraInstance()
        cameraInstance?.createCameraP2P(deviceId)
    }

    /** Listens for dp updates and online status changes of the device **/
    private val deviceListener = object : DevListenerAdapter() {
        // Compares dpStr, after trimming, only against two exact JSON strings. An update that
        // carries dp 105 together with other dps, uses different spacing, or is null therefore
        // falls into the ignore branch. For example, {"105":true} shows Stopped and {"105":false}
        // reconnects with the current clarity.
        override fun onDpUpdate(devId: String?, dpStr: String?) {
            Logger2.d(TAG, "Device $devId dp update $dpStr,current device is $deviceId")
            if (devId == deviceId) {
                when (dpStr?.trim()?.toString()) {
                    "{\"105\":true}" -> setMonitorState(CameraStreamState.Stopped)
                    "{\"105\":false}" -> startConnectAndPreview(clarity)
                    else -> Logger2.d(TAG, "Ignore other dp id")
                }
            } else {// Receive dp update event from other device
                Logger2.d(TAG, "Ignore other device")
            }
        }

        // Going offline only sets the views to Idle and does not disconnect. Coming online starts
        // a new connect and preview with the current clarity and the usual delay.
        override fun onStatusChanged(devId: String?, online: Boolean) {
            Logger2.d(TAG, "Device $devId status change to $online,current device is $deviceId")
            if (devId == deviceId) {// Receive status change event from self
                if (!online) {
                    setMonitorState(CameraStreamState.Idle) // set offline
                } else {
                    startConnectAndPreview(clarity)// set online
                }
            } else { // Receive status change event from other device
                Logger2.d(TAG, "Ignore other device")
            }
        }
    }

    private inner class P2pCameraListener : AbsP2pCameraListener() {

        override fun onSessionStatusChanged(camera: Any?, sessionId: Int, sessionStatus: Int) {
            super.onSessionStatusChanged(camera, sessionId, sessionStatus)
        }
    }

    private val p2pCameraListener = P2pCameraListener()
    private val functionListener = IpcMonitorFunctionListener()

    /**
     * Routes taps from all three views to the activity. Actions that wait on a camera call run in
     * lifecycleScope, so they are cancelled when the activity is destroyed, and several of them
     * get a handler that receives the thrown exception.
     */
    inner class IpcMonitorFunctionListener : MonitorActionListener {

        override fun onMuteClick() {
            lifecycleScope.launch(MuteErrorHandler(CoroutineExceptionHandler, this@IpcMonitorActivity)) {
                muteClick(this@IpcMonitorActivity)
            }
        }

        override fun onNightVisionClick() {
            // dp 108 holds the current night vision mode
            val nightVisibilityType = queryDpValue<String>("108")
            // nightVisibilityType is null when the cached device data has no dp 108.
            val dialog = NightVisionDialog.Builder(context, nightVisibilityType, NightVisionClickListener(this@IpcMonitorActivity)).create()
            dialog.show()
        }

        override fun onPlaybackClick() {
            Logger2.d(TAG, "Playback click")
            playbackClick(this@IpcMonitorActivity)
        }

        override fun onRetryPreview() {
            startConnectAndPreview(clarity)
        }

        override fun onStartRotate(direction: RotateState) {
            Logger2.d(TAG, "Start rotate direction $direction")
            // Rotation is refused while dp 105 reports sleep. onStopRotate likewise does nothing
            // in that state.
            if (isDeviceSleeping()) {
                ToastUtils.showToast(context, "设备正在休眠中")
            } else {
                // Maps the view's rotate state to the code that is sent, so Rotating gives "4".
                // Finished gives null, and the let below then sends nothing.
                val directionCode: String? = when (direction) {
                    RotateState.Idle -> "0"
                    RotateState.Rotating -> "4"
                    RotateState.Stopped -> "6"
                    RotateState.Paused -> "2"
                    RotateState.Finished -> null
                }
                lifecycleScope.launch {
                    Logger2.d(TAG, "Rotate with direction code $directionCode")
                    directionCode?.let { this@IpcMonitorActivity.onStartRotate(it) }
                }
            }
        }

        override fun onStopRotate() {
            Logger2.d(TAG, "Stop rotate direction")
            if (!isDeviceSleeping()) {
                lifecycleScope.launch {
                    Logger2.d(TAG, "Rotate stopped")
                    this@IpcMonitorActivity.onStopRotate()
                }
            }
        }

        override fun onClarityClick() {
            // A failure changes clarity back and redraws the icon (ClarityErrorHandler).
            lifecycleScope.launch(ClarityErrorHandler(CoroutineExceptionHandler, this@IpcMonitorActivity)) {
                clarityClick(this@IpcMonitorActivity)
            }
        }

        // Sets the requested orientation and updates the views at once instead of waiting for
        // onConfigurationChanged, which updates them again with the orientation that was actually
        // applied.
        override fun onChangeOrientationClick(isPortrait: Boolean) {
            (context as? Activity)?.requestedOrientation = if (isPortrait) ActivityInfo.SCREEN_ORIENTATION_PORTRAIT else ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            setScreenOrientation(isPortrait)
        }

        override fun onAudioTalkClick() {
            lifecycleScope.launch(AudioTalkErrorHandler(CoroutineExceptionHandler, this@IpcMonitorActivity)) {
                audioTalkClick(this@IpcMonitorActivity, this@IpcMonitorFunctionListener)
            }
        }

        // The settings screen opens only when NetworkUtil reports a connection; otherwise a toast
        // is shown.
        override fun onGotoSettingClick() {
            if (NetworkUtil.isConnected(context)) {
                IpcSettingActivity.start(context, deviceId, deviceName)
            } else {
                ToastUtils.showToast(context, "请先连接网络")
            }
        }

    }

    private var isMute: Boolean = true
    /**
     * Icon updates run first, then setMonitorState passes the state to all three views. Idle puts
     * the mute icon into its setting state, and Ready shows the mute icon from isMute with the
     * standard clarity icon. Any other state changes only the views' stream state.
     */
    fun onPreviewStateChanged(cameraStreamState: CameraStreamState) {
        Logger2.d(TAG, "onReceive CameraState: $cameraStreamState")
        lifecycleScope.launch {
            when (cameraStreamState) {
                CameraStreamState.Idle -> {
                    setMuteIconState(MuteBtnState.Setting)
                }
                CameraStreamState.Ready -> {
                    setMuteIconState(if (isMute) MuteBtnState.Muted else MuteBtnState.UnMuted)
                    setClarityIconState(ClarityBtnState.Standard)
                }
                else -> {

                }
            }
            setMonitorState(cameraStreamState)
        }
    }

    private var allowSetupInputFunction = false

    private var currentOrientation: Int = Configuration.ORIENTATION_UNDEFINED
    private var currentFunctionModel: Int = 1
    private var orientationListener: OrientationEventListener? = null
    private var isTalking = false

    private val startPreviewCallback = object : OperationDelegateCallBack {
        override fun onSuccess(sessionId: Int, requestId: Int, data: String?) {
            Logger2.d(TAG, "Preview success")
        }

        override fun onFailure(sessionId: Int, requestId: Int, errCode: Int) {
            Logger2.e(TAG, "Start preview failed:${errCode}")
        }
    }

    private fun setWifiSignalListener(wifiSignalFlow: Flow<String>) {
        lifecycleScope.launch {
            wifiSignalFlow.collect(object : FlowCollector<String> {
                override suspend fun emit(value: String) {
                    setSingle(formatWifiSignal(value))
                }
            })
        }
    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ipc_monitor)
        context = this
        // Order matters: readIntentExtras fills deviceId before initView creates the lazy SDK
        // handles, and initView binds the lateinit views before checkUpgrade and the signal flow
        // use them.
        readIntentExtras()
        initView()
        checkUpgrade()
        setWifiSignalListener()
    }

    /**
     * Undoes initView's registrations, then destroyP2P releases the camera instance. Coroutines in
     * lifecycleScope, including the Wi-Fi collector, are cancelled by the lifecycle.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        monitorStateView.unregisterFunctionListener()
        monitorPortraitFunctionView.unregisterFunctionListener()
        monitorLandscapeFunctionView.unregisterFunctionListener()
        deviceInstance?.unRegisterDevListener()
        deviceInstance?.onDestroy()
        cameraP2PInstance?.destroyP2P()
    }

    override fun onPause() {
        super.onPause()
        // Stopping on every pause while onResume reconnects means the stream runs only while the
        // activity is in the foreground.
        stopConnectAndPreview()
        AnalyticsUtils.submit("mobile_mpg_show")
    }

    /**
     * Skipped completely while the device sleeps, matching startConnectAndPreview, which starts
     * nothing in that state.
     */
    private fun stopConnectAndPreview() {
        if (isDeviceSleeping()) {
            return
        }
        monitorStateView.onPause()
        cameraP2PInstance?.let {
            AudioUtils.changeToNomal(context)
            it.removeOnP2PCameraListener()
            // The handler only logs, so a failing stopPreview or disconnect does not crash the
            // activity.
            lifecycleScope.launch(CoroutineExceptionHandler { _, throwable -> Logger2.d(TAG, "Stop connect and preview failed: ${throwable.message}") }) {
                try {
                    if (isPreviewing) {
                        stopPreview()
                    }
                } finally {
                    isPreviewing = false
                    stopConnect()
                }
                delaySeconds = 0
            }
        }
    }

    override fun onResume() {
        super.onResume()
        clarity = getSavedClarity(deviceId)
        startConnectAndPreview(clarity)
    }

    /**
     * FLAG_FULLSCREEN is added in landscape and cleared in portrait.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val isPortrait = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT
        setScreenOrientation(isPortrait)
        if (isPortrait) {
            (context as? Activity)?.window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        } else {
            (context as? Activity)?.window?.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
    }

    /**
     * Any CodeBean posted on the default EventBus closes this screen. The subscription lasts from
     * initView to onDestroy, and the handler runs on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeleteDeviceFinishEvent(codeBean: CodeBean?) {
        finish()
    }

    internal fun setMonitorState(state: CameraStreamState) {
        monitorStateView.setMonitorState(state)
        monitorPortraitFunctionView.setMonitorState(state)
        monitorLandscapeFunctionView.setMonitorState(state)
    }

    /**
     * Creates an OTA handle, waits for the result, destroys the handle and then sets the upgrade
     * badge. checkOtaUpgrade returns false instead of throwing on failure, so the badge is set
     * whenever the check finishes.
     */
    private fun checkUpgrade() {
        lifecycleScope.launch {
            val otaInstance = TuyaHomeSdk.newOTAInstance(deviceId)
            val upgrade = checkOtaUpgrade(otaInstance)
            otaInstance.onDestroy()
            updateUpgradeState(upgrade)
        }
    }

    /**
     * Collects the Wi-Fi signal flow for the life of the activity and turns each reading into a
     * strength label for both function views.
     */
    private fun setWifiSignalListener() {
        lifecycleScope.launch {
            listenWifiSignal().collect(object : FlowCollector<String> {
                override suspend fun emit(value: String) {
                    val bar = formatWifiSignal(value)
                    setSingle(bar)
                }
            })
        }
    }

    /**
     * Runs after a successful preview start: the name comes from cached device data, mute from the
     * camera and clarity from the field.
     */
    private fun refreshStatus() {
        refreshDeviceName()
        syncMuteState()
        refreshClarityState()
    }

    /**
     * deviceName may be null here; refreshDeviceName later replaces it with the name from device
     * data.
     */
    private fun readIntentExtras() {
        // Also accepts the DEVICE_ID extra put by intent(...).
        deviceId = intent.getStringExtra("intent_devId") ?: intent.getStringExtra(DEVICE_ID)
        deviceName = intent.getStringExtra("intent_devName")
    }

    private fun initView() {
        monitorStateView = findViewById(R.id.monitorStateView)
        monitorPortraitFunctionView = findViewById(R.id.portraitLayout)
        monitorLandscapeFunctionView = findViewById(R.id.landscapeLayout)
        // The camera instance creates the video view; with a null instance the lambda yields null.
        monitorStateView.creteVideoView(deviceId) { cameraP2PInstance?.generateCameraView(it) }
        EventBus.getDefault().register(this)
        deviceInstance?.registerDevListener(deviceListener)
        monitorStateView.registerFunctionListener(functionListener)
        monitorPortraitFunctionView.registerFunctionListener(functionListener)
        monitorLandscapeFunctionView.registerFunctionListener(functionListener)
        // The views start in portrait layout; onConfigurationChanged and the orientation button
        // change it later.
        setScreenOrientation(true)
    }

    /**
     * The default delay is computed at each call, so delaySeconds = 3 gives a 3000 ms wait and 0
     * starts at once. When dp 105 says the device sleeps, the views show Stopped and nothing
     * connects.
     */
    internal fun startConnectAndPreview(clarity: Int, delay: Long = delaySeconds * 1000L) {
        if (isDeviceSleeping()) {
            setMonitorState(CameraStreamState.Stopped)
            return
        }
        monitorStateView.onResume()
        cameraP2PInstance?.let {
            AudioUtils.getModel(context)
            it.registerP2PCameraListener(p2pCameraListener)
            // Any failure in connect, startPreview or refreshStatus lands here and schedules a
            // fresh attempt with the same clarity. There is no upper limit on attempts while
            // failures continue.
            // At most two retries, then the load-failed state (RetryExceptionHandler).
            val exceptionHandler = RetryExceptionHandler(this, clarity)
            lifecycleScope.launch(exceptionHandler) {
                setMonitorState(CameraStreamState.LoadingCameraSteam())
                delay(delay)
                // connect is skipped if the SDK is already connecting, but startPreview still
                // runs.
                if (it.isConnecting.not()) {
                    connect()
                }
                startPreview(clarity)
                // Set only after startPreview returns, so stopConnectAndPreview never stops a
                // preview that did not start.
                isPreviewing = true
                setMonitorState(CameraStreamState.Ready)
                refreshStatus()
                // Reached only when every step, refreshStatus included, succeeded; a step that
                // throws leaves delaySeconds unchanged.
                delaySeconds = 0
            }
        }
    }

    /**
     * Resolves true when any listed item has upgradeStatus 1, and false for a null or empty list
     * or a failure. On cancellation the OTA handle is destroyed here, because checkUpgrade's own
     * onDestroy call is then never reached.
     */
    private suspend fun checkOtaUpgrade(ota: ITuyaOta): Boolean = suspendCancellableCoroutine { cont ->
        Logger2.d(TAG, "Check ota upgrade")
        ota.getOtaInfo(object : IGetOtaInfoCallback {
            override fun onSuccess(upgradeInfoBeans: MutableList<UpgradeInfoBean>?) {
                cont.resume(upgradeInfoBeans?.any { it.upgradeStatus == 1 } == true)
            }

            override fun onFailure(code: String?, error: String?) {
                Logger2.d(TAG, "Check ota upgrade failed: $code $error")
                cont.resume(false)
            }
        })
        cont.invokeOnCancellation { ota.onDestroy() }
    }

    /**
     * Each wrapper of this kind turns one SDK callback into a suspend call: success resumes, and
     * failure throws IllegalStateException with the error code. If cameraP2PInstance is null, no
     * request is made and the coroutine stays suspended until its scope is cancelled.
     */
    private suspend fun connect() = suspendCoroutine<Unit> { cont ->
        Logger2.d(TAG, "Start connect")
        cameraP2PInstance?.connect(deviceId, object : OperationDelegateCallBack {
            override fun onSuccess(sessionId: Int, requestId: Int, data: String?) {
                cont.resume(Unit)
            }

            override fun onFailure(sessionId: Int, requestId: Int, errCode: Int) {
                cont.resumeWithException(IllegalStateException("Connect failed: $errCode"))
            }
        })
    }

    /**
     * Called only from stopConnectAndPreview's finally block.
     */
    private suspend fun stopConnect() = suspendCoroutine<Unit> { cont ->
        Logger2.d(TAG, "Stop connect")
        cameraP2PInstance?.disconnect(object : OperationDelegateCallBack {
            override fun onSuccess(sessionId: Int, requestId: Int, data: String?) {
                cont.resume(Unit)
            }

            override fun onFailure(sessionId: Int, requestId: Int, errCode: Int) {
                cont.resumeWithException(IllegalStateException("Disconnect failed: $errCode"))
            }
        })
    }

    /**
     * clarity is the same 2 or 4 value that covertToClarityBtnState maps to an icon.
     */
    private suspend fun startPreview(clarity: Int) = suspendCoroutine<Unit> { cont ->
        Logger2.d(TAG, "Start preview: $clarity")
        cameraP2PInstance?.startPreview(clarity, object : OperationDelegateCallBack {
            override fun onSuccess(sessionId: Int, requestId: Int, data: String?) {
                cont.resume(Unit)
            }

            override fun onFailure(sessionId: Int, requestId: Int, errCode: Int) {
                cont.resumeWithException(IllegalStateException("Start preview failed: $errCode"))
            }
        })
    }

    // 停止预览，等待结果回调后恢复协程
    private suspend fun stopPreview() = suspendCoroutine<Unit> { cont ->
        Logger2.d(TAG, "Stop preview")
        cameraP2PInstance?.stopPreview(object : OperationDelegateCallBack {
            override fun onSuccess(sessionId: Int, requestId: Int, data: String?) {
                Logger2.d(TAG, "Stop preview success")
                cont.resume(Unit)
            }

            override fun onFailure(sessionId: Int, requestId: Int, errCode: Int) {
                Logger2.d(TAG, "Stop preview failed:$errCode")
                cont.resumeWithException(IllegalStateException("Stop preview failed: $errCode"))
            }
        })
    }

    /**
     * awaitClose keeps the flow open until collection is cancelled, and then it only logs.
     */
    private fun listenWifiSignal(): Flow<String> = callbackFlow {
        val listener = object : WifiSignalListener {
            override fun onSignalValueFind(signal: String?) {
                // A null signal is sent as an empty string, which formatWifiSignal turns into its
                // no-signal label.
                trySend(signal.orEmpty())
            }

            // Errors are only logged; the flow stays open and emits nothing for them.
            override fun onError(errorCode: String?, errorMsg: String?) {
                Logger2.d(TAG, "Request wifi signal failed: $errorCode $errorMsg")
            }
        }
        deviceInstance?.requestWifiSignal(listener)
        Logger2.d(TAG, "Register wifi signal listener")
        awaitClose { Logger2.d(TAG, "Wifi signal listener closed") }
    }

    /**
     * mute uses the same 1/0 values as muteState; see changeMuteValue.
     */
    internal suspend fun setMute(mute: Int) = suspendCoroutine<Unit> { cont ->
        Logger2.d(TAG, "Set video mute:$mute")
        cameraP2PInstance?.setMute(mute, object : OperationDelegateCallBack {
            override fun onSuccess(sessionId: Int, requestId: Int, data: String?) {
                cont.resume(Unit)
            }

            override fun onFailure(sessionId: Int, requestId: Int, errCode: Int) {
                cont.resumeWithException(IllegalStateException("Set mute failed: $errCode"))
            }
        })
    }

    internal suspend fun setVideoClarity(clarity: Int) = suspendCoroutine<Unit> { cont ->
        Logger2.d(TAG, "Set video clarity:$clarity")
        cameraP2PInstance?.setVideoClarity(clarity, object : OperationDelegateCallBack {
            override fun onSuccess(sessionId: Int, requestId: Int, data: String?) {
                cont.resume(Unit)
            }

            override fun onFailure(sessionId: Int, requestId: Int, errCode: Int) {
                cont.resumeWithException(IllegalStateException("Set video clarity failed: $errCode"))
            }
        })
    }

    internal suspend fun startAudioTalk() = suspendCoroutine<Unit> { cont ->
        cameraP2PInstance?.startAudioTalk(object : OperationDelegateCallBack {
            override fun onSuccess(sessionId: Int, requestId: Int, data: String?) {
                cont.resume(Unit)
            }

            override fun onFailure(sessionId: Int, requestId: Int, errCode: Int) {
                cont.resumeWithException(IllegalStateException("Start audio talk failed: $errCode"))
            }
        })
    }

    internal suspend fun stopAudioTalk() = suspendCoroutine<Unit> { cont ->
        cameraP2PInstance?.stopAudioTalk(object : OperationDelegateCallBack {
            override fun onSuccess(sessionId: Int, requestId: Int, data: String?) {
                cont.resume(Unit)
            }

            override fun onFailure(sessionId: Int, requestId: Int, errCode: Int) {
                cont.resumeWithException(IllegalStateException("Stop audio talk failed: $errCode"))
            }
        })
    }

    /**
     * Sends one dp as a single-key JSON object, so key "108" with value "1" gives {"108":"1"}.
     * Failure is returned as false instead of thrown. With a null device instance no request is
     * made and the coroutine never resumes.
     */
    internal suspend fun publishDp(key: String, value: Any?): Boolean = suspendCoroutine { cont ->
        val jsonObject = JSONObject()
        jsonObject[key] = value
        val dps = jsonObject.toString()
        Logger2.d(TAG, "Publish dpId: $dps")
        deviceInstance?.publishDps(dps, object : IResultCallback {
            override fun onError(code: String?, error: String?) {
                Logger2.d(TAG, "Publish dpId $key failed: $code $error")
                cont.resume(false)
            }

            override fun onSuccess() {
                Logger2.d(TAG, "Publish dpId $key success")
                cont.resume(true)
            }
        })
    }

    /**
     * Each view sets its own layout from the flag, and all three are updated together.
     */
    private fun setScreenOrientation(isPortrait: Boolean) {
        monitorPortraitFunctionView.setScreenOrientation(isPortrait)
        monitorLandscapeFunctionView.setScreenOrientation(isPortrait)
        monitorStateView.setScreenOrientation(isPortrait)
    }

    private fun updateUpgradeState(isUpgrade: Boolean) {
        monitorPortraitFunctionView.setUpgradeState(isUpgrade)
    }

    private fun updateDeviceName(deviceName: String?) {
        monitorPortraitFunctionView.setDeviceName(deviceName)
    }

    /**
     * Both function views get the same label with a caption in front of it.
     */
    private fun setSingle(signal: String?) {
        monitorPortraitFunctionView.setSingle("网络强度:$signal")
        monitorLandscapeFunctionView.setSingle("网络强度:$signal")
    }

    private fun refreshDeviceName() {
        // The name comes from the SDK's cached device data and is null if the device is not
        // cached.
        val bean = TuyaHomeSdk.getDataInstance()?.getDeviceBean(deviceId)
        deviceName = bean?.name
        updateDeviceName(deviceName)
    }

    // dp 105 is true while the camera is sleeping
    private fun isDeviceSleeping(): Boolean = queryDpValue<Boolean>("105") == true

    /**
     * T is erased, so the as? cast is not checked here, and a value of another type is not turned
     * into null by this function. A missing dp gives null.
     */
    private fun <T> queryDpValue(key: String): T? {
        val deviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(deviceId)
        val value = deviceBean?.dps?.get(key) as? T
        Logger2.d(TAG, "Query dpId $key's value:$value")
        return value
    }

    private fun formatWifiSignal(signal: String?): String {
        if (signal.isNullOrEmpty()) return "无"
        // signal must be a decimal integer here, or parseInt throws NumberFormatException in the
        // collecting coroutine. For example, 85 gets the strong label, 70 the medium one and 59
        // the weak one.
        val number = Integer.parseInt(signal)
        return when {
            number >= 80 -> "强"
            number >= 60 -> "中"
            else -> "弱"
        }
    }

    /**
     * Uses one preferences file per device, named by appending deviceId, so a null id writes to a
     * file whose name ends in "null". commit writes synchronously before returning.
     */
    internal fun saveClarity(deviceId: String?, clarity: Int) {
        val pref: SharedPreferences = getSharedPreferences("clarify_data$deviceId", Context.MODE_PRIVATE)
        val edit = pref.edit()
        edit.putInt("clarity", clarity)
        edit.commit()
    }

    /**
     * Reads the same per-device file and returns 2 (standard) when nothing was saved.
     */
    private fun getSavedClarity(deviceId: String?): Int {
        val sharedPreferences = getSharedPreferences("clarify_data$deviceId", Context.MODE_PRIVATE)
        return sharedPreferences.getInt("clarity", 2)
    }

    /**
     * Only 1 means muted; 0 or any other value maps to UnMuted.
     */
    internal fun covertToMuteBtnState(muteState: Int) = if (muteState == 1) MuteBtnState.Muted else MuteBtnState.UnMuted

    internal fun setMuteIconState(state: MuteBtnState) {
        monitorPortraitFunctionView.setMuteBtnState(state)
        monitorLandscapeFunctionView.setMuteBtnState(state)
    }

    internal fun setClarityIconState(state: ClarityBtnState) {
        monitorPortraitFunctionView.setClarityBtnState(state)
        monitorLandscapeFunctionView.setClarityBtnState(state)
    }

    internal fun setAudioIconState(state: AudioBtnState) {
        monitorPortraitFunctionView.setAudioBtnState(state)
        monitorLandscapeFunctionView.setAudioBtnState(state)
    }

    /**
     * Only 4 is HD; 2 or any other value shows Standard.
     */
    internal fun covertToClarityBtnState(clarity: Int) = if (clarity == 4) ClarityBtnState.HD else ClarityBtnState.Standard

    // Toggles between HD (4) and standard (2)
    internal fun changeClarityValue(clarity: Int): Int {
        val value = if (clarity == 4) 2 else 4
        return value
    }

    /**
     * Flips 1 to 0 and every other value to 1, so 0 gives 1 and 5 also gives 1.
     */
    internal fun changeMuteValue(muteState: Int): Int {
        val value = if (muteState == 1) 0 else 1
        return value
    }

    private fun refreshClarityState() {
        setClarityIconState(covertToClarityBtnState(clarity))
    }

    /**
     * Copies the camera's current mute value into muteState and shows it on both mute icons.
     * Without a camera instance nothing changes.
     */
    private fun syncMuteState() {
        cameraP2PInstance?.let {
            muteState = it.mute
            Logger2.d(TAG, "Init mute $muteState")
            setMuteIconState(covertToMuteBtnState(muteState))
        }
    }

    companion object {
        const val TAG = "IpcMonitorActivity"
        private const val DEVICE_ID = "DeviceId"
        private const val FamilyName = "FamilyName"
        private const val FamilyId = "FamilyId"
        /**
         * Puts the id under DEVICE_ID, which readIntentExtras accepts as a fallback key. The
         * FamilyName and FamilyId extras are not read in this class.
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

        @JvmStatic
        fun start(context: Context, deviceId: String, deviceName: String) {
            val intent = Intent(context, IpcMonitorActivity::class.java)
                .putExtra("intent_devId", deviceId)
                .putExtra("intent_devName", deviceName)
            context.startActivity(intent)
        }
    }
}
