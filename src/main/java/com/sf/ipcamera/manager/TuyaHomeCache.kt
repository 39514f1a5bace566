/*
 * Keeps the current Tuya home in memory, backed by a private SharedPreferences file that stores it
 * as fastjson text. Reads fall through to preferences only while the memory copy is null, writes
 * update both copies, and clearing empties both; the nested helper owns all preference access.
 */
package com.sf.ipcamera.manager

import android.content.Context
import android.content.SharedPreferences
import com.alibaba.fastjson.JSON
import com.tuya.smart.home.sdk.bean.HomeBean

object TuyaHomeCache {

    /**
     * Created on first use, so the context from IpcManager is only requested once the cache is
     * actually touched.
     */
    private val homeSpHelperLazy = lazy {
        TuyaHomeSpHelper(IpcManager.getContext())
    }
    private val homeSpHelper by homeSpHelperLazy

    private var cachedHomeBean: HomeBean? = null

    var currHomeBean: HomeBean?
        get() {
            // While nothing is stored, every read goes back to preferences, because a null result
            // is not remembered.
            if (cachedHomeBean == null) {
                cachedHomeBean = homeSpHelper.getHomeBean()
            }
            return cachedHomeBean
        }
        set(value) {
            // null 不会覆盖当前缓存，清除请使用 clearCurrHomeBean
            value?.let {
                cachedHomeBean = it
                homeSpHelper.putHomeBean(cachedHomeBean)
            }
        }

    fun clearCurrHomeBean() {
        cachedHomeBean = null
        homeSpHelper.clearHomeBean()
    }

    class TuyaHomeSpHelper(context: Context) {
        companion object {
            const val TAG = "tuyaHomeSpHelper"
            const val PREFERENCE_NAME = "tuyaHome"
            const val HOME_KEY = "home"
        }

        private val preferenceLazy = lazy {
            context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)
        }
        val preference: SharedPreferences by preferenceLazy

        fun clearHomeBean() {
            preference.edit().run {
                // Writes an empty string instead of removing the key; getHomeBean treats blank
                // text as no home.
                putString(HOME_KEY, "")
                commit()
            }
        }

        fun getHomeBean(): HomeBean? {
            val homeStr = preference.getString(HOME_KEY, "")
            return if (homeStr.isNullOrBlank()) {
                null
            } else {
                JSON.parseObject(homeStr, HomeBean::class.java)
            }
        }

        fun putHomeBean(homeBean: HomeBean?) {
            homeBean?.let {
                preference.edit().run {
                    putString(HOME_KEY, JSON.toJSONString(it))
                    commit()
                }
            }
        }
    }
}
