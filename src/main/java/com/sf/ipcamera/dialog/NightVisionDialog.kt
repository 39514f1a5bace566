/*
 * Shows a centred pick-one dialog with three rows, each tied to the code "0", "1" or "2", and
 * reports the tapped row's code through a callback. Builder.create() inflates the layout, marks
 * the row matching the starting mode, and wires each row to a handler that updates the marks,
 * dismisses the dialog, then calls the callback. The caller must call create() first and then
 * show(). show() sizes and centres the window just before displaying it.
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
import android.widget.ImageView
import android.widget.LinearLayout
import com.sf.ipcamera.R
import com.sf.ipcamera.utils.Logger2

class NightVisionDialog(windowContext: Context) : Dialog(windowContext) {

    /**
     * Kept so show() can test whether the dialog belongs to an Activity.
     */
    private val context=windowContext;

    companion object{
        const val TAG="IpcNightVisionDialog";
    }

    override fun show() {
        val activity=context as? Activity
        // Returns without showing when the owning Activity is finishing or destroyed, because
        // adding a window to a gone Activity can throw a bad-token error; for a non-Activity
        // context the check is skipped.
        if(activity!=null && (activity.isFinishing || activity.isDestroyed)){
            Logger2.e(TAG,"Context attached activity is destroyed");
            return;
        }

        // Attributes are set before super.show() so the window opens already wrap-sized and
        // centred; with a null window the safe calls leave the defaults in place.
        val params = window?.attributes
        params?.width = WindowManager.LayoutParams.WRAP_CONTENT
        params?.height = WindowManager.LayoutParams.WRAP_CONTENT
        params?.gravity = Gravity.CENTER
        window?.attributes=params;
        // A transparent window background leaves only the inflated layout visible, without the
        // default dialog frame.
        window?.setBackgroundDrawableResource(android.R.color.transparent)



        super.show()
    }

    /**
     * mode is the code currently in effect and only sets the initial mark; callback receives the
     * newly chosen code.
     */
    class Builder(
        private val context: Context,
        private val mode:String? ,
        private val callback: (mode:String) -> Unit
    ) {

        /**
         * The mark update shows only briefly, since the dialog is dismissed before the callback
         * gets "0"; the two handlers below do the same with "1" and "2".
         */
        private fun onAutoClick(autoImage:ImageView,closeImage:ImageView,openImage:ImageView,dialog:NightVisionDialog,builder: Builder,view: View){
                autoImage.visibility=View.VISIBLE;
                closeImage.visibility=View.GONE;
                openImage.visibility=View.GONE
                dialog.dismiss()
                builder.callback("0")
        }

        private fun onCloseClick(autoImage:ImageView,closeImage:ImageView,openImage:ImageView,dialog:NightVisionDialog,builder: Builder,view: View){
            autoImage.visibility=View.GONE;
            closeImage.visibility=View.VISIBLE;
            openImage.visibility=View.GONE
            dialog.dismiss()
            builder.callback("1")
        }

        private fun onOpenClick(autoImage:ImageView,closeImage:ImageView,openImage:ImageView,dialog:NightVisionDialog,builder: Builder,view: View){
            autoImage.visibility=View.GONE;
            closeImage.visibility=View.GONE;
            openImage.visibility=View.VISIBLE
            dialog.dismiss()
            builder.callback("2")
        }




        @SuppressLint("SetTextI18n")
        fun create(): NightVisionDialog {
            val dialog = NightVisionDialog(context)
            val inflater = LayoutInflater.from(context)
            val view = inflater.inflate(R.layout.dialog_night_vision_setting_center, null)
            dialog.setContentView(view);
            val layoutAuto=view.findViewById<LinearLayout>(R.id.ll_auto_night_vision_dialog)
            val layoutClose=view.findViewById<LinearLayout>(R.id.ll_close_night_vision_dialog)
            val layoutOpen=view.findViewById<LinearLayout>(R.id.ll_open_night_vision_dialog)
            val imgAuto=view.findViewById<ImageView>(R.id.img_auto_night_vision_dialog)
            val imgClose=view.findViewById<ImageView>(R.id.img_close_night_vision_dialog)
            val imgOpen=view.findViewById<ImageView>(R.id.img_open_night_vision_dialog)

            // Maps the starting code to a single visible mark, e.g. "1" shows only imgClose; null
            // or any other string shows no mark.
            when(this.mode){
                "0" -> {
                    imgAuto.visibility=View.VISIBLE
                    imgOpen.visibility=View.GONE
                    imgClose.visibility=View.GONE
                }
                "1" -> {
                    imgAuto.visibility=View.GONE
                    imgOpen.visibility=View.GONE
                    imgClose.visibility=View.VISIBLE
                }
                "2" -> {
                    imgAuto.visibility=View.GONE
                    imgOpen.visibility=View.VISIBLE
                    imgClose.visibility=View.GONE
                }
                else -> {
                    imgAuto.visibility=View.GONE
                    imgOpen.visibility=View.GONE
                    imgClose.visibility=View.GONE
                }
            }

            val builder=this;

            // Each listener captures this dialog's own image views and dialog, so taps affect only
            // this instance.
            layoutAuto.setOnClickListener { onAutoClick(imgAuto,imgClose,imgOpen,dialog,builder,it) }
            layoutClose.setOnClickListener { onCloseClick(imgAuto,imgClose,imgOpen,dialog,builder,it) }
            layoutOpen.setOnClickListener { onOpenClick(imgAuto,imgClose,imgOpen,dialog,builder,it) }
            // Back or an outside tap closes the dialog without calling the callback.
            dialog.setCancelable(true)
            dialog.setCanceledOnTouchOutside(true)


            return dialog;
        }
    }
}
