/*
 * A RelativeLayout that passes every touch event reaching it to an optional callback before the
 * normal dispatch, so a caller can observe touches that its children go on to consume.
 */
package com.sf.ipcamera.module.monitor.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.RelativeLayout
import com.sf.ipcamera.utils.Logger2

class DispatchTouchEventRelativeLayout(context: Context,attrs: AttributeSet) : RelativeLayout(context, attrs) {

    private var dispatchTouchEventListener: ((MotionEvent?)->Unit)?=null
    private val TAG = "DispatchTouchEventRelativeLayout"
    /**
     * The callback runs first and cannot consume the event; the result always comes from
     * RelativeLayout's own dispatch.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        Logger2.d(
            TAG,ev.toString()

        )
        dispatchTouchEventListener?.invoke(ev)

        return super.dispatchTouchEvent(ev)
    }

    fun setDispatchTouchEventListener(dispatchTouchEvent: ((MotionEvent?)->Unit)?){
        dispatchTouchEventListener =dispatchTouchEvent

    }
}
