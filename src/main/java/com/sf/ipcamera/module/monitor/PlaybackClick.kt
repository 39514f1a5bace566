/*
 * Starts IpcPlaybackActivity for this device with the camera SDK's P2P type, or -1 when
 * getCameraInstance returns null.
 */
package com.sf.ipcamera.module.monitor

import com.sf.ipcamera.module.playback.IpcPlaybackActivity
import com.tuya.smart.android.camera.sdk.TuyaIPCSdk

internal fun playbackClick(activity: IpcMonitorActivity) {
    //- 录像回放
    IpcPlaybackActivity.start(
        activity.context,
        activity.deviceId,
        TuyaIPCSdk.getCameraInstance()?.getP2PType(activity.deviceId) ?: -1
    )
}
