/*
 * Turns a ThemeType from the background (B) or main (M) families into an ARGB colour int, using
 * the colours held in a ThemeBean. getColor parses the app background b1 once, then routes each
 * type with its raw config string to getBackgroundColor or getMainColor. Those methods fill in
 * defaults when a config is missing and derive pressed or translucent variants through
 * getPressColor and ColorUtil. Types outside these families throw UnsupportedConfigException.
 */
package com.tuya.smart.theme.config.core

import com.tuya.smart.theme.config.bean.ThemeBean
import com.tuya.smart.theme.config.exception.UnsupportedConfigException
import com.tuya.smart.theme.config.type.ThemeType
import com.tuya.smart.theme.config.util.ColorUtil

object ThemeColorTransformer {
    /**
     * Each _2 type is the pressed form of its base, computed from the already resolved base
     * colour; so B3_2 with b3 unset applies the press overlay to whatever getCommonBgColor gives
     * for B3.
     */
    private fun getBackgroundColor(themeType: ThemeType, colorConfigValue: String?, appBgColor: Int): Int {
        val value: Int
        when (themeType) {
            ThemeType.B1 -> {
                value = appBgColor
            }
            ThemeType.B1_2 -> {
                value = getPressColor(appBgColor)
            }
            ThemeType.B2, ThemeType.B3, ThemeType.B4, ThemeType.B5 -> {
                value = getCommonBgColor(colorConfigValue, appBgColor)
            }
            ThemeType.B2_2, ThemeType.B3_2, ThemeType.B4_2, ThemeType.B5_2 -> {
                value = getPressColor(getCommonBgColor(colorConfigValue, appBgColor))
            }
            ThemeType.B6 -> {
                value = getListBgColor(appBgColor)
            }
            ThemeType.B6_2 -> {
                value = getPressColor(getListBgColor(appBgColor))
            }
            else -> {
                throw UnsupportedConfigException("Unsupported config type: ${themeType.name}")
            }
        }
        return value
    }

    /**
     * An unset or empty config yields white over a light app background and a blend with the app
     * background over a dark one; a configured value is parsed as given, ignoring the background.
     */
    private fun getCommonBgColor(colorConfigValue: String?, appBgColor: Int): Int {
        val isFullLightColor = ColorUtil.isLightColor(appBgColor)
        val white = ColorUtil.parseColor("#FFFFFF")
        val baseBg = ColorUtil.blendARGB(ColorUtil.argb(0.1f, 1f, 1f, 1f), appBgColor)
        return if (colorConfigValue.isNullOrEmpty()) {
            // not configured
            if (isFullLightColor) {
                white
            } else {
                baseBg
            }
        } else {
            // configured
            ColorUtil.parseColor(colorConfigValue)
        }
    }

    /**
     * Uses the same light-or-dark choice as an unset common background, with no config value
     * consulted.
     */
    private fun getListBgColor(appBgColor: Int): Int {
        val isFullLightColor = ColorUtil.isLightColor(appBgColor)
        val white = ColorUtil.argb(1f, 1f, 1f, 1f)
        val baseBg = ColorUtil.blendARGB(ColorUtil.argb(0.1f, 1f, 1f, 1f), appBgColor)
        return if (isFullLightColor) {
            white
        } else {
            baseBg
        }
    }

    /**
     * Missing configs fall back per family: M2 "#FF4444", M3 "#00CC99", M4 "#1989FA", M1
     * "#FF5A28", and M5 reuses a non-empty m1 before falling to "#FF5A28". The suffix then picks
     * the state: _1 appends a 0.2 alpha channel, _2 applies the press overlay, and the base type
     * is parsed as is.
     */
    private fun getMainColor(themeType: ThemeType, colorConfig: String?, themeBean: ThemeBean): Int {
        val opacity02: String = ColorUtil.floatToString(0.2f)
        var colorConfigValue: String = if (colorConfig.isNullOrEmpty()) {
            when (themeType) {
                ThemeType.M2, ThemeType.M2_1, ThemeType.M2_2 -> {
                    "#FF4444"
                }
                ThemeType.M3, ThemeType.M3_1, ThemeType.M3_2 -> {
                    "#00CC99"
                }
                ThemeType.M4, ThemeType.M4_1, ThemeType.M4_2 -> {
                    "#1989FA"
                }
                ThemeType.M5, ThemeType.M5_1, ThemeType.M5_2 -> {
                    themeBean.colors.m1?.let {
                        if (it.isNotEmpty()) it else "#FF5A28"
                    } ?: "#FF5A28"
                }
                else -> {
                    "#FF5A28"
                }
            }
        } else {
            colorConfig
        }

        return when (themeType) {
            ThemeType.M1, ThemeType.M2, ThemeType.M3, ThemeType.M4, ThemeType.M5 -> {
                // default state
                ColorUtil.parseColor(colorConfigValue)
            }
            ThemeType.M1_1, ThemeType.M2_1, ThemeType.M3_1, ThemeType.M4_1, ThemeType.M5_1 -> {
                // color with 20% alpha
                ColorUtil.parseColor(ColorUtil.appendAlphaChannel(colorConfigValue, opacity02))
            }
            ThemeType.M1_2, ThemeType.M2_2, ThemeType.M3_2, ThemeType.M4_2, ThemeType.M5_2 -> {
                // clicked state
                getPressColor(ColorUtil.parseColor(colorConfigValue))
            }
            else -> {
                // other types
                ColorUtil.parseColor(colorConfigValue)
            }
        }
    }

    /**
     * Picks the overlay by the brightness of the input: ColorUtil.argb(0.1f, 0f, 0f, 0f) for light
     * colours and ColorUtil.argb(0.1f, 1f, 1f, 1f) for dark ones, then blends it with the input.
     */
    private fun getPressColor(color: Int): Int {
        val pressColor = if (ColorUtil.isLightColor(color)) {
            ColorUtil.argb(0.1f, 0f, 0f, 0f)
        } else {
            ColorUtil.argb(0.1f, 1f, 1f, 1f)
        }
        return ColorUtil.blendARGB(pressColor, color)

    }

    fun getColor(type: ThemeType, themeBean: ThemeBean): Int {
        // A null b1 falls back to "#F8F8F8"; this parsed value drives every light/dark choice
        // below, even for types that have their own config.
        val appBgColor = ColorUtil.parseColor(themeBean.colors.b1 ?: "#F8F8F8")
        return when (type) {
            ThemeType.B1, ThemeType.B1_2 -> {
                getBackgroundColor(type, themeBean.colors.b1, appBgColor)
            }
            ThemeType.B2, ThemeType.B2_2 -> {
                getBackgroundColor(type, themeBean.colors.b2, appBgColor)
            }
            ThemeType.B3, ThemeType.B3_2 -> {
                getBackgroundColor(type, themeBean.colors.b3, appBgColor)
            }
            ThemeType.B4, ThemeType.B4_2 -> {
                getBackgroundColor(type, themeBean.colors.b4, appBgColor)
            }
            ThemeType.B5, ThemeType.B5_2 -> {
                getBackgroundColor(type, themeBean.colors.b5, appBgColor)
            }
            ThemeType.B6, ThemeType.B6_2 -> {
                // B6 has no config field, so an empty string is passed; getListBgColor ignores it
                // anyway.
                getBackgroundColor(type, "", appBgColor)
            }
            ThemeType.M1, ThemeType.M1_1, ThemeType.M1_2 -> {
                getMainColor(type, themeBean.colors.m1, themeBean)
            }
            ThemeType.M2, ThemeType.M2_1, ThemeType.M2_2 -> {
                getMainColor(type, themeBean.colors.m2, themeBean)
            }
            ThemeType.M3, ThemeType.M3_1, ThemeType.M3_2 -> {
                getMainColor(type, themeBean.colors.m3, themeBean)
            }
            ThemeType.M4, ThemeType.M4_1, ThemeType.M4_2 -> {
                getMainColor(type, themeBean.colors.m4, themeBean)
            }
            ThemeType.M5, ThemeType.M5_1, ThemeType.M5_2 -> {
                getMainColor(type, themeBean.colors.m5, themeBean)
            }
            else -> {
                throw UnsupportedConfigException("Unsupported config type: ${type.name}")
            }
        }
    }
}
