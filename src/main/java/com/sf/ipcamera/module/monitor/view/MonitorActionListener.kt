package com.sf.ipcamera.module.monitor.view

/**
 * 监控界面的事件监听
 */
interface MonitorActionListener {

    /**
     * 跳转设置
     */
    fun onGotoSettingClick()

    /**
     * 重新尝试连接摄像头
     */
    fun onRetryPreview()

    /**
     * 切换画质
     */
    fun onClarityClick()

    /**
     * 改变屏幕方向
     */
    fun onChangeOrientationClick(isLandscape: Boolean)

    /**
     * 点击对讲
     */
    fun onAudioTalkClick()

    /**
     * 点击静音
     */
    fun onMuteClick()

    /**
     * 点击回放
     */
    fun onPlaybackClick()

    /**
     * 开启/关闭夜视模式
     */
    fun onNightVisionClick()


    /**
     * 停止云台旋转
     */
    fun onStopRotate()

    /**
     * 开始云台旋转
     */
    fun onStartRotate(rotateState: RotateState)
}
