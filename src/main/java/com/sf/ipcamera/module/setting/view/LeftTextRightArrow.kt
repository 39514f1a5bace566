/*
 * Row style with a left label and a trailing arrow that uses the standard arrow drawable by
 * default.
 */
package com.sf.ipcamera.module.setting.view

import com.sf.ipcamera.R

data class LeftTextRightArrow(
    override val leftText: String? = null,
    override val rightArrowResId: Int = R.drawable.ipc_icon_setting_arrow,
    override val clickCallback: ((view: IpcSettingRowView) -> Unit)? = null
) : SettingRowStyle()
