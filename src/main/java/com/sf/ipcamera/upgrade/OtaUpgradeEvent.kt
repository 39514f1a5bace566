/*
 * A closed set of upgrade events whose only case is none.
 */
package com.sf.ipcamera.upgrade

/**
 * 通用升级事件
 */
sealed class OtaUpgradeEvent {

    object OtaUpgradeNone : OtaUpgradeEvent()

}
