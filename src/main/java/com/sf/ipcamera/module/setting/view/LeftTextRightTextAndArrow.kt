package com.sf.ipcamera.module.setting.view

import com.sf.ipcamera.R

/**
 * 左边文字右边是文字和箭头
 */
internal data class LeftTextRightTextAndArrow(
    override val leftText: String? = null,
    override val rightText: String? = null,
    override val rightArrowResId: Int = R.drawable.ipc_icon_setting_arrow,
    override val clickCallback: ((view: IpcSettingRowView) -> Unit)? = null

) : SettingRowStyle()
