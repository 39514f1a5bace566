package com.sf.ipcamera.module.monitor.view

//云台运动状态
sealed class RotateState {
    /**
     * These are singleton states, so callers can compare them by identity.
     */
    object Idle : RotateState() //开始旋转之前的状态
    object Rotating : RotateState() //开始旋转
    object Stopped : RotateState() //停止
    object Paused : RotateState() //暂停
    object Finished : RotateState() //旋转完成
}
