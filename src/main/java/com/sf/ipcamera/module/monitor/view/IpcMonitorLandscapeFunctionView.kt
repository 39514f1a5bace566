/*
 * Full-screen (landscape) control overlay for the camera monitor. It supplies rootLayoutId to the
 * base view, looks up its controls in init and forwards each tap or press to functionListener. It
 * also mirrors state that the host pushes back through the set* overrides. Two panels share the
 * space: functionLayout holds the normal controls and directionLayout the four direction buttons.
 * The direction icon swaps to the direction panel and the confirm button swaps back. Touches on
 * the dispatch layout call startAutoHideJob only while the direction panel is hidden.
 */
package com.sf.ipcamera.module.monitor.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.sf.ipcamera.R
import com.sf.ipcamera.utils.Logger2

/**
 * 全屏时 功能view
 */
@SuppressLint("WrongConstant", "SourceLockedOrientationActivity","ClickableViewAccessibility")
class IpcMonitorLandscapeFunctionView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : IpcMonitorBaseFunctionView(context, attrs) {

    private val signalText: TextView
    private val muteButton: ImageView
    private val audioButton: ImageView
    private val clarityText: TextView//清晰度
    private val dispatchTouchLayout: DispatchTouchEventRelativeLayout
    private val functionLayout: LinearLayout
    /**
     * Every place that changes functionLayout and directionLayout leaves at most one of them
     * VISIBLE, and setHidePreviewFgView leaves neither visible.
     */
    private val directionLayout: LinearLayout

    /**
     * Every id looked up in init must exist in this layout. Otherwise findViewById returns null
     * and assigning it to a non-null field throws during construction.
     */
    override val rootLayoutId: Int
        get() = R.layout.view_ipc_monitor_landscape

    init {
        // 返回按钮
        findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            // Back only reports onChangeOrientationClick(true); leaving full screen is up to the
            // listener.
            functionListener?.onChangeOrientationClick(true)
        }

        // 信号强度
        signalText = findViewById(R.id.txtSignal)
        functionLayout = findViewById(R.id.functionLayout)
        directionLayout = findViewById(R.id.directionLayout)

        // 监听 dispatchTouchEventLayout 的触摸事件
        dispatchTouchLayout = findViewById<DispatchTouchEventRelativeLayout>(R.id.dispatchTouchEventLayout).apply {
            // Only ACTION_DOWN is checked, so one gesture calls startAutoHideJob at most once.
            // While directionLayout is visible the job is not started at all. The event may be
            // null, hence the safe call.
            setDispatchTouchEventListener {
                if(it?.action== MotionEvent.ACTION_DOWN&&!isDirectionPanelVisible()){
                    // A null tag gives a null log tag, because of the safe call on toString.
                    Logger2.d(tag?.toString(), "dispatchTouchEventLayout")
                    startAutoHideJob()
                }
            }
        }
        // 静音按钮
        muteButton = findViewById(R.id.imgMute)
        muteButton.setOnClickListener {
            functionListener?.onMuteClick()
        }
        // 对讲按钮
        audioButton = findViewById(R.id.imgAudio)
        audioButton.setOnClickListener {
            functionListener?.onAudioTalkClick()
        }
        // 绕转按钮
        val btnDirection = findViewById<ImageView>(R.id.imgDirection)
        // Switching to the direction panel hides the normal controls; btnConfirmDirection below is
        // the only way back besides setShowPreviewFgView.
        btnDirection.setOnClickListener {
            functionLayout.visibility = GONE
            directionLayout.visibility = VISIBLE
        }
        val btnUp = findViewById<Button>(R.id.btnUp)
        val btnDown = findViewById<Button>(R.id.btnDown)
        val btnLeft = findViewById<Button>(R.id.btnLeft)
        val btnRight = findViewById<Button>(R.id.btnRight)
        //夜视
        val imgNightVision = findViewById<ImageView>(R.id.imgNightVision)
        imgNightVision.setOnClickListener {
            functionListener?.onNightVisionClick()
        }
        //清晰度
        clarityText = findViewById(R.id.txtClarity)
        clarityText.setOnClickListener {
            functionListener?.onClarityClick()
        }
        val btnConfirmDirection = findViewById<Button>(R.id.btnConfirmDirection)
        btnConfirmDirection.setOnClickListener {
            functionLayout.visibility = VISIBLE
            directionLayout.visibility = GONE
        }
        // 监听按钮的按下和松开事件
        btnUp.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {

                    // 按钮被按下逻辑
                    functionListener?.onStartRotate(RotateState.Idle)
                }

                MotionEvent.ACTION_UP -> {

                    // 按钮被松开逻辑
                    functionListener?.onStopRotate()
                }

                MotionEvent.ACTION_CANCEL -> // 按钮被松开逻辑
                    functionListener?.onStopRotate()
            }
            // 返回 true 表示已经处理了这个事件
            true
        }

// 监听按钮的按下和松开事件
        btnDown.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN ->                     // 按钮被按下逻辑
                    functionListener?.onStartRotate(RotateState.Rotating)

                MotionEvent.ACTION_UP ->                     // 按钮被松开逻辑
                    functionListener?.onStopRotate()

                MotionEvent.ACTION_CANCEL ->                     // 按钮被松开逻辑
                    functionListener?.onStopRotate()
            }
            // 返回 true 表示已经处理了这个事件
            true
        }

        // 监听按钮的按下和松开事件
        btnLeft.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {

                    // 按钮被按下逻辑
                    functionListener?.onStartRotate(RotateState.Stopped)
                }

                MotionEvent.ACTION_UP -> {

                    // 按钮被松开逻辑
                    functionListener?.onStopRotate()
                }

                MotionEvent.ACTION_CANCEL -> // 按钮被松开逻辑
                    functionListener?.onStopRotate()
            }
            // 返回 true 表示已经处理了这个事件
            true
        }

// 监听按钮的按下和松开事件
        btnRight.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN ->                     // 按钮被按下逻辑
                    functionListener?.onStartRotate(RotateState.Paused)

                MotionEvent.ACTION_UP ->                     // 按钮被松开逻辑
                    functionListener?.onStopRotate()

                MotionEvent.ACTION_CANCEL ->                     // 按钮被松开逻辑
                    functionListener?.onStopRotate()
            }
            // 返回 true 表示已经处理了这个事件
            true
        }
    }

    /**
     * Read by the dispatch listener to hold back startAutoHideJob while the direction panel is
     * open.
     */
    private fun isDirectionPanelVisible() = directionLayout.visibility == VISIBLE

    /**
     * Portrait hides this whole overlay. Landscape shows it and calls startAutoHideJob right away.
     */
    override fun setScreenOrientation(isPortrait: Boolean) {
        visibility = if (isPortrait) GONE else VISIBLE
        if(!isPortrait) startAutoHideJob()
    }

    /**
     * The text is shown as given; null leaves the label empty.
     */
    override fun setSingle(wifiSingle: String?) {
        signalText.text = wifiSingle
    }

    /**
     * Setting disables the button and shows the loading icon without touching isSelected, so
     * selection keeps its last value until Muted or UnMuted arrives. Any other value changes
     * nothing.
     */
    override fun setMuteBtnState(muteBtnState: MuteBtnState) {
        when (muteBtnState) {
            MuteBtnState.Muted -> {//静音
                muteButton.isSelected = true
                muteButton.isEnabled = true
                muteButton.setImageResource(R.drawable.camera_sound_btn_off)
            }
            MuteBtnState.Setting -> {
                muteButton.isEnabled = false
                muteButton.setImageResource(R.drawable.icon_loading)
            }
            MuteBtnState.UnMuted -> {//非静音
                muteButton.isSelected = false
                muteButton.isEnabled = true
                muteButton.setImageResource(R.drawable.camera_sound_btn_on)
            }

            else -> {}
        }
    }

    /**
     * Setting only disables the button. The two completed states re-enable it, and isSelected is
     * true only after talk is switched on.
     */
    override fun setAudioBtnState(audioBtnState:AudioBtnState) {
        when(audioBtnState){
            AudioBtnState.Setting -> audioButton.isEnabled = false
            AudioBtnState.AudioTalkOnCompleted -> {
                audioButton.isEnabled = true
                audioButton.isSelected = true
            }
            AudioBtnState.AudioTalkOffCompleted -> {
                audioButton.isEnabled = true
                audioButton.isSelected = false
            }
            else ->{}
        }
    }

    /**
     * Setting disables the label but keeps the old text. Standard and HD set fixed labels and
     * re-enable it.
     */
    override fun setClarityBtnState(clarityBtnState:ClarityBtnState) {
        when(clarityBtnState){
            ClarityBtnState.Setting -> clarityText.isEnabled = false
            ClarityBtnState.Standard -> {
                clarityText.text = "标清"
                clarityText.isEnabled = true
            }
            ClarityBtnState.HD -> {
                clarityText.text = "高清"
                clarityText.isEnabled = true
            }
            else ->{}

        }
    }

    /**
     * Always returns to the normal controls, closing the direction panel if it was open.
     */
    override fun setShowPreviewFgView() {
        functionLayout.visibility = VISIBLE
        directionLayout.visibility = GONE
    }

    /**
     * Hides both panels, so neither controls nor direction buttons remain.
     */
    override fun setHidePreviewFgView() {
        functionLayout.visibility = GONE
        directionLayout.visibility = GONE
    }
    /**
     * The stream state is ignored by this view.
     */
    override fun setMonitorState(monitorState: CameraStreamState) {
    }
}
