package com.sf.ipcamera.module.setting.view

import com.sf.ipcamera.R

/**
 * 左边文字
 * 右边是升级文字
 * 右边箭头
 */
data class LeftTextRightUpgradeTextAndArrow(
    override val leftText: String? = null,
    override val rightText: String? = null,
    override val showRightUpgradeTip: Boolean = false,
    override val rightArrowResId: Int = R.drawable.ipc_icon_setting_arrow,
    override val clickCallback: ((view: IpcSettingRowView) -> Unit)? = null

) : SettingRowStyle()
