/*
 * Shows a device's recorded playback as tabbed pages, one for cloud storage and one for the SD
 * card, depending on which sources the device reports as usable. onCreate reads the launch extras,
 * binds the views and then starts loadData. loadData first awaits the callback-based cloud status
 * query, then reads the SD card status from cached device data, and either shows the disabled
 * layout or builds the fragments and tabs. The cloud query also stores cloudKey, which the cloud
 * fragment receives when it is built.
 */
package com.sf.ipcamera.module.playback

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.sf.ipcamera.R
import com.sf.ipcamera.manager.TuyaHomeCache
import com.sf.ipcamera.module.base.IpcBaseActivity
import com.sf.ipcamera.module.base.IpcLoadStateView
import com.sf.ipcamera.module.playback.title.TitleAdapter
import com.sf.ipcamera.utils.Logger2
import com.sf.ipcamera.utils.MagicIndicatorBinder
import com.tuya.smart.android.camera.sdk.TuyaIPCSdk
import com.tuya.smart.android.camera.sdk.bean.CloudStatusBean
import com.tuya.smart.api.service.MicroServiceManager
import com.tuya.smart.camera.cloud.purchase.AbsCameraCloudPurchaseService
import com.tuya.smart.camera.cloud.purchase.AbsCloudCallback
import com.tuya.smart.home.sdk.TuyaHomeSdk
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.launch
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

class IpcPlaybackActivity : IpcBaseActivity() {

    companion object {
        const val TAG = "IpcPlaybackActivity"

        /**
         * Entry point: the device id and p2p type travel as extras under the keys that
         * readIntentExtras reads back.
         */
        @JvmStatic
        fun start(context: Context, devId: String?, p2pType: Int?) {
            val intent = Intent(
                context,
                IpcPlaybackActivity::class.java
            ).apply {
                putExtra("devId", devId)
                putExtra("p2pType", p2pType)
            }
            context.startActivity(intent)
        }
    }

    private lateinit var magicIndicator: MagicIndicator

    private lateinit var viewPager: ViewPager2

    private lateinit var playbackDisableLayout: LinearLayout

    private lateinit var loadStateView: IpcLoadStateView

    private var devId: String? = null

    private var p2pType: Int? = null

    /**
     * Created on first use by the cloud query; if the SDK returns no cloud, this stays null and
     * the query reports cloud as disabled.
     */
    private val cloudCamera by lazy {
        TuyaIPCSdk.getCloud()?.createCloudCamera()
    }

    /**
     * Filled by the cloud status callback; it is read only after that query has resumed, so the
     * cloud fragment receives the value from the same query.
     */
    private var cloudKey: String? = null

    /**
     * A missing p2pType extra reads as -1, and the elvis also covers a null intent, so p2pType is
     * never null after this runs.
     */
    private fun readIntentExtras() {
        this.devId = intent?.getStringExtra("devId")
        this.p2pType = intent?.getIntExtra("p2pType", -1) ?: -1
    }

    private fun showPlaybackDisabled() {
        playbackDisableLayout.visibility = View.VISIBLE
    }

    private fun initView() {
        magicIndicator = findViewById(R.id.tabLayout)
        viewPager = findViewById(R.id.viewPage)
        playbackDisableLayout = findViewById(R.id.playbackDisableLayout)
        loadStateView = findViewById(R.id.loadStateView)
        val imgBack = findViewById<ImageView>(R.id.imgBack)
        val txtBuyCloudStorage = findViewById<TextView>(R.id.txtBuyCloudStorage)

        // Swiping is off, so pages change only through tab clicks passed to TitleAdapter and
        // through the indicator binding.
        viewPager.isUserInputEnabled = false
        viewPager.offscreenPageLimit = 1

        val activity = this
        imgBack.setOnClickListener { onBackClick(activity, it) }
        txtBuyCloudStorage.setOnClickListener { onBuyClick(activity, it) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ipc_playback)
        // Must run before loadData, because showPlaybackEnableView relies on p2pType being
        // non-null for its !! calls.
        readIntentExtras()
        initView()
        loadData()
    }

    private fun onBackClick(activity: IpcPlaybackActivity, view: View) {
        activity.finish()
    }

    private fun onBuyClick(activity: IpcPlaybackActivity, view: View) {
        activity.buyCloudStorage(activity.devId)
    }

    /**
     * Runs in lifecycleScope, so the queries and view updates stop if the activity is destroyed.
     * The only caller uses the default, which shows the loading state around the queries.
     */
    private fun loadData(isShowLoading: Boolean = true) {
        lifecycleScope.launch {
            if (isShowLoading) {
                loadStateView.showLoading()
            }

            // Suspends until the cloud callback resumes, so the queries run one after the other
            // and cloudKey is set before any fragment is built.
            val cloudServiceEnable = isCloudServiceEnable(devId)

            val sdCardEnable = isSdCardEnabled(devId)

            if (!cloudServiceEnable && !sdCardEnable) {
                showPlaybackDisabled()
            } else {
                showPlaybackEnableView(cloudServiceEnable, sdCardEnable)
            }

            if (isShowLoading) {
                loadStateView.showLoadCompleted()
            }
        }
    }

    /**
     * P2P SD 卡回放
     */
    private fun isSdCardEnabled(devId: String?): Boolean {
        // Status comes from the cached device bean's dps entry "110"; a missing bean or entry
        // gives null, which counts as disabled.
        val sdCardStatus = TuyaHomeSdk.getDataInstance()
            .getDeviceBean(devId)?.dps?.get("110")
        val enable = sdCardStatus == 1 || sdCardStatus == 3
        Logger2.d(TAG, "Query sdcard status:${sdCardStatus},and return enable:$enable")
        return enable
    }

    private fun showPlaybackEnableView(cloudServiceEnable: Boolean, sdCardEnable: Boolean) {
        // Hides the disabled layout in case it is showing.
        playbackDisableLayout.visibility = View.GONE

        val fragmentList = arrayListOf<Fragment>()

        val titles = arrayListOf<String>()

        val playbackTitle = "视频回放"

        // Tab order is cloud first, then SD card. With both enabled there are two tabs with
        // distinct titles; with only one source enabled there is a single tab using the shared
        // playbackTitle.
        if (cloudServiceEnable) {
            val title = if (sdCardEnable) "云存储" else playbackTitle
            titles.add(title)
            fragmentList.add(CloudStoragePlaybackFragment.newInstance(devId, p2pType!!, cloudKey))
        }

        if (sdCardEnable) {
            val title = if (cloudServiceEnable) "SD卡" else playbackTitle
            titles.add(title)
            fragmentList.add(SdCardPlaybackFragment.newInstance(devId, p2pType!!))
        }

        val navigator = CommonNavigator(this@IpcPlaybackActivity)

        // Tapping tab i selects page i, which works because titles and fragmentList are filled in
        // the same order.
        val titleAdapter = TitleAdapter(titles) { position ->
            viewPager.currentItem = position
        }

        navigator.adapter = titleAdapter

        magicIndicator.navigator = navigator

        val adapter = PlaybackPagerAdapter(
            supportFragmentManager,
            fragmentList, lifecycle
        )

        viewPager.adapter = adapter

        MagicIndicatorBinder.bind(magicIndicator, viewPager)
    }

    /**
     * Bridges the SDK callback into a suspend call; both success and error resume exactly once. If
     * cloudCamera is null, the safe call yields null and the elvis resumes false immediately.
     */
    private suspend fun isCloudServiceEnable(devId: String?) = suspendCoroutine<Boolean> { continuation ->
        cloudCamera?.queryCloudServiceStatus(
            devId,
            object : ITuyaResultCallback<CloudStatusBean?> {
                override fun onSuccess(result: CloudStatusBean?) {
                    // Only status 10010 counts as enabled; a null result gives a null status, and
                    // therefore false.
                    val enable = result?.status == 10010
                    cloudKey = result?.key
                    Logger2.d(TAG, "Query cloud service status:${result?.status},and return enable:$enable")
                    continuation.resume(enable)
                }

                override fun onError(errorCode: String?, errorMessage: String?) {
                    Logger2.d(TAG, "Query cloud service status failed:$errorCode $errorMessage,and return enable:false")
                    continuation.resume(false)
                }
            }) ?: continuation.resume(false)
    }

    /**
     * Does nothing if the purchase service is not registered or the device bean is not cached. The
     * home id is passed as a string.
     */
    private fun buyCloudStorage(devId: String?) {
        val homeId = TuyaHomeCache.currHomeBean!!.homeId
        val service = MicroServiceManager.getInstance()
            .findServiceByInterface(
                AbsCameraCloudPurchaseService::class.java.name
            ) as AbsCameraCloudPurchaseService?
        val deviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(devId)
        if (service != null && deviceBean != null) {
            service.buyCloudStorage(
                this@IpcPlaybackActivity,
                deviceBean,
                homeId.toString(),
                PurchaseCallback()
            )
        }
    }

    /**
     * Hands out the fragment instances built in showPlaybackEnableView by position, instead of
     * creating new ones. The item count equals the number of enabled sources.
     */
    class PlaybackPagerAdapter(
        fragmentManager: FragmentManager,
        private val fragments: List<Fragment>,
        lifecycle: Lifecycle
    ) :
        FragmentStateAdapter(fragmentManager, lifecycle) {
        override fun createFragment(position: Int): Fragment = fragments[position]

        override fun getItemCount(): Int = fragments.size
    }

    class PurchaseCallback internal constructor() : AbsCloudCallback() {

        /**
         * Only delegates to AbsCloudCallback; this class adds no behaviour of its own.
         */
        override fun onError(errorCode: String, errorMessage: String) {
            super.onError(errorCode, errorMessage)
        }

    }
}
