/*
 * Builds the absolute path of the theme config JSON file, which sits in the tyTheme subfolder of
 * the app's internal files directory.
 */
package com.tuya.smart.theme.core

import android.content.Context
import java.io.File

object TyThemeTool {
    const val  CONFIG_PARENT_DIR = "tyTheme"
    const val  CONFIG_FILE_NAME = "ui_theme_config.json"

    fun getThemeConfigPath(context: Context):String{
        return   context.filesDir.absolutePath + File.separator + CONFIG_PARENT_DIR + File.separator + CONFIG_FILE_NAME
    }
}
