package com.sf.ipcamera.manager

import android.content.Context
import android.os.Handler
import android.os.Looper

/**
 * The "智慧眼 VIP" membership of the signed-in app user (free for 365 days once claimed).
 * Claims are kept on this phone per app account (openId); answers come on the main thread.
 */
class IpcVipService {

    interface VipStatusCallback {
        fun onIsIpcVip(endTime: String?)
        fun onIsNotIpcVip()
        fun onFailed(e: Exception?)
    }

    interface ReceiveCallback {
        fun onSuccess(endTime: String?)
        fun onFailed(e: Exception?)
    }

    private val handler = Handler(Looper.getMainLooper())

    private val prefs
        get() = IpcManager.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    fun queryIsIpcVip(openId: String?, callback: VipStatusCallback) {
        handler.post {
            if (openId.isNullOrEmpty()) {
                callback.onFailed(Exception(NOT_SIGNED_IN))
                return@post
            }
            val endTime = prefs.getLong(openId, 0L)
            if (endTime > System.currentTimeMillis()) callback.onIsIpcVip(endTime.toString())
            else callback.onIsNotIpcVip()
        }
    }

    fun receiveIpcVip(openId: String?, callback: ReceiveCallback) {
        handler.post {
            if (openId.isNullOrEmpty()) {
                callback.onFailed(Exception(NOT_SIGNED_IN))
                return@post
            }
            if (prefs.getLong(openId, 0L) > System.currentTimeMillis()) {
                callback.onFailed(Exception("已领取过智慧眼会员"))
                return@post
            }
            val endTime = System.currentTimeMillis() + VIP_DAYS * 24L * 3600L * 1000L
            prefs.edit().putLong(openId, endTime).apply()
            callback.onSuccess(endTime.toString())
        }
    }

    /** true = is VIP; a failed query answers false. */
    fun queryIsIpcVip(openId: String?, result: (Boolean) -> Unit) {
        queryIsIpcVip(openId, object : VipStatusCallback {
            override fun onIsIpcVip(endTime: String?) = result(true)
            override fun onIsNotIpcVip() = result(false)
            override fun onFailed(e: Exception?) = result(false)
        })
    }

    /** true = claimed now. */
    fun receiveIpcVip(openId: String?, result: (Boolean) -> Unit) {
        receiveIpcVip(openId, object : ReceiveCallback {
            override fun onSuccess(endTime: String?) = result(true)
            override fun onFailed(e: Exception?) = result(false)
        })
    }

    companion object {
        private const val PREFS = "ipc_vip"
        private const val VIP_DAYS = 365
        private const val NOT_SIGNED_IN = "请先登录"
    }
}
