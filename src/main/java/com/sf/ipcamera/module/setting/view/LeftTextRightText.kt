/*
 * Two-text row style. It has no clickCallback override, so setStyle leaves such rows disabled.
 */
package com.sf.ipcamera.module.setting.view

data class LeftTextRightText(
    override val leftText: String? = null,
    override val rightText: String? = null
) : SettingRowStyle()
