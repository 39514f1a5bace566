/*
 * Models the camera stream view's states; only the loading and failed states carry text, with
 * built-in defaults, and the other states leave both fields null.
 */
package com.sf.ipcamera.module.monitor.view

/**
 * 视图状态
 */
sealed class CameraStreamState(open val loadingTipMsg: String? = null, open val errorMsg: String? = null) {
    object Idle : CameraStreamState()
    data class LoadingCameraSteam(override val loadingTipMsg: String = "加载中，请稍后...") : CameraStreamState()
    data class LoadCameraSteamFailed(override val errorMsg: String = "加载失败") : CameraStreamState()
    object Ready : CameraStreamState()
    object Stopped : CameraStreamState()
}
