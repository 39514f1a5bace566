/*
 * Models a device's known state, which is none, pending, or a reported online change whose device
 * id and flag are non-null.
 */
package com.sf.ipcamera.upgrade

sealed class DeviceStatus2(
    open val devId: String? = null,
    open val isOnline: Boolean? = false
) {
    object EmptyStatus : DeviceStatus2()

    object PendingStatus : DeviceStatus2()

    data class OnStatusChanged(
        override val devId: String,
        override val isOnline: Boolean
    ) : DeviceStatus2() {
        override fun toString(): String {
            return "OnStatusChanged(devId=$devId, isOnline=$isOnline)"
        }
    }
}
