/*
 * Sets up the app theme at startup. init copies the bundled theme JSON into app storage and loads
 * it as light or dark from the stored night-mode setting. When dark mode is supported, init also
 * hooks activity creation, configuration changes and a theme callback. A system night-mode change
 * flows from onConfigurationChanged through callUiModeChanged to each registered ThemeCallback.
 * Every callback path goes through themeService and does nothing when that service is null.
 */
package com.tuya.smart.theme

import android.app.Activity
import android.app.Application
import android.content.ComponentCallbacks
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils

import com.alibaba.fastjson.JSON
import com.tuya.smart.api.MicroContext
import com.tuya.smart.theme.api.AbsThemeService
import com.tuya.smart.theme.api.ThemeCallback
import com.tuya.smart.theme.config.ThemeConfig
import com.tuya.smart.theme.core.TyThemeTool
import com.tuya.smart.theme.util.NightModeUtil

import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.nio.charset.Charset

/**
 * @describe 主题初始化
 */
object TyThemeInitializer {
    /**
     * Looked up once, when the object is first used; this is null when no service implements the
     * interface.
     */
    val themeService: AbsThemeService? =
        MicroContext.findServiceByInterface(AbsThemeService::class.java.name) as AbsThemeService?

    private fun registerActivityLifecycleCallbacks() {
        MicroContext.getApplication().registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                // These callbacks run only when the app follows the system mode.
                if (!NightModeUtil.isAppFollowSystemMode()) {
                    return
                }
                val isDark = NightModeUtil.isSystemNightYesMode()
                // Global callbacks run first, then the callback registered for this activity's
                // class name, if there is one.
                themeService?.getThemeCallbacks()?.forEach {
                    it.beforeViewUpdated(activity, isDark)
                }
                val activityCallback = themeService?.getActivityThemeCallbacks()?.get(activity.javaClass.name)
                activityCallback?.beforeViewUpdated(activity, isDark)
            }

            override fun onActivityStarted(activity: Activity) {
            }

            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }

    private fun registerComponentCallbacks() {
        MicroContext.getApplication().registerComponentCallbacks(object : ComponentCallbacks {
            override fun onConfigurationChanged(newConfig: Configuration) {
                // NightModeUtil.onConfigurationChanged runs first on every change, before the
                // follow-system check, and callbacks fire only when it returns true.
                if (NightModeUtil.onConfigurationChanged(newConfig) && NightModeUtil.isAppFollowSystemMode()) {
                    callUiModeChanged()
                }
            }

            override fun onLowMemory() {}
        })
    }

    internal fun callUiModeChanged() {
        val themeCallbacks = themeService?.getThemeCallbacks()
        if(themeCallbacks.isNullOrEmpty())return
        val isDark = NightModeUtil.isSystemNightYesMode()
        themeCallbacks.forEach {
            it.onUiModeChanged(isDark)
        }
    }
    private fun registerThemeCallback(){
        themeService?.registerThemeCallback(object : ThemeCallback {
            // The night state is recorded first. A forced night app mode then wins, follow-system
            // passes the inverse of isNight, and any other mode passes true, the same value used
            // when dark mode is unsupported. For example, following the system with isNight true
            // calls setTheme(false).
            override fun onUiModeChanged(isNight: Boolean) {
                NightModeUtil.updateNightMode(isNight)
                if (NightModeUtil.isAppNightYesMode()) {
                    ThemeConfig.setTheme(false)
                    return
                }
                if (NightModeUtil.isAppFollowSystemMode()) {
                    ThemeConfig.setTheme(!isNight)
                    return
                }
                ThemeConfig.setTheme(true)
            }
        })
    }

    /**
     * Makes sure tyTheme/ui_theme_config.json exists under the app's files directory, creating the
     * folder and an empty file as needed.
     */
    private fun createConfigFile(context: Context):File{
        val folder = File(context.filesDir, "tyTheme")
        if (!folder.exists()) {
            folder.mkdirs()
        }
        val configFile = File(folder, "ui_theme_config.json")
        if(!configFile.exists()){
            configFile.createNewFile()
        }
        return configFile
    }
    fun init(context: Context?) {
        if (context == null) return
        val configPath = TyThemeTool.getThemeConfigPath(context)
        val configFile = File(configPath)
        createConfigFile(context)
        try {
            // The bundled asset overwrites the stored config on every init. If the asset is
            // missing or unreadable, the error is printed and the file's existing content is used.
            val open = context.assets.open("tyTheme/ui_theme_config.json")
            configFile.writeBytes(open.use { it.readBytes() })
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        val content = String(configFile.readBytes(),Charset.forName("UTF-8"))
        // An empty file, such as a newly created one with no asset copied in, falls back to the
        // internal light template serialized to JSON.
        val jsonStr = if (TextUtils.isEmpty(content)) JSON.toJSONString(ThemeConfig.getInternalTemplateLightTheme()) else content
        // The second loadTheme argument is false only where night is applied, which matches the
        // setTheme calls in the theme callback.
        if (TyTheme.isSupportDarkMode()) {
            if (NightModeUtil.isAppNightYesMode()) {
                ThemeConfig.loadTheme(jsonStr, false)
                // Each branch records a night-mode value alongside the loaded theme: 1 for forced
                // night, 3 for follow system and 2 otherwise.
                NightModeUtil.setAppNightMode(1)
            } else if (NightModeUtil.isAppFollowSystemMode()) {
                ThemeConfig.loadTheme(jsonStr, !NightModeUtil.isSystemNightYesMode())
                NightModeUtil.setAppNightMode(3)
            } else {
                ThemeConfig.loadTheme(jsonStr, true)
                NightModeUtil.setAppNightMode(2)
            }
            // Registered only in this branch, so without dark-mode support no runtime mode change
            // is tracked; calling init again adds another set of callbacks.
            registerActivityLifecycleCallbacks()
            registerComponentCallbacks()
            registerThemeCallback()
        } else {
            ThemeConfig.loadTheme(jsonStr, true)
            NightModeUtil.setAppNightMode(2)
        }
    }
}
