/*
 * Holds immutable upgrade flags that all default to false, so a change needs copy().
 */
package com.sf.ipcamera.upgrade

data class OtaUpgradeBean(
    val isUpgrading: Boolean = false,
    val isNeedUpgrade: Boolean = false,
    val isForceUpgrade: Boolean = false,
) {
    override fun toString(): String {
        return "OtaUpgradeBean(isUpgrading=$isUpgrading, isNeedUpgrade=$isNeedUpgrade, isForceUpgrade=$isForceUpgrade)"
    }
}
