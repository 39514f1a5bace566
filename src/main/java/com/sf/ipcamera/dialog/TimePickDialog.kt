/*
 * Shows a bottom-anchored dialog with two hour/minute wheels that pick a start time and a stop
 * time. The defaults are 21:00 to 07:00. Wheel changes update the matching label and the Builder's
 * selected fields. Confirm uses those fields to reject a range whose start equals its stop, and
 * calls the callback only when the range differs from the initial one. Cancel just closes. Back
 * and outside taps are disabled, so only these two buttons close it.
 */
package com.sf.ipcamera.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.github.gzuliyujiang.wheelpicker.entity.TimeEntity
import com.github.gzuliyujiang.wheelpicker.widget.TimeWheelLayout
import com.sf.ipcamera.R
import com.sf.ipcamera.utils.Logger2
import com.sf.ipcamera.utils.TimeFormat
import com.sf.ipcamera.utils.ToastUtils

class TimePickDialog(windowContext: Context) : Dialog(windowContext) {

    /**
     * Kept so show() can test whether the dialog belongs to an Activity.
     */
    private val context=windowContext;

    companion object{
        const val TAG="IpcTimePickDialog";
    }

    override fun show() {
        val activity=context as? Activity
        if(activity!=null && (activity.isFinishing || activity.isDestroyed)){
            Logger2.e(TAG,"Context attached activity is destroyed");
            return;
        }

        // Full width, content height, anchored to the bottom edge; as in the guard above, a
        // finishing or destroyed Activity skips showing entirely.
        val params = window?.attributes
        params?.width = WindowManager.LayoutParams.MATCH_PARENT
        params?.height = WindowManager.LayoutParams.WRAP_CONTENT
        params?.gravity = Gravity.BOTTOM
        window?.attributes=params;
        window?.setBackgroundDrawableResource(android.R.color.transparent)



        super.show()
    }


    /**
     * Only an equal start and stop is rejected, so a range crossing midnight such as the default
     * 21:00 to 07:00 is accepted.
     */
    class Builder(
        private val context: Context,
        private val startHour: Int = 21,
        private val startMinute: Int = 0,
        private val stopHour:Int=7,
        private val stopMinute: Int = 0,
        private val callback: (startHour:Int,startMinute:Int,stopHour:Int,stopMinute:Int) -> Unit
    ) {

        /**
         * Working copies of the initial values, written by the wheel listeners and read by
         * confirm; because they live on the Builder, a later create() on the same Builder starts
         * with whatever was last selected.
         */
        private var selectedStartHour=startHour
        private var selectedStartMinute=startMinute
        private var selectedStopHour=stopHour
        private var selectedStopMinute=stopMinute

        /**
         * The wheel's seconds value is ignored; only hour and minute are shown and stored.
         */
        private fun onStartTimeSelected(txtStartTime:TextView,builder:Builder,hour:Int,minute:Int,second:Int){
            val hourText=TimeFormat.getToFormatTime(hour);
            val minuteText=TimeFormat.getToFormatTime(minute);
            txtStartTime.text= "$hourText:$minuteText"
            builder.selectedStartHour=hour
            builder.selectedStartMinute=minute
        }

        private fun onStopTimeSelected(txtStopTime:TextView,builder: Builder,hour: Int,minute: Int,second: Int){
            val hourText=TimeFormat.getToFormatTime(hour);
            val minuteText=TimeFormat.getToFormatTime(minute);
            txtStopTime.text= "$hourText:$minuteText"
            builder.selectedStopHour=hour
            builder.selectedStopMinute=minute
        }


        @SuppressLint("SetTextI18n")
        fun create(): TimePickDialog {
            val dialog = TimePickDialog(context)
            val inflater = LayoutInflater.from(context)
            val view = inflater.inflate(R.layout.ipc_dialog_time_pick, null)
            val txtStartTime=view.findViewById<TextView>(R.id.txtStartTime)
            val txtStopTime=view.findViewById<TextView>(R.id.txtStopTime)
            val txtCancel=view.findViewById<TextView>(R.id.txtCancel)
            val txtConfirm=view.findViewById<TextView>(R.id.txtConfirm)
            val startTimeWheel=view.findViewById<TimeWheelLayout>(R.id.startTimeWheelLayout)
            val stopTimeWheel=view.findViewById<TimeWheelLayout>(R.id.stopTimeWheelLayout)
            dialog.setContentView(view);

            // Labels show the initial range before any wheel moves, in the same format the
            // listeners use.
            txtStartTime.text= "${TimeFormat.getToFormatTime(startHour)}:${TimeFormat.getToFormatTime(startMinute)}"
            txtStopTime.text="${TimeFormat.getToFormatTime(stopHour)}:${TimeFormat.getToFormatTime(stopMinute)}"

            // The wheel starts at the initial time with seconds fixed at 0.
            startTimeWheel.setDefaultValue(TimeEntity.target(startHour,startMinute,0))
            startTimeWheel.setResetWhenLinkage(false)


            startTimeWheel.setOnTimeSelectedListener ({hour,minute,second ->
                onStartTimeSelected(txtStartTime,this,hour, minute, second)
            })



            stopTimeWheel.setDefaultValue(TimeEntity.target(stopHour,stopMinute,0));
            stopTimeWheel.setResetWhenLinkage(false);
            stopTimeWheel.setOnTimeSelectedListener({ hour: Int, minute: Int, second: Int ->
                onStopTimeSelected(txtStopTime, this,hour, minute, second)
            })






            txtCancel.setOnClickListener { onCancelClick(dialog,it) }
            txtConfirm.setOnClickListener { onConfirmClick(this,dialog,it) }
            // Disabled so the dialog closes only through cancel or a valid confirm.
            dialog.setCancelable(false)
            dialog.setCanceledOnTouchOutside(false)
            dialog.setContentView(view)

            return dialog;
        }

        /**
         * Discards the choice without calling the callback; the selected fields keep their values.
         */
        private fun onCancelClick(dialog: TimePickDialog,view:View){
            dialog.dismiss()
        }

        /**
         * Compares each part with the initial value, e.g. moving start from 21:00 to 22:00 and
         * back to 21:00 gives false, so confirm closes without reporting.
         */
        private fun hasChanged():Boolean{
            return selectedStartHour!=startHour || selectedStartMinute!=startMinute || selectedStopHour!=stopHour || selectedStopMinute!=stopMinute
        }

        /**
         * True for an empty range such as 07:00 to 07:00.
         */
        private fun isStartEqualToStop():Boolean{
            return selectedStartHour==selectedStopHour && selectedStartMinute==selectedStopMinute
        }

        // Rejects an empty range; reports the selection only when it differs from the initial one
        private fun onConfirmClick(builder:Builder,dialog:TimePickDialog,view:View){
            // Returning here keeps the dialog open so the user can pick again after the toast.
            if(isStartEqualToStop()){
                ToastUtils.showToast(builder.context,"选择的时间相同，请重新选择")
                return;
            }
            // An unchanged range closes the dialog without calling the callback.
            dialog.dismiss()
            if(hasChanged()) builder.callback(this.selectedStartHour,this.selectedStartMinute,this.selectedStopHour,this.selectedStopMinute);
        }
    }
}
