/*
 * Passes each string value to publishDp under "108", launched in the activity's lifecycleScope so
 * invoke returns at once.
 */
package com.sf.ipcamera.module.monitor

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

internal class NightVisionClickListener(private val activity: IpcMonitorActivity) :
    Function1<String, Unit> {
    override fun invoke(value: String) {
        activity.lifecycleScope.launch {
            activity.publishDp("108", value)
        }
    }

}
