/*
 * Resolves corner radii for the button (C1), alert (C2) and card (C3) theme types from a fixed
 * table filled at initialisation. getDimen reads the matching corner style from the ThemeBean, and
 * isStraight turns that style into a straight or angle choice. getConfigKey then builds the table
 * key exactly as init did, so both sides must keep using it.
 */
package com.tuya.smart.theme.config.core

import com.tuya.smart.theme.config.bean.ThemeBean
import com.tuya.smart.theme.config.exception.UnsupportedConfigException
import com.tuya.smart.theme.config.type.CornerType
import com.tuya.smart.theme.config.type.ThemeType
import java.util.Locale

object DimenTransformer {
    private const val straightKeyPrefix = "straight"
    private const val angleKeyPrefix = "angle"
    private val cornerConfig = mutableMapOf<String, Int>()

    /**
     * Straight styles give 4 for every type here; angle radii shrink along each family, e.g. C1 32
     * down to C1_3 15 and C3_1 16 down to C3_4 4.
     */
    init {
        cornerConfig[getConfigKey(ThemeType.C1, true)] = 4
        cornerConfig[getConfigKey(ThemeType.C1, false)] = 32
        cornerConfig[getConfigKey(ThemeType.C1_1, true)] = 4
        cornerConfig[getConfigKey(ThemeType.C1_1, false)] = 24
        cornerConfig[getConfigKey(ThemeType.C1_2, true)] = 4
        cornerConfig[getConfigKey(ThemeType.C1_2, false)] = 20
        cornerConfig[getConfigKey(ThemeType.C1_3, true)] = 4
        cornerConfig[getConfigKey(ThemeType.C1_3, false)] = 15
        cornerConfig[getConfigKey(ThemeType.C2, true)] = 4
        cornerConfig[getConfigKey(ThemeType.C2, false)] = 16
        cornerConfig[getConfigKey(ThemeType.C3_1, true)] = 4
        cornerConfig[getConfigKey(ThemeType.C3_1, false)] = 16
        cornerConfig[getConfigKey(ThemeType.C3_2, true)] = 4
        cornerConfig[getConfigKey(ThemeType.C3_2, false)] = 12
        cornerConfig[getConfigKey(ThemeType.C3_3, true)] = 4
        cornerConfig[getConfigKey(ThemeType.C3_3, false)] = 8
        cornerConfig[getConfigKey(ThemeType.C3_4, true)] = 4
        cornerConfig[getConfigKey(ThemeType.C3_4, false)] = 4
    }

    private fun getConfigKey(type: ThemeType, isStraight: Boolean): String {
        return if (isStraight) "${straightKeyPrefix}_${type.name}" else "${angleKeyPrefix}_${type.name}"
    }

    /**
     * Case-insensitive match against the STRAIGHT constant's name, so "straight" and "Straight"
     * both count; null or any other value selects the angle radius.
     */
    private fun isStraight(configValue: String?): Boolean {
        if (configValue == null) {
            return false
        }
        return configValue.lowercase(Locale.getDefault()) == CornerType.STRAIGHT.name.lowercase(Locale.getDefault())
    }

    /**
     * Example: C1_2 with buttonCornerType "STRAIGHT" builds key "straight_C1_2" and returns 4,
     * while a null style builds "angle_C1_2" and returns 20; types outside the C families throw
     * UnsupportedConfigException.
     */
    fun getDimen(type: ThemeType, themeBean: ThemeBean): Int {
        var configKey: String? = null
        when (type) {
            ThemeType.C1, ThemeType.C1_1, ThemeType.C1_2, ThemeType.C1_3 -> {
                configKey = getConfigKey(type, isStraight(themeBean.corner.buttonCornerType))
            }
            ThemeType.C2 -> {
                configKey = getConfigKey(type, isStraight(themeBean.corner.alertCornerType))
            }
            ThemeType.C3_1, ThemeType.C3_2, ThemeType.C3_3, ThemeType.C3_4 -> {
                configKey = getConfigKey(type, isStraight(themeBean.corner.cardCornerType))
            }
            else -> {
                throw UnsupportedConfigException("Unsupported config type: ${type.name}")
            }
        }
        return cornerConfig[configKey] ?: 0
    }
}
