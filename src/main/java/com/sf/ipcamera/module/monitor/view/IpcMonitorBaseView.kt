/*
 * Base for the monitor views: it inflates the subclass's layout into itself during construction
 * and holds the action listener that the activity registers and clears.
 */
package com.sf.ipcamera.module.monitor.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

abstract class IpcMonitorBaseView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs){

    /**
     * Null until registerFunctionListener runs and null again after unregisterFunctionListener, so
     * subclasses must call it through ?.
     */
    protected var functionListener: MonitorActionListener? = null


    //子类提供根布局资源 ID
    abstract val rootLayoutId:Int
    val layoutId by lazy { rootLayoutId }


    //根据摄像头流状态更新界面
    abstract fun setMonitorState(cameraState: CameraStreamState)
    fun registerFunctionListener(functionListener: MonitorActionListener) {
        this.functionListener = functionListener
    }

    fun unregisterFunctionListener() {
        this.functionListener = null

    }



    /**
     * This init runs before any subclass initializer, so rootLayoutId must return its id without
     * depending on subclass fields. An override backed by an initialized property would still read
     * 0 at this point.
     */
    init {
        // 初始化根布局
        LayoutInflater.from(context).inflate(layoutId, this, true)

    }

}
