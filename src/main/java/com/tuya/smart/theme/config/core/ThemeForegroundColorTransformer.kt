/*
 * Resolves the color of the N1–N8 foreground types against a background color. The first getColor
 * asks ThemeColorTransformer for the background color, then passes it on with the M rule switched
 * on when the background type is an M type. The bgColor overload either returns opaque white under
 * that rule, or picks an alpha per type and builds the ARGB Int. To build it, floatToString turns
 * the alpha into two hex digits, appendAlphaChannel puts them in front of a base color string, and
 * parseColor packs the result.
 */
package com.tuya.smart.theme.config.core

import com.tuya.smart.theme.config.bean.ThemeBean
import com.tuya.smart.theme.config.exception.UnsupportedConfigException
import com.tuya.smart.theme.config.type.ThemeType
import com.tuya.smart.theme.config.util.ColorUtil

internal object ThemeForegroundColorTransformer {

    /**
     * The base stays black on every background, and only the alpha changes. Example: N8 on a dark
     * background with nothing configured uses 0.7, which becomes 179, then "b3", and parses to
     * 0xB3000000.
     */
    private fun getN8Color(
        colorConfigValue: Float?,
        bgColor: Int,
        lightDefValue: Float,
        darkDefValue: Float
    ): Int {
        val isLightBg = ColorUtil.isLightColor(bgColor)
        var alpha = lightDefValue
        if (colorConfigValue != null) {
            alpha = colorConfigValue
        } else if (!isLightBg) {
            alpha = darkDefValue
        }
        return ColorUtil.parseColor(
            ColorUtil.appendAlphaChannel(
                "#000000",
                ColorUtil.floatToString(alpha)
            )
        )
    }

    /**
     * A configured alpha wins over both defaults. Otherwise the background's lightness picks both
     * the default alpha and the base color. Example: N2 on a dark background uses 0.7, giving
     * "#b3FFFFFF", which is 0xB3FFFFFF.
     */
    private fun getTextColor(
        colorConfigValue: Float?,
        bgColor: Int,
        lightDefValue: Float,
        darkDefValue: Float
    ): Int {
        val isLightBg = ColorUtil.isLightColor(bgColor)
        var alpha = lightDefValue
        if (colorConfigValue != null) {
            alpha = colorConfigValue
        } else if (!isLightBg) {
            alpha = darkDefValue
        }
        // black text on light backgrounds, white text on dark ones
        val foreground = if (isLightBg) "#000000" else "#FFFFFF"
        return ColorUtil.parseColor(
            ColorUtil.appendAlphaChannel(
                foreground,
                ColorUtil.floatToString(alpha)
            )
        )
    }

    /**
     * True for the fifteen M1..M5 types and their _1 and _2 variants; the result becomes
     * forceMRule.
     */
    private fun isMThemeColor(themeType: ThemeType): Boolean {
        return themeType == ThemeType.M1 || themeType == ThemeType.M1_1 || themeType == ThemeType.M1_2
                || themeType == ThemeType.M2 || themeType == ThemeType.M2_1 || themeType == ThemeType.M2_2
                || themeType == ThemeType.M3 || themeType == ThemeType.M3_1 || themeType == ThemeType.M3_2
                || themeType == ThemeType.M4 || themeType == ThemeType.M4_1 || themeType == ThemeType.M4_2
                || themeType == ThemeType.M5 || themeType == ThemeType.M5_1 || themeType == ThemeType.M5_2
    }

    fun getColor(
        foregroundThemeType: ThemeType,
        backgroundThemeType: ThemeType,
        themeBean: ThemeBean
    ): Int {
        val bgColor =
            ThemeColorTransformer.getColor(
                backgroundThemeType,
                themeBean
            )

        return getColor(
            foregroundThemeType,
            bgColor,
            themeBean,
            isMThemeColor(backgroundThemeType)
        )
    }

    /**
     * @param foregroundThemeType type
     * @param bgColor background color
     * @param themeBean theme holding the alpha values
     * @param forceMRule use opaque white on dark backgrounds
     */
    fun getColor(
        foregroundThemeType: ThemeType, bgColor: Int,
        themeBean: ThemeBean,
        forceMRule: Boolean
    ): Int {
        // This ignores the foreground type and any configured alpha, so every N type becomes
        // opaque white on a dark background.
        if (forceMRule && ColorUtil.isDarkColor(bgColor)) {
            return ColorUtil.argb(1f, 1f, 1f, 1f)
        }

        // With nothing configured, N1 on a light background takes 0.9, which floors from 230.4 to
        // 230, becomes "e6" and gives 0xE6000000.
        return when (foregroundThemeType) {
            ThemeType.N1 -> {
                getTextColor(
                    themeBean.colorAlpha.n1,
                    bgColor,
                    0.9f,
                    1f
                )
            }

            ThemeType.N2 -> {
                getTextColor(
                    themeBean.colorAlpha.n2,
                    bgColor,
                    0.7f,
                    0.7f
                )
            }

            ThemeType.N3 -> {
                getTextColor(
                    themeBean.colorAlpha.n3,
                    bgColor,
                    0.5f,
                    0.5f
                )
            }

            ThemeType.N4 -> {
                getTextColor(
                    themeBean.colorAlpha.n4,
                    bgColor,
                    0.3f,
                    0.3f
                )
            }

            ThemeType.N5 -> {
                getTextColor(
                    themeBean.colorAlpha.n5,
                    bgColor,
                    0.7f,
                    0.7f
                )
            }

            ThemeType.N6 -> {
                getTextColor(
                    themeBean.colorAlpha.n6,
                    bgColor,
                    0.2f,
                    0.2f
                )
            }

            ThemeType.N7 -> {
                getTextColor(
                    themeBean.colorAlpha.n7,
                    bgColor,
                    0.1f,
                    0.1f
                )
            }

            ThemeType.N8 -> {
                getN8Color(
                    themeBean.colorAlpha.n8, bgColor,
                    0.4f, 0.7f
                )
            }

            else -> {
                // Any type outside N1..N8, the M types included, ends here instead of getting a
                // fallback color.
                throw UnsupportedConfigException("Unsupported type: ${foregroundThemeType.name}")
            }
        }
    }

    /**
     * Same as the four-argument overload with the M rule off, so dark backgrounds still get alphas
     * per type.
     */
    fun getColor(
        foregroundThemeType: ThemeType, bgColor: Int,
        themeBean: ThemeBean
    ): Int = getColor(foregroundThemeType, bgColor, themeBean, false)
}
