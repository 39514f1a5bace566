/*
 * Shows an IP camera's SD card capacity, lets the user format the card and opens the cloud storage
 * purchase flow. Capacity comes from the cached data point "109" of the device bean, read as three
 * pipe-separated KB values. Formatting runs in a fixed order: a confirmation dialog, then a
 * suspended publish of data point "111", then a callbackFlow of data point "117" updates. The
 * collector reacts to the value 100 by hiding the indicator and rereading the capacity. The device
 * id arrives as the "devId" intent extra, and every device lookup depends on it.
 */
package com.sf.ipcamera.module.playback

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.format.Formatter
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.sf.ipcamera.R
import com.sf.ipcamera.device.listener.DevListenerAdapter
import com.sf.ipcamera.manager.TuyaHomeCache
import com.sf.ipcamera.module.base.IpcBaseActivity
import com.sf.ipcamera.module.base.alterBaseDialog
import com.sf.ipcamera.utils.Logger2
import com.sf.ipcamera.utils.ToastUtils
import com.tuya.smart.api.service.MicroServiceManager
import com.tuya.smart.camera.cloud.purchase.AbsCameraCloudPurchaseService
import com.tuya.smart.camera.cloud.purchase.AbsCloudCallback
import com.tuya.smart.home.sdk.TuyaHomeSdk
import com.tuya.smart.sdk.api.IResultCallback
import com.tuya.smart.sdk.api.ITuyaDevice
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.launch
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
  SD卡详情，包括 格式化SD卡和购买云存储
 */
class IpcSdcardInfoActivity : IpcBaseActivity() {
    /**
     * start writes the id under the "devId" key, which onCreate reads back.
     */
    companion object {
        const val TAG = "IpcSdcardInfoActivity"

        @JvmStatic
        fun start(context: Context, devId: String?) {
            context.startActivity(
                Intent(context, IpcSdcardInfoActivity::class.java).putExtra("devId", devId)
            )
        }
    }

    /**
     * Lazy, so the instance is built on first use, after onCreate has assigned devId; built
     * earlier, it would get a null id.
     */
    private val deviceInstance: ITuyaDevice? by lazy { TuyaHomeSdk.newDeviceInstance(devId) }

    private var devId: String? = null

    private lateinit var totalSpaceView: TextView
    private lateinit var usedSpaceView: TextView
    private lateinit var freeSpaceView: TextView
    private lateinit var formatSpaceView: TextView
    private lateinit var formattingView: TextView
    private lateinit var spaceProgressBar: ProgressBar

    private lateinit var buyCloudView: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ipc_sdcard_info)
        // Must run before initView, because initView immediately calls refreshSpaceInfo, which
        // looks the device up by devId.
        devId = intent?.getStringExtra("devId")
        initView()
    }

    private fun initView() {
        val backView = findViewById<ImageView>(R.id.imgBack)
        totalSpaceView = findViewById(R.id.txtTotalSpace)
        usedSpaceView = findViewById(R.id.txtUsedSpace)
        freeSpaceView = findViewById(R.id.txtFreeSpace)
        formatSpaceView = findViewById(R.id.txtFormatSpace)
        formattingView = findViewById(R.id.txtFormatting)
        spaceProgressBar = findViewById(R.id.pbSpaceProgress)
        buyCloudView = findViewById(R.id.txtBuyCloudStorage)
        backView.setOnClickListener { finish() }
        buyCloudView.setOnClickListener { buyCloudStorage(devId) }
        formatSpaceView.setOnClickListener { formatSpace() }
        // 格式化过程中显示，点击时只提示正在格式化
        formattingView.setOnClickListener { ToastUtils.showToast(this, "正在格式化") }
        refreshSpaceInfo()
    }

    @SuppressLint("SetTextI18n")
    private fun refreshSpaceInfo() {
        // 109: SD卡容量信息
        val spaceInfo = queryDpValue<String>("109")
        Logger2.d(TAG, "Sdcard space info $spaceInfo")
        // |分割  100|26|74, 单位是KB
        // totalSpace, usedSpace, freeSpace
        val spaceArray = spaceInfo?.split("|")
        if (spaceArray?.isNotEmpty() == true) {
            // The values are KB, so multiplying by 1024 gives the bytes that
            // Formatter.formatFileSize expects. For "100|26|74" the totals are 102400, 26624 and
            // 75776 bytes.
            val totalSpace = spaceArray[0].toLong() * 1024
            val usedSpace = spaceArray[1].toLong() * 1024
            val freeSpace = spaceArray[2].toLong() * 1024
            totalSpaceView.text = "当前SD卡总容量：${Formatter.formatFileSize(this, totalSpace)}"
            usedSpaceView.text = "已用${Formatter.formatFileSize(this, usedSpace)}"
            freeSpaceView.text = "剩余：${Formatter.formatFileSize(this, freeSpace)}"
            // The guard avoids dividing by zero on an empty card. With the example above, 26624 *
            // 100 / 102400 gives 26.
            spaceProgressBar.progress =
                if (totalSpace > 0) ((usedSpace * 100) / totalSpace).toInt() else 0
        }
    }

    /**
     * The home id comes from the cached current home. If the purchase service or the device bean
     * cannot be found, the click does nothing.
     */
    private fun buyCloudStorage(devId: String?) {
        val homeBean = TuyaHomeCache.currHomeBean
        val homeId = homeBean!!.homeId
        val purchaseService: AbsCameraCloudPurchaseService? =
            MicroServiceManager.getInstance()
                .findServiceByInterface(AbsCameraCloudPurchaseService::class.java.name)
        val deviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(devId)
        if (purchaseService != null && deviceBean != null) {
            purchaseService.buyCloudStorage(
                this,
                deviceBean,
                homeId.toString(),
                CloudPurchaseCallback()
            )
        }
    }

    /**
     * Runs in lifecycleScope, so destroying the activity cancels the collection below, which
     * closes the flow and unregisters the listener.
     */
    private fun formatSpace() {
        lifecycleScope.launch {
            val flag = this@IpcSdcardInfoActivity.alterBaseDialog(
                "温馨提示",
                "格式化之后，将清除掉之前保留的数据是否继续？", "是", "否"
            )
            // If the user declines, nothing is shown or sent.
            if (!flag) {
                return@launch
            }
            showFormatting()
            // Suspends until DpPublishCallback resumes with the publish outcome.
            val success = publishDp("111", true)
            // On failure the indicator is hidden and the capacity is reread from the cache before
            // the toast.
            if (!success) {
                hideFormatting()
                refreshSpaceInfo()
                ToastUtils.showToast(this@IpcSdcardInfoActivity, "SD卡格式化失败，请重试")
                return@launch
            }

            // Collection does not end at 100; it keeps listening until lifecycleScope is
            // cancelled.
            listenPublishDpsUpdate<Int?>("117")
                .collect(FormatProgressCollector(this@IpcSdcardInfoActivity))
        }
    }

    /**
     * Builds a one-entry JSON such as {"111":true} and suspends until the SDK callback reports
     * success or failure.
     */
    private suspend fun publishDp(dpId: String, value: Any?): Boolean {
        val dps = JSONObject()
        dps[dpId] = value
        val ss = dps.toString()
        Logger2.d(TAG, "Publish dpId: $ss")
        return suspendCoroutine { continuation ->
            deviceInstance?.publishDps(ss, DpPublishCallback(dpId, continuation))
        }
    }

    private fun hideFormatting() {
        formattingView.visibility = View.GONE
    }

    private fun showFormatting() {
        formattingView.visibility = View.VISIBLE
    }

    private class CloudPurchaseCallback : AbsCloudCallback() {
        override fun onError(errorCode: String, errorMessage: String) {
            super.onError(errorCode, errorMessage)
        }
    }

    /**
     * Bridges the SDK result callback into the suspended publishDp call, resuming it with true on
     * success or false on error.
     */
    private class DpPublishCallback constructor(
        private val dpId: String,
        private val continuation: Continuation<Boolean>
    ) : IResultCallback {

        override fun onError(code: String?, error: String?) {
            Logger2.d(TAG, "Publish dpId $dpId failed $code $error")
            continuation.resume(false)
        }

        override fun onSuccess() {
            Logger2.d(TAG, "Publish dpId $dpId success")
            continuation.resume(true)
        }
    }

    /**
     * Only the value 100 triggers any action; null and every other progress value are ignored.
     */
    private class FormatProgressCollector(
        private val activity: IpcSdcardInfoActivity
    ) : FlowCollector<Int?> {
        override suspend fun emit(value: Int?) {
            if (value == 100) {
                // 格式化完成
                activity.hideFormatting()
                activity.refreshSpaceInfo()
                ToastUtils.showToast(activity, "SD卡格式化成功")
            }
        }
    }

    /**
     * Returns null when the device bean or the data point is absent. The cast to T is unchecked,
     * so a wrong type only fails where the value is used.
     */
    private fun <T> queryDpValue(dpId: String): T? {
        val deviceBean =
            TuyaHomeSdk.getDataInstance().getDeviceBean(devId)
        val value = if (deviceBean?.dps?.get(dpId) != null) deviceBean.dps?.get(dpId) else null
        Logger2.d(TAG, "Query dpId $dpId's value:${value}")
        return value as T?
    }

    /**
     * Feeds each device update into the flow's channel; trySend does not suspend, so it can be
     * called from the SDK callback.
     */
    private class DpUpdateListener<T>(
        private val dpId: String,
        private val channel: SendChannel<T?>,
    ) : DevListenerAdapter() {
        override fun onDpUpdate(devId: String?, dpStr: String?) {
            Logger2.d(TAG, "Listener dps update $devId $dpStr")
            val dps: MutableMap<String, Any> =
                JSON.parseObject(dpStr, MutableMap::class.java) as MutableMap<String, Any>
            // Updates that lack this data point send null, which FormatProgressCollector ignores.
            if (dps.containsKey(dpId)) {
                channel.trySend(dps[dpId] as T?)
            } else {
                channel.trySend(null)
            }
        }
    }

    /**
     * The listener is registered when collection starts. awaitClose keeps the flow open until the
     * collector is cancelled, then removes the device listener.
     */
    private suspend fun <T> listenPublishDpsUpdate(dpId: String): Flow<T?> {
        return callbackFlow {
            deviceInstance?.registerDevListener(
                DpUpdateListener<T>(dpId, this)
            )
            awaitClose {
                Logger2.d(
                    "IpcSettingActivity",
                    "Unregister device${deviceInstance.toString()} listener"
                )
                deviceInstance?.unRegisterDevListener()
            }
        }
    }
}
