/*
 * Builds the portrait-mode control overlay for a camera monitor screen: it finds its child views,
 * wires their clicks to the inherited functionListener, and restyles the controls whenever the
 * caller pushes a new stream, mute, clarity or audio state. setMonitorState is the hub: it records
 * the latest CameraStreamState and picks one of five control layouts, and that stored state also
 * decides whether orientation changes and touches on the foreground layout call startAutoHideJob.
 * Direction presses on the round menu are turned into onStartRotate/onStopRotate calls, so a
 * press-and-hold starts rotation and lifting or cancelling stops it.
 */
package com.sf.ipcamera.module.monitor.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.MotionEvent.ACTION_CANCEL
import android.view.MotionEvent.ACTION_DOWN
import android.view.MotionEvent.ACTION_UP
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.sf.ipcamera.R

@SuppressLint("WrongConstant", "ClickableViewAccessibility")
class IpcMonitorPortraitFunctionView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) :
    IpcMonitorBaseFunctionView(context, attrs) {

    /**
     * A getter returns the constant every time it is read, so the id is correct even if it is read
     * during superclass construction, before this subclass's backing fields are set.
     */
    override val rootLayoutId: Int get() = R.layout.view_ipc_monitor_portrait

    override fun setAudioBtnState(audioBtnState: AudioBtnState) {
        when (audioBtnState) {
            // Setting only disables the button and leaves isSelected unchanged, so the last on/off
            // look stays visible while the change is pending.
            AudioBtnState.Setting -> {
                audioLayout.isEnabled = false
            }
            AudioBtnState.AudioTalkOnCompleted -> {
                audioLayout.isEnabled = true
                audioLayout.isSelected = true
            }
            AudioBtnState.AudioTalkOffCompleted -> {
                audioLayout.isEnabled = true
                audioLayout.isSelected = false
            }
            else -> {}
        }
    }

    override fun setClarityBtnState(clarityBtnState: ClarityBtnState) {
        when (clarityBtnState) {
            // While a clarity change is pending, the loading icon replaces the SD/HD icon and taps
            // are blocked until Standard or HD is pushed.
            ClarityBtnState.Setting -> {
                clarityImage.setImageResource(R.drawable.icon_loading)
                clarityImage.isEnabled = false
            }
            ClarityBtnState.Standard -> {
                clarityImage.setImageResource(R.drawable.ipc_icon_clarity_sd)
                clarityImage.isEnabled = true
            }
            ClarityBtnState.HD -> {
                clarityImage.setImageResource(R.drawable.ipc_icon_clarity_hd)
                clarityImage.isEnabled = true
            }
            else -> {}
        }
    }

    override fun setDeviceName(name: String?) {
        titleText.text = name
    }

    /**
     * Touches only the three preview buttons; title, signal, settings and the bottom audio and
     * playback buttons keep whatever state they had.
     */
    override fun setHidePreviewFgView() {
        muteImage.visibility = View.GONE
        clarityImage.visibility = View.GONE
        fullscreenImage.visibility = View.GONE
    }

    override fun setShowPreviewFgView() {
        muteImage.visibility = View.VISIBLE
        clarityImage.visibility = View.VISIBLE
        fullscreenImage.visibility = View.VISIBLE
    }

    override fun setSingle(wifiSingle: String?) {
        signalText.text = wifiSingle
    }

    override fun setMonitorState(monitorState: CameraStreamState) {
        // Stored before the branch runs because setScreenOrientation and the foreground touch
        // listener read it to decide whether to call startAutoHideJob.
        this.monitorState = monitorState
        when (monitorState) {
            is CameraStreamState.LoadingCameraSteam -> {
                hideAllControls()
            }
            CameraStreamState.Ready -> {
                // Only the Ready state arms auto-hide; the other states show or hide controls
                // without it.
                startAutoHideJob()
                showLiveControls()
            }
            is CameraStreamState.LoadCameraSteamFailed -> {
                showOfflineControls()
            }
            CameraStreamState.Idle -> {
                showPausedControls()
            }
            CameraStreamState.Stopped -> {
                showLoadingControls()
            }
        }
    }

    /**
     * The states mirror setClarityBtnState: Setting shows the loading icon and disables the
     * button, and Muted or UnMuted sets the matching sound icon and re-enables it.
     */
    override fun setMuteBtnState(muteBtnState: MuteBtnState) {
        when (muteBtnState) {
            MuteBtnState.Setting -> {
                muteImage.setImageResource(R.drawable.icon_loading)
                muteImage.isEnabled = false
            }
            MuteBtnState.Muted -> {
                muteImage.setImageResource(R.drawable.camera_sound_btn_off)
                muteImage.isEnabled = true
            }
            MuteBtnState.UnMuted -> {
                muteImage.setImageResource(R.drawable.camera_sound_btn_on)
                muteImage.isEnabled = true
            }
            else -> {}
        }
    }

    override fun setScreenOrientation(isPortrait: Boolean) {
        // The overlay only exists in portrait: landscape hides the whole view with GONE rather
        // than restyling it.
        visibility = if (isPortrait) View.VISIBLE else View.GONE
        // Re-arms auto-hide after a rotation, but only while the stream is live.
        if (monitorState == CameraStreamState.Ready) {
            startAutoHideJob()
        }
    }

    private val menuView: IpcRoundMenuView
    private val settingImage: ImageView
    private val titleText: TextView
    private val signalText: TextView
    private val muteImage: ImageView
    private val clarityImage: ImageView
    private val fullscreenImage: ImageView
    private val audioImage: ImageView
    private val audioText: TextView
    private val audioLayout: LinearLayout
    private val playbackImage: ImageView
    private val playbackText: TextView
    private val playbackLayout: LinearLayout
    /**
     * Null until the first setMonitorState call, so before that neither touches nor orientation
     * changes call startAutoHideJob.
     */
    private var monitorState: CameraStreamState? = null
    private val foregroundLayout: DispatchTouchEventRelativeLayout

    init {
        titleText = findViewById(R.id.txtTitle)
        settingImage = findViewById(R.id.imgSetting)
        signalText = findViewById(R.id.txtSignal)
        muteImage = findViewById(R.id.imgMute)
        clarityImage = findViewById(R.id.imgClarity)
        fullscreenImage = findViewById(R.id.imgFullscreen)
        foregroundLayout = findViewById(R.id.monitorForegroundLayout)
        audioLayout = findViewById(R.id.audioLayout)
        audioImage = findViewById(R.id.imgAudio)
        audioText = findViewById(R.id.txtAudio)
        playbackLayout = findViewById(R.id.playbackLayout)
        playbackImage = findViewById(R.id.imgPlayback)
        playbackText = findViewById(R.id.txtPlayback)
        menuView = findViewById(R.id.menuView)
        // The back button reaches the Activity through finishActivity instead of through
        // functionListener.
        findViewById<ImageView>(R.id.imgBack).setOnClickListener { finishActivity() }
        muteImage.setOnClickListener { onMuteClicked() }
        clarityImage.setOnClickListener { onClarityClicked() }
        settingImage.setOnClickListener { onSettingClicked() }
        fullscreenImage.setOnClickListener { onOrientationClicked() }
        audioLayout.setOnClickListener { onAudioClicked() }
        playbackLayout.setOnClickListener { onPlaybackClicked() }

        //方向键按下时开始转动，抬起或取消时停止转动
        menuView.setOnMenuTouchListener(object : MenuTouchListener {
            // MOVE events fall into the else branch and are ignored, so rotation keeps going from
            // DOWN until UP or CANCEL; a null event also does nothing. The same four
            // direction-to-RotateState pairs are used by IpcMonitorStateView's render-direction
            // callback, so both should be kept in step.
            override fun OnTouch(event: MotionEvent?, touchPosition: TouchPosition) {
                when (event?.action) {
                    ACTION_DOWN -> {
                        val rotateState = when (touchPosition) {
                            TouchPosition.UP -> RotateState.Idle
                            TouchPosition.DOWN -> RotateState.Rotating
                            TouchPosition.LEFT -> RotateState.Stopped
                            TouchPosition.RIGHT -> RotateState.Paused
                            else -> RotateState.Finished
                        }
                        functionListener?.onStartRotate(rotateState)
                    }
                    ACTION_UP, ACTION_CANCEL -> {
                        functionListener?.onStopRotate()
                    }
                    else -> {}
                }
            }
        })

        // Only ACTION_DOWN counts, so one drag or tap re-arms auto-hide once rather than on every
        // move event.
        foregroundLayout.setDispatchTouchEventListener { event ->
            if (monitorState == CameraStreamState.Ready && event?.action == ACTION_DOWN) {
                // 有效的点击事件，开启自动隐藏
                startAutoHideJob()
            }
        }
    }

    /**
     * 返回
     */
    private fun finishActivity() {
        (context as Activity).finish()
    }

    /**
     * 点击静音
     */
    private fun onMuteClicked() {
        // Every click handler uses a safe call, so clicks before a listener is attached are
        // silently dropped.
        functionListener?.onMuteClick()
    }

    /**
     * 点击清晰度
     */
    private fun onClarityClicked() {
        functionListener?.onClarityClick()
    }

    /**
     * 点击设置
     */
    private fun onSettingClicked() {
        functionListener?.onGotoSettingClick()
    }

    /**
     * 点击切换全屏
     */
    private fun onOrientationClicked() {
        // The flag passed is always false from this button.
        functionListener?.onChangeOrientationClick(false)
    }

    private fun onAudioClicked() {
        functionListener?.onAudioTalkClick()
    }

    private fun onPlaybackClicked() {
        functionListener?.onPlaybackClick()

    }

    /**
     * 是否有升级cell
     */
    fun setUpgradeState(isNeedUpgrade: Boolean) {
        // Swaps the background drawable rather than the image, so any src set on settingImage
        // stays as it is.
        settingImage.setBackgroundResource(if (isNeedUpgrade) R.drawable.icon_camera_setting_new else R.drawable.icon_camera_setting)
    }

    /**
     *[CameraStreamState.Ready] 直播
     * 显示除加载异常以外的所有UI
     */
    private fun showLiveControls() {
        // Live is the only state where every top-bar view and both bottom buttons are shown and
        // enabled.
        titleText.visibility = View.VISIBLE
        signalText.visibility = View.VISIBLE
        settingImage.visibility = View.VISIBLE
        muteImage.visibility = View.VISIBLE
        clarityImage.visibility = View.VISIBLE
        fullscreenImage.visibility = View.VISIBLE
        audioLayout.isEnabled = true
        audioImage.isEnabled = true
        audioText.isEnabled = true
        playbackLayout.isEnabled = true
        playbackImage.isEnabled = true
        playbackText.isEnabled = true
    }

    /**
     *[CameraStreamState.LoadCameraSteamFailed]
     * 隐藏标题、信号和预览区域按钮，保留设置和回放
     */
    private fun showOfflineControls() {
        // Offline, reached on LoadCameraSteamFailed, leaves only settings and playback usable; its
        // result is the same as showPausedControls.
        titleText.visibility = View.GONE
        signalText.visibility = View.GONE
        settingImage.visibility = View.VISIBLE
        muteImage.visibility = View.GONE
        clarityImage.visibility = View.GONE
        fullscreenImage.visibility = View.GONE
        audioLayout.isEnabled = false
        audioImage.isEnabled = false
        audioText.isEnabled = false
        playbackLayout.isEnabled = true
        playbackImage.isEnabled = true
        playbackText.isEnabled = true
    }


    /**
     *[CameraStreamState.LoadingCameraSteam]
     * 隐藏所有控件
     */
    private fun hideAllControls() {
        // During loading even settings is hidden and playback is disabled, so no control can act
        // on a stream that is still connecting.
        titleText.visibility = View.GONE
        signalText.visibility = View.GONE
        settingImage.visibility = View.GONE
        muteImage.visibility = View.GONE
        clarityImage.visibility = View.GONE
        fullscreenImage.visibility = View.GONE
        audioLayout.isEnabled = false
        audioImage.isEnabled = false
        audioText.isEnabled = false
        playbackLayout.isEnabled = false
        playbackImage.isEnabled = false
        playbackText.isEnabled = false
    }

    /**
     *[CameraStreamState.Idle]
     * 隐藏标题、信号和预览区域按钮，保留设置和回放
     */
    private fun showPausedControls() {
        // Identical in effect to showOfflineControls; the Idle state reuses the same layout.
        titleText.visibility = View.GONE
        signalText.visibility = View.GONE
        settingImage.visibility = View.VISIBLE
        muteImage.visibility = View.GONE
        clarityImage.visibility = View.GONE
        fullscreenImage.visibility = View.GONE
        audioLayout.isEnabled = false
        audioImage.isEnabled = false
        audioText.isEnabled = false
        playbackLayout.isEnabled = true
        playbackImage.isEnabled = true
        playbackText.isEnabled = true
    }

    /**
     *[CameraStreamState.Stopped]
     * 显示标题和设置，禁用其余功能
     */
    private fun showLoadingControls() {
        // Stopped keeps the title and settings visible, unlike loading, but still hides signal and
        // disables audio and playback.
        titleText.visibility = View.VISIBLE
        signalText.visibility = View.GONE
        settingImage.visibility = View.VISIBLE
        muteImage.visibility = View.GONE
        clarityImage.visibility = View.GONE
        fullscreenImage.visibility = View.GONE
        audioLayout.isEnabled = false
        audioImage.isEnabled = false
        audioText.isEnabled = false
        playbackLayout.isEnabled = false
        playbackImage.isEnabled = false
        playbackText.isEnabled = false
    }
}
