/*
 * Returns the app font or app bold font name from the ThemeBean, giving an empty string when the
 * value is null or the type is neither.
 */
package com.tuya.smart.theme.config.core

import com.tuya.smart.theme.config.bean.ThemeBean
import com.tuya.smart.theme.config.type.ThemeType

object FontTransformer {

    fun getFont(type: ThemeType, themeBean: ThemeBean): String {
        when (type) {
            ThemeType.APP_FONT -> {
                return themeBean.font.appFont ?: ""
            }
            ThemeType.APP_BOLD_FONT -> {
                return themeBean.font.appBoldFont ?: ""
            }
            else -> return ""
        }
    }
}
