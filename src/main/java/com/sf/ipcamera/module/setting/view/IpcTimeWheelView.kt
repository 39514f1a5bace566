/*
 * Inflates a layout with an hour wheel and a minute wheel, each a NumberWheelView, plus a text
 * label for each, and keeps references to all four views. The init block only looks the views up.
 * Their ranges and values come from the layout or the wheel library.
 */
package com.sf.ipcamera.module.setting.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.github.gzuliyujiang.wheelview.widget.NumberWheelView
import com.sf.ipcamera.R

class IpcTimeWheelView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {
    private var hourWheel: NumberWheelView
    private var minuteWheel: NumberWheelView

    private var hourLabel: TextView
    private var minuteLabel: TextView

    init {
        LayoutInflater.from(context).inflate(
            R.layout.ipc_view_time_wheelview,
            this, true
        )
        hourWheel = findViewById(R.id.wheel_picker_time_hour_wheel)
        minuteWheel = findViewById(R.id.wheel_picker_time_minute_wheel)
        hourLabel = findViewById(R.id.wheel_picker_time_hour_label)
        minuteLabel = findViewById(R.id.wheel_picker_time_minute_label)
    }
}
