/*
 * Pairs an SDK device with mutable upgrade flags, so holders can update the progress in place.
 */
package com.sf.ipcamera.upgrade

import com.tuya.smart.sdk.bean.DeviceBean

data class DeviceWrapperBean(
    val deviceBean: DeviceBean,
    var isUpgrading: Boolean = false,
    var upgradingProgress: Int = 0
) {
    override fun toString(): String {
        return "DeviceWrapperBean(deviceBean=$deviceBean, isUpgrading=$isUpgrading, upgradingProgress=$upgradingProgress)"
    }
}
