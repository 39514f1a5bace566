/*
 * Row click action that opens DeviceUpgradeActivity for the activity's current device, passing its
 * id under the "devId" extra; the clicked row itself is not used.
 */
package com.sf.ipcamera.module.setting

import android.content.Intent
import com.sf.ipcamera.activity.DeviceUpgradeActivity
import com.sf.ipcamera.module.setting.view.IpcSettingRowView

internal class OpenDeviceUpgradeAction(
    private val activity: IpcSettingActivity
) : Function1<IpcSettingRowView, Unit> {
    override fun invoke(rowView: IpcSettingRowView) {
        val upgradeIntent = Intent(activity, DeviceUpgradeActivity::class.java).apply {
            putExtra("devId", activity.devId)
        }
        activity.startActivity(upgradeIntent)
    }
}
