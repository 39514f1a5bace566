/*
 * Compound view that shows one of four load states: a Lottie loading animation, an empty result, a
 * failed result, or nothing. XML attributes can name the animation and set the empty and failed
 * icons and texts. Each show method sets the animation, icon and text visibilities together with
 * the view's own visibility, so callers switch states by calling one method.
 */
package com.sf.ipcamera.module.base

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.sf.ipcamera.R

/**
 * JvmOverloads provides both the one-argument and the two-argument constructors for code and
 * layout inflation.
 */
class IpcLoadStateView @JvmOverloads constructor(context: Context, attrs: AttributeSet?=null)
    :LinearLayout(context,attrs), LoadStateView {
    private val loadingView :LottieAnimationView
    private val resultIcon:ImageView
    private val resultText:TextView
    private var loadingAnimationName :String?=null
    private var failedIcon :Drawable?=null
    private var failedMessage :String?=null
    private var emptyIcon :Drawable?=null
    private var emptyMessage :String?=null


    init {
        // Inflates into this view itself, so the children found below are direct content of this
        // LinearLayout.
        LayoutInflater.from(context).inflate(R.layout.ipc_view_load_state,this)
        loadingView = findViewById(R.id.imgLoading)
        resultIcon = findViewById(R.id.imgLoadResult)
        resultText = findViewById(R.id.txtLoadResult)
        context.obtainStyledAttributes(attrs, R.styleable.IpcLoadStateView).apply {
            loadingAnimationName = getString(R.styleable.IpcLoadStateView_IpcLoadingLottieName)
            failedIcon = getDrawable(R.styleable.IpcLoadStateView_IpcLoadFailedDrawable)
            failedMessage = getString(R.styleable.IpcLoadStateView_IpcLoadFailedText)
            emptyIcon = getDrawable(R.styleable.IpcLoadStateView_IpcLoadEmptyDrawable)
            emptyMessage = getString(R.styleable.IpcLoadStateView_IpcLoadEmptyText)
        }.recycle()
    }
    override fun showLoadCompleted() {
        loadingView.visibility = View.GONE
        // Stops the Lottie animation so that a hidden loading view is not left playing.
        loadingView.cancelAnimation()
        resultIcon.visibility = View.GONE
        resultText.visibility = View.GONE
        this@IpcLoadStateView.visibility = View.GONE
    }

    override fun showLoadEmpty() {
        loadingView.visibility = View.GONE
        loadingView.cancelAnimation()
        resultIcon.visibility = View.VISIBLE
        resultText.visibility = View.VISIBLE
        // Falls back to the built-in no-data drawable when no empty icon is configured.
        resultIcon.setImageDrawable(emptyIcon?:context.getDrawable(R.drawable.ipc_load_state_no_data))
        resultText.text = if (emptyMessage.isNullOrEmpty())"" else emptyMessage
        this@IpcLoadStateView.visibility = View.VISIBLE
    }

    override fun showLoadFailed() {
        loadingView.visibility = View.GONE
        loadingView.cancelAnimation()
        resultIcon.visibility = View.VISIBLE
        resultText.visibility = View.VISIBLE
        // Without a configured failure icon, the no-network drawable is shown.
        resultIcon.setImageDrawable(failedIcon?:context.getDrawable(R.drawable.ipc_load_state_no_network))
        resultText.text = if (failedMessage.isNullOrEmpty())"" else failedMessage
        this@IpcLoadStateView.visibility = View.VISIBLE
    }

    override fun showLoading() {
        loadingView.visibility= View.VISIBLE
        // Uses the animation asset named in XML, or loading.json when none is set.
        loadingView.setAnimation(if (loadingAnimationName.isNullOrEmpty())"loading.json" else loadingAnimationName)
        loadingView.playAnimation()
        resultIcon.visibility = View.GONE
        resultText.visibility = View.GONE
        this@IpcLoadStateView.visibility = View.VISIBLE
    }
}
