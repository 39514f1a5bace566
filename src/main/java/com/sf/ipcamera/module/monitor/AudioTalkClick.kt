/*
 * Toggles two-way audio talk, with isInitialized recording whether talk is on; the icon shows the
 * in-progress state first, then each branch redraws it from that flag.
 */
package com.sf.ipcamera.module.monitor

import android.Manifest
import com.sf.ipcamera.module.monitor.view.AudioBtnState
import com.sf.ipcamera.utils.PermissionUtils

internal suspend fun audioTalkClick(
    activity: IpcMonitorActivity,
    listener: IpcMonitorActivity.IpcMonitorFunctionListener
) {
    activity.setAudioIconState(AudioBtnState.Setting)
    if (!activity.isInitialized) {
        if (PermissionUtils.hasRecordPermission().not()) {
            // Without microphone permission only the request is made, with request code 11, and
            // talk stays off.
            PermissionUtils.requestPermission(
                activity.context,
                Manifest.permission.RECORD_AUDIO, 11,
                "在设置-应用-电视派-权限开启麦克风权限"
            )

            // isInitialized is still false here, so this restores the off icon.
            activity.setAudioIconState(
                if (activity.isInitialized) AudioBtnState.AudioTalkOnCompleted
                else AudioBtnState.AudioTalkOffCompleted
            )
        } else {
            activity.startAudioTalk()
            // Set only after startAudioTalk returns, so a throw leaves talk marked off.
            activity.isInitialized = true
            val cameraP2P = activity.getCameraP2P()
            // On start, a mute value other than 0 is flipped through the listener.
            if (cameraP2P != null && cameraP2P.mute != 0) {
                listener.onMuteClick()
            }
            activity.setAudioIconState(
                if (activity.isInitialized) AudioBtnState.AudioTalkOnCompleted
                else AudioBtnState.AudioTalkOffCompleted
            )
        }
    } else {
        activity.stopAudioTalk()
        activity.isInitialized = false
        val cameraP2P = activity.getCameraP2P()
        // On stop, a mute value other than 1 is flipped.
        if (cameraP2P != null && cameraP2P.mute != 1) {
            listener.onMuteClick()
        }

        activity.setAudioIconState(
            if (activity.isInitialized) AudioBtnState.AudioTalkOnCompleted
            else AudioBtnState.AudioTalkOffCompleted
        )
    }
}
