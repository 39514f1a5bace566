/*
 * Sealed base for row styles. Each subclass overrides only the properties its layout uses, so
 * setStyle reads every other property as these defaults, null or false.
 */
package com.sf.ipcamera.module.setting.view

sealed class SettingRowStyle(
    open val leftText: String? = null,
    open val rightText: String? = null,
    open val showRightUpgradeTip: Boolean = false,
    open val rightArrowResId: Int? = null,
    open val rightSwitcher: Int? = null,
    open val rightSwitcherOn: Boolean? = null,
    open val clickCallback: ((view: IpcSettingRowView) -> Unit)? = null
)
