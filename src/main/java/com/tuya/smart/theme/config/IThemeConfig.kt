package com.tuya.smart.theme.config

import com.tuya.smart.theme.config.bean.ThemeBean
import com.tuya.smart.theme.config.bean.ThemeConfigBean
import com.tuya.smart.theme.config.type.ThemeType

/**
 * Colors come back as Int, fonts as String, and getDimen returns a corner radius. The core
 * transformers compute these values from a ThemeBean: ThemeColorTransformer for colors,
 * DimenTransformer for corners and FontTransformer for fonts. The overloads that take a ThemeBean
 * resolve against that bean, and the others leave the choice of bean to the implementation.
 * DimenTransformer accepts only the C1 to C3_4 types and throws UnsupportedConfigException for any
 * other type.
 */
interface IThemeConfig {

    /**
     * get the theme configuration object
     */
    fun getThemeConfigBean(): ThemeConfigBean

    /**
     * get the current theme object
     */
    fun getCurrentThemeBean(): ThemeBean

    /**
     * get the light theme object
     */
    fun getLightThemeBean(): ThemeBean

    /**
     * get the dark theme object
     */
    fun getDarkThemeBean(): ThemeBean

    /**
     * get color by theme type
     * @param type theme type
     */
    fun getThemeColor(type: ThemeType): Int

    /**
     * get color by theme object
     * @param type theme type
     * @param themeBean corresponding theme object
     */
    fun getThemeColor(type: ThemeType, themeBean: ThemeBean): Int

    /**
     * get text foreground color
     * @param foregroundThemeType foreground theme type
     * @param bgColor background color
     */
    fun getThemeForegroundColor(foregroundThemeType: ThemeType, bgColor: Int): Int

    /**
     * get text foreground color
     * @param foregroundThemeType foreground theme type
     * @param bgColor background color
     * @param forceMRule whether to force the M color rule
     */
    fun getThemeForegroundColor(foregroundThemeType: ThemeType, bgColor: Int, forceMRule: Boolean): Int

    /**
     * get text foreground color
     * @param foregroundThemeType foreground theme type
     * @param backgroundThemeType background theme type
     */
    fun getThemeForegroundColor(foregroundThemeType: ThemeType, backgroundThemeType: ThemeType): Int

    /**
     * get text foreground color
     * @param foregroundThemeType foreground theme type
     * @param backgroundThemeType background theme type
     * @param themeBean theme object
     */
    fun getThemeForegroundColor(
        foregroundThemeType: ThemeType,
        backgroundThemeType: ThemeType,
        themeBean: ThemeBean
    ): Int

    /**
     * get the corner radius by theme type
     * @param type theme type
     */
    fun getDimen(type: ThemeType): Int

    /**
     * get the theme object according to the theme configuration
     * @param configJson theme configuration
     * @param useDefaultTheme whether to use the default theme
     */
    fun loadTheme(configJson: String?, useDefaultTheme: Boolean)

    /**
     * set the theme
     * @param useDefaultTheme whether to use the default theme
     */
    fun setTheme(useDefaultTheme: Boolean)

    /**
     * get font by theme type
     * @param type theme type
     */
    fun getFont(type: ThemeType): String

}
