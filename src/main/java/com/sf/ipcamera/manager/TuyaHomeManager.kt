/*
 * Keeps the current Tuya home in memory and mirrors it to shared preferences as fastjson text, so
 * it survives restarts. Reads use the in-memory copy first and fall back to parsing the stored
 * string, while writes and clears update both.
 */
package com.sf.ipcamera.manager

import android.content.Context
import android.content.SharedPreferences
import com.alibaba.fastjson.JSON
import com.tuya.smart.home.sdk.bean.HomeBean

object TuyaHomeManager {

    /**
     * Lazy, so IpcManager's context is only requested on first use.
     */
    private val homeSpHelper by lazy {
        TuyaHomeSpHelper(IpcManager.getContext())
    }

    // Loaded lazily from the preferences on first read
    private var homeBeanCache: HomeBean? = null

    fun clearCurrHomeBean() {
        homeBeanCache = null
        homeSpHelper.clearHomeBean()
    }
    fun setCurrHomeBean(home: HomeBean?) {
        // A null argument is ignored, so clearCurrHomeBean is the only way to drop the current
        // home.
        if (home == null) return

        homeBeanCache = home
        homeSpHelper.putHomeBean(homeBeanCache)
    }
    fun getCurrHomeBean(): HomeBean? {
        if (homeBeanCache == null) {
            // If nothing is stored, this stays null, so every later call reads the preferences
            // again.
            homeBeanCache = homeSpHelper.getHomeBean()
        }
        return homeBeanCache
    }

    class TuyaHomeSpHelper(context: Context) {

        companion object {
            const val PREFERENCE_NAME = "tuyaHome"
            const val HOME_KEY = "home"
            const val SP_HELPER_TAG = "tuyaHomeSpHelper"
        }

        val preference: SharedPreferences by lazy {
            context.getSharedPreferences(PREFERENCE_NAME, 0);
        }

        fun clearHomeBean() {
            preference.edit().run {
                // Writes an empty string instead of removing the key, and getHomeBean treats blank
                // text as no home.
                putString(HOME_KEY, "")
                commit()
            }
        }

        fun putHomeBean(homeBean: HomeBean?) {
            if (homeBean == null) return

            preference.edit().run {
                putString(HOME_KEY, JSON.toJSONString(homeBean))
                commit()
            }
        }

        fun getHomeBean(): HomeBean? {
            val home = preference.getString(HOME_KEY, "")
            if (home.isNullOrBlank()) {
                return null
            }

            return JSON.parseObject(home, HomeBean::class.java)
        }

    }
}
