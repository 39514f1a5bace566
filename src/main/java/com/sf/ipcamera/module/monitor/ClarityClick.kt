/*
 * Steps the clarity value, applies it to the video, saves it for this device and redraws the icon
 * from it.
 */
package com.sf.ipcamera.module.monitor

import com.sf.ipcamera.module.monitor.view.ClarityBtnState

internal suspend fun clarityClick(activity: IpcMonitorActivity) {
    //- 清晰度
    activity.setClarityIconState(ClarityBtnState.Setting)
    // Assigned before setVideoClarity runs, so a throw there keeps the new value.
    activity.clarity = activity.changeClarityValue(activity.clarity)
    activity.setVideoClarity(activity.clarity)
    activity.saveClarity(activity.deviceId, activity.clarity)
    activity.setClarityIconState(activity.covertToClarityBtnState(activity.clarity))
}
