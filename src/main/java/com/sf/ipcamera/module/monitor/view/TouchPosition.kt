/*
 * Touch regions of the round menu; UP to LEFT equal sector indices 0 to 3, and CENTER and OUTSIDE
 * are negative.
 */
package com.sf.ipcamera.module.monitor.view

/**
 * RoundMenu 触摸区域，正北方向为 0 度，依次顺时针增加角度
 */
enum class TouchPosition(val position: Int) {
    OUTSIDE(-2),
    CENTER(-1),
    UP(0),
    RIGHT(1),
    DOWN(2),
    LEFT(3)
}
