/*
 * Row style with a left label and a switch image. The switch starts off and uses the selector
 * drawable unless others are given.
 */
package com.sf.ipcamera.module.setting.view

import com.sf.ipcamera.R

data class LeftTextRightSwitcher(
    override val leftText: String? = null,
    override val rightSwitcher: Int = R.drawable.bg_switch_selector,
    override val rightSwitcherOn: Boolean = false,
    override val clickCallback: ((view: IpcSettingRowView) -> Unit)? = null
) : SettingRowStyle()
