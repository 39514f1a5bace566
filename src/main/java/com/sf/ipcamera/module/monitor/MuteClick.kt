/*
 * Shows the in-progress mute icon, steps muteState with changeMuteValue, applies it through
 * setMute, then redraws the icon from it.
 */
package com.sf.ipcamera.module.monitor

import com.sf.ipcamera.module.monitor.view.MuteBtnState

internal suspend fun muteClick(activity: IpcMonitorActivity) {
    activity.setMuteIconState(MuteBtnState.Setting)
    activity.muteState = activity.changeMuteValue(activity.muteState)
    activity.setMute(activity.muteState)
    activity.setMuteIconState(activity.covertToMuteBtnState(activity.muteState))
}
