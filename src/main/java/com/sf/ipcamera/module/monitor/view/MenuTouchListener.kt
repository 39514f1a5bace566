/*
 * Callback through which IpcRoundMenuView passes each touch event and the part it selected.
 */
package com.sf.ipcamera.module.monitor.view

import android.view.MotionEvent

/**
 * RoundMenu触摸事件监听
 */
interface MenuTouchListener {
    fun OnTouch(event: MotionEvent?, position: TouchPosition)
}
