package com.sf.ipcamera.module.setting

import com.alibaba.fastjson.JSON
import com.sf.ipcamera.device.listener.DevListenerAdapter
import com.sf.ipcamera.utils.Logger2
import kotlinx.coroutines.channels.SendChannel

class PublishDpsUpdateListener(
    private val dpId: String,
    private val channel: SendChannel<Any?>
) : DevListenerAdapter() {
    // Sends the updated value of dpId, or null when the update does not contain it
    override fun onDpUpdate(devId: String?, dps: String?) {
        Logger2.d("IpcSettingActivity", "Listener dps update $devId $dps")
        val map = JSON.parseObject(dps, Map::class.java) as Map<*, *>
        // A key present with a null value also sends null, so it cannot be told apart from a
        // missing key.
        if (map.containsKey(dpId)) {
            // trySend never suspends, so the value is dropped if the channel is full or closed.
            channel.trySend(map[dpId])
        } else {
            channel.trySend(null)
        }
    }
}
