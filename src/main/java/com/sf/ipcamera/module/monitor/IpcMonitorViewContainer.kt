/*
 * Binds one camera device's live video to three views (a state view plus portrait and landscape
 * control bars) and turns their button presses into camera and device commands. Construction
 * creates the P2P camera object and a device instance, registers listeners, and starts in
 * portrait; the host then drives onResume, onPause, onConfigurationChanged and onDestroy.
 * startLiveView first checks the cached "105" private-mode DP, then connects if needed and starts
 * preview; every outcome goes through postMonitorState, which fans out to all three views on the
 * UI thread. previewing, muteValue and clarityValue are shared between the click handlers and the
 * async SDK callbacks, and mute and clarity are flipped before each request and flipped back on
 * failure.
 */
package com.sf.ipcamera.module.monitor

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import com.alibaba.fastjson.JSON
import com.sf.ipcamera.activity.CameraSettingsActivity
import com.sf.ipcamera.module.monitor.listener.DeviceEventAdapter
import com.sf.ipcamera.module.monitor.view.ClarityBtnState
import com.sf.ipcamera.module.monitor.view.IpcMonitorLandscapeFunctionView
import com.sf.ipcamera.module.monitor.view.IpcMonitorPortraitFunctionView
import com.sf.ipcamera.module.monitor.view.IpcMonitorStateView
import com.sf.ipcamera.module.monitor.view.MonitorControlListener
import com.sf.ipcamera.module.monitor.view.MonitorState
import com.sf.ipcamera.module.monitor.view.MuteBtnState
import com.tuya.smart.android.camera.sdk.TuyaIPCSdk
import com.tuya.smart.camera.camerasdk.typlayer.callback.AbsP2pCameraListener
import com.tuya.smart.camera.camerasdk.typlayer.callback.OperationDelegateCallBack
import com.tuya.smart.camera.middleware.p2p.ITuyaSmartCameraP2P
import com.tuya.smart.camera.utils.AudioUtils
import com.tuya.smart.home.sdk.TuyaHomeSdk
import com.tuya.smart.sdk.api.IResultCallback
import com.tuya.smart.sdk.api.ITuyaDevice
import com.tuya.smart.sdk.api.WifiSignalListener

/**
 * Both context and stateView.context are cast to Activity (for orientation requests and UI-thread
 * posting), so each must be an Activity or those calls throw ClassCastException.
 */
class IpcMonitorViewContainer(
    private val context: Context,
    private val deviceId: String?,
    private val stateView: IpcMonitorStateView,
    private val portraitView: IpcMonitorPortraitFunctionView,
    private val landscapeView: IpcMonitorLandscapeFunctionView
) {

    /**
     * All three listeners are created once and reused; the same functionListener is registered on
     * every view, so a button on any view reaches the same handlers and shared state.
     */
    private val devListener = DevStatusListener()
    private val p2pListener = P2pListener()
    private val functionListener = MonitorFunctionListener()

    /**
     * Stays null when TuyaIPCSdk.getCameraInstance() returns null; code outside callbacks guards
     * with ?., while the connect and stop callbacks use !! because they only run after a non-null
     * instance started the request.
     */
    private var cameraP2p :ITuyaSmartCameraP2P<Any> ? = null
    private var device:ITuyaDevice?  = null
    /**
     * Second device instance, created only after a private-mode-off publish succeeds; it listens
     * for DP updates and is released in onDestroy or when replaced.
     */
    private var privateModeDevice: ITuyaDevice? = null

    /**
     * True only after a preview success callback; stopLiveView reads it to choose between
     * stopPreview followed by disconnect, or disconnect alone.
     */
    private var previewing = false

    /**
     * 1 静音
     * 0 非静音
     * */
    private var muteValue = 1

    /**
     * 2 标清
     * 4 高清
     * */
    private var clarityValue = 2


    /**
     * Portrait layout is applied first so the landscape bar is hidden before anything else runs;
     * this call does not touch cameraP2p, so running it before the camera is created is fine.
     */
    init {
        val config = Configuration()
        config.orientation = Configuration.ORIENTATION_PORTRAIT
        this.onConfigurationChanged(config)
        cameraP2p = TuyaIPCSdk.getCameraInstance()?.createCameraP2P(deviceId)
        device = TuyaHomeSdk.newDeviceInstance(deviceId)
        device?.registerDevListener(devListener)

        // The lambda reads cameraP2p when the state view invokes it, binding the created video
        // view to the P2P camera.
        stateView.creteVideoView(deviceId) {
            cameraP2p?.generateCameraView(it)
        }
        stateView.registerFunctionListener(functionListener)
        portraitView.registerFunctionListener(functionListener)
        landscapeView.registerFunctionListener(functionListener)
    }

    /**
     * SDK callbacks may arrive off the main thread, so all view updates are posted to the UI
     * thread. Every PlayingState post refreshes name, signal, mute and clarity, so these four
     * requests repeat after each successful preview.
     */
    private fun postMonitorState(state: MonitorState) {
        (stateView.context as Activity).runOnUiThread {
            stateView.setMonitorState(state)
            portraitView.setMonitorState(state)
            landscapeView.setMonitorState(state)
            if (state == MonitorState.PlayingState) {
                loadDeviceName()
                requestSignalStrength()
                syncMuteState()
                initClarity()
            }
        }
    }

    private fun postClarityState(state: ClarityBtnState) {
        (stateView.context as Activity).runOnUiThread {
            portraitView.setClarityBtnState(state)
            landscapeView.setClarityBtnState(state)
        }
    }

    private fun postMuteState(state: MuteBtnState) {
        (stateView.context as Activity).runOnUiThread {
            portraitView.setMuteBtnState(state)
            landscapeView.setMuteBtnState(state)
        }
    }

    /**
     * Only the portrait bar shows the device name.
     */
    private fun postDeviceName(name: String?) {
        (stateView.context as Activity).runOnUiThread {
            portraitView.setDeviceName(name)
        }
    }

    /**
     * The value is interpolated as-is: "80" shows as 网络强度:80%, and a null signal shows the text
     * "null".
     */
    private fun postSignalStrength(value: String?) {
        (stateView.context as Activity).runOnUiThread {
            portraitView.setSingle("网络强度:$value%")
            landscapeView.setSingle("网络强度:$value%")
        }
    }

    /**
     * Only 1 counts as muted; 0 or any other value returned by getMute is shown as UnMuted.
     */
    private fun syncMuteState() {
        cameraP2p?.let { p2p ->
            muteValue = p2p.getMute()
            val state = if (muteValue != 1) {
                MuteBtnState.UnMuted
            } else {
                MuteBtnState.Muted
            }
            postMuteState(state)
        }
    }

    /**
     * Errors are ignored, so the signal label keeps its previous text.
     */
    private fun requestSignalStrength() {
        device?.requestWifiSignal(object : WifiSignalListener {
            override fun onSignalValueFind(signal: String?) {
                postSignalStrength(signal)
            }

            override fun onError(code: String?, error: String?) {

            }

        })
    }

    /**
     * Entry point from onResume, the device coming online, retry and private-mode DP updates. The
     * private-mode check compares against true, so a missing DP (null) or a non-Boolean value
     * proceeds to connect. Private mode returns before the video view is resumed or the P2P
     * listener is registered.
     */
    internal fun startLiveView() {
        val isPrivateOn = queryDps(deviceId, "105")
        println("startConnectAndPreview isPrivateOn $isPrivateOn")
        if (isPrivateOn == true) {
            postMonitorState(MonitorState.PrivateModeState)
            return
        }
        stateView.onResume()
        cameraP2p?.apply {
            AudioUtils.getModel(stateView.context)
            registerP2PCameraListener(p2pListener)
            // Not connecting: connect, then preview in the success callback. Already connecting:
            // skip connect and request preview straight away with the SDK's default clarity,
            // handled by an inline callback that behaves like StartPreviewCallback.
            if (!isConnecting) {
                postMonitorState(MonitorState.LoadingState("加载中，请稍后..."))
                cameraP2p!!.connect(deviceId, object : OperationDelegateCallBack {
                    override fun onFailure(sessionId: Int, requestId: Int, errCode: Int) {
                        println("tetIpc connect onFailure")
                        postMonitorState(MonitorState.ErrorState("建立连接失败"))
                    }

                    override fun onSuccess(sessionId: Int, requestId: Int, data: String?) {
                        println("tetIpc connect onSuccess")
                        postMonitorState(MonitorState.LoadingState("加载中，请稍后..."))
                        // Preview opens at the current clarityValue, 2 (standard) or 4 (HD), so a
                        // clarity chosen earlier carries over to a new connection.
                        cameraP2p!!.startPreview(clarityValue, StartPreviewCallback())
                    }
                })
            } else {
                postMonitorState(MonitorState.LoadingState("正在获取视频流"))
                cameraP2p!!.startPreview(object : OperationDelegateCallBack {
                    override fun onFailure(sessionId: Int, requestId: Int, errCode: Int) {
                        println("tetIpc startPreview onFailure")
                        previewing = false
                        postMonitorState(MonitorState.ErrorState("获取视频流失败"))
                    }

                    override fun onSuccess(sessionId: Int, requestId: Int, data: String?) {
                        println("tetIpc startPreview onSuccess")
                        previewing = true
                        postMonitorState(MonitorState.PlayingState)
                    }

                })
            }
        }
    }

    /**
     * With private mode on, nothing is paused or disconnected, leaving the session as it was;
     * startLiveView returns early in the same state, so the two stay consistent.
     */
    private fun stopLiveView() {
        // 隐私模式不断开连接
        val isPrivateOn = queryDps(deviceId, "105") as? Boolean
        if (isPrivateOn == true) {
            return
        }
        stateView.onPause()
        cameraP2p?.let { p2p ->
            if (previewing) {
                p2p.stopPreview(object : OperationDelegateCallBack {
                    override fun onFailure(sessionId: Int, requestId: Int, errCode: Int) {
                        println("tetIpc stopPreview onFailure")
                        previewing = false
                        cameraP2p!!.disconnect(StopPreviewDisconnectCallback())
                    }

                    override fun onSuccess(sessionId: Int, requestId: Int, data: String?) {
                        println("tetIpc stopPreview onSuccess")
                        previewing = false
                        // Disconnect runs once stopPreview answers, whether it succeeded or failed.
                        cameraP2p!!.disconnect(StopPreviewDisconnectCallback())
                    }
                })
            } else {
                p2p.disconnect(DisconnectCallback())
            }
            // Listener removal and audio reset run right away, before the async stop and
            // disconnect callbacks answer.
            p2p.removeOnP2PCameraListener()
            AudioUtils.changeToNomal(stateView.context)
        }
    }

    /**
     * A null configuration gives isPortrait false, so the landscape bar is shown; the state view
     * is told the orientation so it can lay itself out.
     */
    fun onConfigurationChanged(newConfig: Configuration?) {
        val isPortrait = newConfig?.orientation == Configuration.ORIENTATION_PORTRAIT
        portraitView.setRootLayoutVisibility(isPortrait)
        landscapeView.setRootLayoutVisibility(!isPortrait)
        stateView.setOrientation(isPortrait)
    }

    /**
     * Releases listeners and device instances, then destroys the P2P object last; it does not stop
     * preview or disconnect itself, that is stopLiveView's job via onPause.
     */
    fun onDestroy() {
        stateView.unregisterFunctionListener()
        portraitView.unregisterFunctionListener()
        landscapeView.unregisterFunctionListener()
        device?.let { device ->
            device.unRegisterDevListener()
            device.onDestroy()
        }
        privateModeDevice?.let { pmDevice ->
            pmDevice.unRegisterDevListener()
            pmDevice.onDestroy()
        }
        // Cleared so a later release attempt does not reuse a destroyed instance.
        privateModeDevice = null
        cameraP2p?.destroyP2P()
    }

    /**
     * Host lifecycle hook; see stopLiveView for the private-mode exception.
     */
    fun onPause() {
        stopLiveView()
    }

    /**
     * Host lifecycle hook; see startLiveView.
     */
    fun onResume() {
        startLiveView()
    }


    /**
     * The clarity button shows Setting while the camera is asked. On success a non-empty answer
     * replaces clarityValue; a null or empty answer, or a failure, keeps the current value. Only 4
     * maps to HD, so "2" or any other number shows Standard.
     */
    private fun initClarity() {
        cameraP2p?.let { p2p ->
            postClarityState(ClarityBtnState.Setting)
            p2p.getVideoClarity(object : OperationDelegateCallBack {
                override fun onFailure(sessionId: Int, requestId: Int, errCode: Int) {
                    println("tetIpc initClarity onFailure")
                    val state = if (clarityValue == 4) {
                        ClarityBtnState.HD
                    } else {
                        ClarityBtnState.Standard
                    }
                    postClarityState(state)
                }

                override fun onSuccess(sessionId: Int, requestId: Int, data: String?) {
                    println("tetIpc initClarity onSuccess $data")
                    if (!data.isNullOrEmpty()) {
                        clarityValue = Integer.parseInt(data)
                    }
                    val state = if (clarityValue == 4) {
                        ClarityBtnState.HD
                    } else {
                        ClarityBtnState.Standard
                    }
                    postClarityState(state)
                }

            })
        }
    }

    /**
     * If getDataInstance() or the bean is null, a null name is posted.
     */
    private fun loadDeviceName() {
        val deviceBean = TuyaHomeSdk.getDataInstance()?.getDeviceBean(deviceId)
        postDeviceName(deviceBean?.name)
    }

    /**
     * Reads the raw DP value from the SDK's cached device bean, not from the device itself. It
     * returns null for a null or empty id, a missing bean, or a missing key; callers cast the
     * result to Boolean.
     */
    private fun queryDps(deviceId: String?, schemaId: String): Any? {
        if (deviceId.isNullOrEmpty()) return null
        return TuyaHomeSdk.getDataInstance().getDeviceBean(deviceId)?.dps?.get(schemaId)
    }


    //---------------------------------主要操作类--------------------------------------

    private inner class DevStatusListener : DeviceEventAdapter() {
        /**
         * Events for other device ids are ignored. Coming online restarts the live view, which
         * still honours private mode; going offline only changes the displayed state.
         */
        override fun onStatusChanged(deviceId: String?, online: Boolean) {
            println("tetIpc onStatusChanged $deviceId $online")
            if (deviceId == this@IpcMonitorViewContainer.deviceId) {
                if (online) {
                    startLiveView()
                } else {
                    postMonitorState(MonitorState.OfflineState)
                }
            }
        }
    }

    /**
     * Registered in startLiveView and removed in stopLiveView; it only forwards to the base class.
     */
    private inner class P2pListener : AbsP2pCameraListener() {
        override fun onSessionStatusChanged(session: Any?, sessionId: Int, status: Int) {
            super.onSessionStatusChanged(session, sessionId, status)
        }
    }


    private inner class MonitorFunctionListener : MonitorControlListener {
        /**
         * Flips clarity before asking the camera: 2 becomes 4 and the request sends 4;
         * ClarityCallback flips it back on failure.
         */
        override fun onClarityClick() {
            cameraP2p?.let { p2p ->
                postClarityState(ClarityBtnState.Setting)
                clarityValue = if (clarityValue == 4) 2 else 4
                println("tetIpc onClarityClick $clarityValue")
                p2p.setVideoClarity(clarityValue, ClarityCallback())
            }
        }

        private inner class ClarityCallback : OperationDelegateCallBack {
            override fun onFailure(sessionId: Int, requestId: Int, errCode: Int) {
                // Undoes the flip from onClarityClick: a failed switch to 4 returns to 2 and the
                // button shows Standard again.
                clarityValue = if (clarityValue == 4) 2 else 4
                val clarityState = if (clarityValue == 4) {
                    ClarityBtnState.HD
                } else {
                    ClarityBtnState.Standard
                }
                postClarityState(clarityState)
            }

            override fun onSuccess(sessionId: Int, requestId: Int, data: String?) {
                // clarityValue already holds the value just sent, so it maps directly to the
                // button.
                val clarityState = if (clarityValue == 4) {
                    ClarityBtnState.HD
                } else {
                    ClarityBtnState.Standard
                }
                postClarityState(clarityState)
            }

        }


        /**
         * The id goes in the "devId" extra; a null deviceId is passed through as null.
         */
        override fun onGotoSettingClick() {
            val intent = Intent(context, CameraSettingsActivity::class.java).apply {
                putExtra("devId", deviceId)
            }
            context.startActivity(intent)
        }

        /**
         * Same flip-then-confirm scheme as clarity: 1 (muted) becomes 0 and 0 is sent;
         * MuteCallback reverts on failure.
         */
        override fun onMuteClick() {
            cameraP2p?.let { p2p ->
                postMuteState(MuteBtnState.Setting)
                muteValue = if (muteValue == 1) 0 else 1
                println("tetIpc onMuteClick $muteValue")
                p2p.setMute(muteValue, MuteCallback())
            }
        }

        private inner class MuteCallback : OperationDelegateCallBack {
            override fun onFailure(sessionId: Int, requestId: Int, errCode: Int) {
                println("tetIpc onMuteClick onFailure")
                // Reverts the flip from onMuteClick, e.g. a failed unmute puts 0 back to 1 and
                // shows Muted.
                muteValue = if (muteValue == 1) 0 else 1
                val state = if (muteValue == 1) {
                    MuteBtnState.Muted
                } else {
                    MuteBtnState.UnMuted
                }
                postMuteState(state)
            }

            override fun onSuccess(sessionId: Int, requestId: Int, data: String?) {
                println("tetIpc onMuteClick onSuccess")
                val state = if (muteValue == 1) {
                    MuteBtnState.Muted
                } else {
                    MuteBtnState.UnMuted
                }
                postMuteState(state)
            }
        }

        override fun onNightVisionClick() {
            println("tetIpc onNightVisionClick")
        }

        /**
         * Only sets the requested orientation; the views switch layout when the host passes the
         * resulting configuration to onConfigurationChanged.
         */
        override fun onOrientationChangeClick(isPortrait: Boolean) {
            (context as Activity).requestedOrientation = if (isPortrait) {
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            } else {
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            }
        }

        override fun onPlaybackClick() {
            println("tetIpc onPlaybackClick")
        }

        /**
         * Only a cached false skips the publish; true or an unknown (null) state both send the off
         * command.
         */
        override fun onPrivateModeOffClick() {
            println("tetIpc onPrivateModeOffClick")
            val isPrivateOn = queryDps(
                deviceId,
                "105"
            ) as? Boolean // 是否隐私模式 true:开启 false:关闭
            if (isPrivateOn == false) {
                println("tetIpc onPrivateModeOffClick private mode already off")
            } else {
                device?.publishDps(privateModeOffDps, PrivateModeOffCallback())
            }
        }

        private inner class PrivateModeOffCallback : IResultCallback {
            override fun onError(code: String?, error: String?) {
                println("tetIpc onPrivateModeOffClick onError $code $error")
            }

            /**
             * The live view restarts from the DP update below, not from this callback.
             */
            override fun onSuccess() {
                println("tetIpc onPrivateModeOffClick onSuccess")
                // This listens on a new device instance kept in privateModeDevice, replacing any
                // earlier one. Any DP update that contains "105", whatever its value, restarts the
                // live view.
                privateModeDevice?.let { old ->
                    old.unRegisterDevListener()
                    old.onDestroy()
                }
                privateModeDevice = TuyaHomeSdk.newDeviceInstance(deviceId)
                privateModeDevice?.registerDevListener(DpUpdateListener())
            }

            private inner class DpUpdateListener : DeviceEventAdapter() {
                override fun onDpUpdate(deviceId: String?, dps: String?) {
                    // dps is parsed as a JSON object whose keys are DP ids as strings, e.g.
                    // {"105":false} yields a map containing "105". The deviceId argument is not
                    // compared here.
                    val dpsMap = JSON.parseObject(dps, Map::class.java)
                    println("tetIpc onDpUpdate dpsMap $dpsMap")
                    if (dpsMap.containsKey("105")) {
                        startLiveView()
                    }
                }
            }
        }

        /**
         * Only a cached true skips the publish; false or null both send the on command.
         */
        override fun onPrivateModeOnClick() {
            println("tetIpc onPrivateModeClick")
            val isPrivateOn = queryDps(
                deviceId,
                "105"
            ) as? Boolean // 是否隐私模式 true:开启 false:关闭
            if (isPrivateOn == true) {
                println("tetIpc onPrivateModeClick private mode already on")
            } else {
                device?.publishDps(privateModeOnDps, PrivateModeOnCallback())
            }
        }

        private inner class PrivateModeOnCallback : IResultCallback {
            override fun onError(code: String?, error: String?) {
                println("tetIpc onPrivateModeClick $code $error")
            }

            /**
             * Only the displayed state changes here; the running preview and connection are not
             * stopped by this callback.
             */
            override fun onSuccess() {
                println("tetIpc onPrivateModeClick onSuccess")
                postMonitorState(MonitorState.PrivateModeState)
            }

        }

        /**
         * Retries the whole start sequence, including the private-mode check and the
         * connect-or-preview choice.
         */
        override fun onRetryPreview() {
            println("tetIpc onRetryPreview")
            startLiveView()
        }

        /**
         * Start and stop talk results are only logged; no view state changes.
         */
        override fun onStartAudioClick() {
            println("tetIpc onStartAudioClick")
            cameraP2p?.startAudioTalk(StartAudioCallback())
        }

        /**
         * When several flags are true, the first in the order up, down, left, right wins; when all
         * are false the command is null.
         */
        override fun onStartDirectionRotate(up: Boolean, down: Boolean, left: Boolean, right: Boolean) {
            println("tetIpc onStartDirectionRotate")
            val rotateCommand  = if (up) {
                rotateUpDps
            } else if (down) {
                rotateDownDps
            } else if (left) {
                rotateLeftDps
            } else if (right) {
                rotateRightDps
            } else {
                null
            }
            device?.publishDps(rotateCommand, RotateStartCallback())
        }

        override fun onStopAudioClick() {
            println("tetIpc onStopAudioClick")
            cameraP2p?.stopAudioTalk(StopAudioCallback())
        }

        /**
         * Sends the same JSON as stopRotateDps.
         */
        override fun onStopDirectionRotate() {
            println("tetIpc onStopDirectionRotate")
            device?.publishDps("{\"116\": true}", RotateStopCallback())
        }

        private inner class StartAudioCallback : OperationDelegateCallBack {
            override fun onFailure(sessionId: Int, requestId: Int, errCode: Int) {
                println("tetIpc onStartAudioClick onFailure")
            }

            override fun onSuccess(sessionId: Int, requestId: Int, data: String?) {
                println("tetIpc onStartAudioClick onSuccess")
            }

        }

        private inner class RotateStartCallback : IResultCallback {
            override fun onError(code: String?, error: String?) {
                println("tetIpc publishDps START_ROTATE_UP onError")
            }

            override fun onSuccess() {
                println("tetIpc publishDps START_ROTATE_UP onSuccess")
            }

        }

        private inner class StopAudioCallback : OperationDelegateCallBack {
            override fun onFailure(sessionId: Int, requestId: Int, errCode: Int) {
                println("tetIpc onStopAudioClick onFailure")
            }

            override fun onSuccess(sessionId: Int, requestId: Int, data: String?) {
                println("tetIpc onStopAudioClick onSuccess")
            }

        }

        private inner class RotateStopCallback : IResultCallback {
            override fun onError(code: String?, error: String?) {
                println("tetIpc publishDps STOP_ROTATE_DIRECTION onError")
            }

            override fun onSuccess() {
                println("tetIpc publishDps STOP_ROTATE_DIRECTION onSuccess")
            }

        }
    }

    /**
     * Used after a fresh connect; on success it sets previewing and posts PlayingState, which
     * triggers the name, signal, mute and clarity refresh.
     */
    private inner class StartPreviewCallback : OperationDelegateCallBack {
        override fun onFailure(sessionId: Int, requestId: Int, errCode: Int) {
            println("tetIpc startPreview onFailure")
            previewing = false
            postMonitorState(MonitorState.ErrorState("获取视频流失败"))
        }

        override fun onSuccess(sessionId: Int, requestId: Int, data: String?) {
            println("tetIpc startPreview onSuccess")
            previewing = true
            postMonitorState(MonitorState.PlayingState)
        }
    }

    /**
     * Used after stopPreview; results are only logged and previewing was already cleared.
     */
    private inner class StopPreviewDisconnectCallback : OperationDelegateCallBack {
        override fun onFailure(sessionId: Int, requestId: Int, errCode: Int) {
            println("tetIpc disconnect onFailure")
        }

        override fun onSuccess(sessionId: Int, requestId: Int, data: String?) {
            println("tetIpc disconnect onSuccess")
        }

    }

    /**
     * Used when disconnecting without a running preview; results are only logged.
     */
    private inner class DisconnectCallback : OperationDelegateCallBack {
        override fun onFailure(sessionId: Int, requestId: Int, errCode: Int) {
            println("tetIpc disconnect onFailure")

        }

        override fun onSuccess(sessionId: Int, requestId: Int, data: String?) {
            println("tetIpc disconnect onSuccess")

        }
    }

    /**
     * DP commands as JSON strings keyed by DP id, ready to pass to publishDps.
     */
    companion object {
        const val rotateUpDps = "{\"119\": \"0\"}"
        const val rotateDownDps = "{\"119\": \"4\"}"
        const val rotateLeftDps = "{\"119\": \"6\"}"
        const val rotateRightDps = "{\"119\": \"2\"}"
        const val stopRotateDps = "{\"116\": true}"
        /**
         * The private-mode commands write the same "105" DP that queryDps reads and that
         * DpUpdateListener watches.
         */
        const val privateModeOnDps = "{\"105\": true}"
        const val privateModeOffDps = "{\"105\": false}"
    }
}
