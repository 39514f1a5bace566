/*
 * Shows the camera's live video and swaps in one of four alternate panels when the stream is not
 * ready: loading, load failed, private mode or offline. setMonitorState picks the panel, and each
 * show* helper makes exactly one of the five views visible and hides the rest.
 * setScreenOrientation resizes the root layout between a 16:9 strip in portrait and full screen in
 * landscape. creteVideoView hands the created render object back to the caller and turns swipe
 * gestures on the video into rotation calls. onPause and onResume must be called from the host's
 * lifecycle so the camera view pauses and resumes with it.
 */
package com.sf.ipcamera.module.monitor.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.sf.ipcamera.R
import com.sf.ipcamera.utils.DensityUtils
import com.selsarix.tvpi.library.utils.ScreenUtils
import com.tuya.smart.camera.camerasdk.typlayer.callback.OnRenderDirectionCallback
import com.tuya.smart.camera.middleware.widget.AbsVideoViewCallback
import com.tuya.smart.camera.middleware.widget.TuyaCameraView

class IpcMonitorStateView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    IpcMonitorBaseView(context, attrs) {

    override val rootLayoutId: Int get() = R.layout.view_ipc_monitor_state

    /**
     * Writes each state to stdout, then maps the five CameraStreamState cases one-to-one onto
     * panels; because the when has no else branch, adding a new state forces a new branch here.
     */
    override fun setMonitorState(monitorState: CameraStreamState) = println("tetIpc monitorState ${monitorState}").run {
        when (monitorState) {
            is CameraStreamState.LoadingCameraSteam -> showLoading(monitorState)
            CameraStreamState.Ready -> showCameraView()
            is CameraStreamState.LoadCameraSteamFailed -> showLoadFailed(monitorState)
            CameraStreamState.Idle -> showOfflineMode()
            CameraStreamState.Stopped -> showPrivateMode()
        }
    }

    fun setScreenOrientation(isPortrait: Boolean) {
        if (isPortrait) {
            val deviceWidth = ScreenUtils.getDeviceWidth(context)
            val params =
                FrameLayout.LayoutParams(deviceWidth, deviceWidth / 16 * 9)
            params.topMargin = DensityUtils.getDp(50)
            rootLayout.layoutParams = params
            // The landscape branch never resets this background, so after a portrait call the
            // selector background stays in place when the view goes full screen.
            rootLayout.setBackgroundResource(R.drawable.selector)
        } else {
            val params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
            params.topMargin = 0
            rootLayout.layoutParams = params
        }
    }

    fun onPause() {
        cameraView.onPause()
    }

    fun onResume() {
        cameraView.onResume()
    }

    private fun showCameraView() {
        cameraView.visibility = View.VISIBLE
        loadingLayout.visibility = View.GONE
        loadFailedLayout.visibility = View.GONE
        privateModeLayout.visibility = View.GONE
        offlineLayout.visibility = View.GONE
    }

    private fun showLoading(monitorState: CameraStreamState) {
        cameraView.visibility = View.GONE
        loadingLayout.visibility = View.VISIBLE
        // Only the loading panel reads loadingTipMsg, and only the failed panel reads errorMsg, so
        // each message is refreshed on every matching state push.
        loadingText.text = monitorState.loadingTipMsg
        loadFailedLayout.visibility = View.GONE
        privateModeLayout.visibility = View.GONE
        offlineLayout.visibility = View.GONE
    }

    private fun showLoadFailed(monitorState: CameraStreamState) {
        cameraView.visibility = View.GONE
        loadingLayout.visibility = View.GONE
        loadFailedLayout.visibility = View.VISIBLE
        loadFailedText.text = monitorState.errorMsg
        privateModeLayout.visibility = View.GONE
        offlineLayout.visibility = View.GONE
    }

    private fun showPrivateMode() {
        cameraView.visibility = View.GONE
        loadingLayout.visibility = View.GONE
        loadFailedLayout.visibility = View.GONE
        privateModeLayout.visibility = View.VISIBLE
        offlineLayout.visibility = View.GONE
    }

    private fun showOfflineMode() {
        cameraView.visibility = View.GONE
        loadingLayout.visibility = View.GONE
        loadFailedLayout.visibility = View.GONE
        privateModeLayout.visibility = View.GONE
        offlineLayout.visibility = View.VISIBLE
    }

    private val cameraView: TuyaCameraView
    private val rootLayout: RelativeLayout
    private val loadingLayout: LinearLayout
    private val loadingText: TextView
    private val loadFailedLayout: LinearLayout
    private val loadFailedText: TextView
    private val retryText: TextView
    private val privateModeLayout: LinearLayout
    private val offlineLayout: LinearLayout

    init {
        cameraView = findViewById(R.id.cameraView)
        rootLayout = findViewById(R.id.rootView)
        loadingLayout = findViewById(R.id.loadingLayout)
        loadingText = findViewById(R.id.txtLoadingTip)
        loadFailedLayout = findViewById(R.id.loadFailedLayout)
        loadFailedText = findViewById(R.id.txtLoadFailedTip)
        retryText = findViewById(R.id.txtRetry)
        privateModeLayout = findViewById(R.id.privateModeLayout)
        offlineLayout = findViewById(R.id.offlineModelLayout)
        // Retry is the only click wired here; the other panels are display-only.
        retryText.setOnClickListener { onRetryClick() }
    }

    /**
     * 点击重试
     */
    private fun onRetryClick() {
        functionListener?.onRetryPreview()
    }

    /**
     * 创建视频view，创建完成后回调，并把方向手势转给转动控制
     */
    fun creteVideoView(videoId: String?, onCreateVideoView: (Any) -> Unit) {
        // The callback is registered before createVideoView so the callback is already in place
        // when the view reports creation.
        cameraView.setViewCallback(VideoCreatedCallback(onCreateVideoView))
        cameraView.createVideoView(videoId)
        // Gesture directions map to the same RotateState values as the portrait menu's direction
        // keys, and cancelling the gesture stops the rotation.
        cameraView.setOnRenderDirectionCallback(object : OnRenderDirectionCallback {
            override fun onCancel() {
                functionListener?.onStopRotate()
            }

            override fun onDown() {
                functionListener?.onStartRotate(RotateState.Rotating)
            }

            override fun onLeft() {
                functionListener?.onStartRotate(RotateState.Stopped)
            }

            override fun onRight() {
                functionListener?.onStartRotate(RotateState.Paused)
            }

            override fun onUp() {
                functionListener?.onStartRotate(RotateState.Idle)
            }

        })
    }

    class VideoCreatedCallback(private val onCreateVideoView: (Any) -> Unit) : AbsVideoViewCallback() {
        override fun onCreated(obj: Any) {
            println("tetIpc setViewCallback onCreated")
            // The superclass handler runs first, and only then is the created object passed to the
            // caller's lambda.
            super.onCreated(obj)
            onCreateVideoView.invoke(obj)
        }
    }
}
