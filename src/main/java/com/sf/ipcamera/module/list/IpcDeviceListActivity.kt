/*
 * Shows the cameras of the current home in a two-column grid and keeps the grid current.
 * getDeviceList drives the main path in a lifecycle coroutine: it logs in, fetches the home
 * detail, and wraps the devices into the adapter while keeping their upgrade progress. It then
 * flags pushed messages and restarts the device and home listeners. Callback-based SDK calls are
 * bridged to coroutines by small callback classes that resume a Continuation, and listener
 * registrations become callbackFlows whose awaitClose unregisters them. EventBus events for
 * deletion, renaming and the end of adding reload the list, and the VIP flow queries status,
 * claims it if absent, then opens a web page or a dialog.
 */
package com.sf.ipcamera.module.list

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.sf.ipcamera.R
import com.sf.ipcamera.activity.AddDeviceFirstActivity
import com.sf.ipcamera.activity.AlarmDetectionActivity
import com.sf.ipcamera.config2.AppConfig
import com.sf.ipcamera.device.listener.DevListenerAdapter
import com.sf.ipcamera.device.listener.HomeStatusListenerAdapter
import com.sf.ipcamera.dialog.VipReceiveDialog
import com.sf.ipcamera.model.AlternateMessageHolder
import com.sf.ipcamera.model.CodeBean
import com.sf.ipcamera.model.EmptyModel
import com.sf.ipcamera.manager.IpcLoginManager
import com.sf.ipcamera.manager.IpcVipService
import com.sf.ipcamera.manager.TuyaHomeCache
import com.sf.ipcamera.message.PushMessageCache
import com.sf.ipcamera.module.base.IpcBaseActivity
import com.sf.ipcamera.module.base.IpcBaseDialog
import com.sf.ipcamera.module.base.IpcLoadStateView
import com.sf.ipcamera.module.list.adapter.DeviceListAdapter
import com.sf.ipcamera.push.PushManager2
import com.sf.ipcamera.upgrade.DeviceStatus2
import com.sf.ipcamera.upgrade.DeviceWrapperBean
import com.sf.ipcamera.upgrade.OtaUpgradeBean
import com.sf.ipcamera.upgrade.OtaUpgradeEvent
import com.sf.ipcamera.upgrade.OtaUpgradeFailed
import com.sf.ipcamera.upgrade.OtaUpgradeIdle
import com.sf.ipcamera.upgrade.OtaUpgradeProgress
import com.sf.ipcamera.upgrade.OtaUpgradeResult
import com.sf.ipcamera.utils.AnalyticsUtils
import com.sf.ipcamera.utils.Logger2
import com.sf.ipcamera.utils.ToastUtils
import com.tuya.smart.android.device.bean.UpgradeInfoBean
import com.tuya.smart.home.sdk.TuyaHomeSdk
import com.tuya.smart.home.sdk.api.ITuyaHome
import com.tuya.smart.home.sdk.api.ITuyaHomeStatusListener
import com.tuya.smart.home.sdk.bean.HomeBean
import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback
import com.tuya.smart.sdk.api.IDevListener
import com.tuya.smart.sdk.api.IGetOtaInfoCallback
import com.tuya.smart.sdk.api.IOtaListener
import com.tuya.smart.sdk.api.ITuyaDevice
import com.tuya.smart.sdk.api.ITuyaOta
import com.tuya.smart.sdk.bean.DeviceBean
import com.tuya.smart.sdk.bean.OTAErrorMessageBean
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import kotlin.concurrent.thread
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

/**
 * IPCamera 设备列表
 */
@ExperimentalCoroutinesApi
class IpcDeviceListActivity : IpcBaseActivity() {

    companion object {
        const val TAG = "IpcDeviceListActivity"
        /**
         * 最后添加时间
         */
        @JvmField
        var lastAddClickTime = 0L

        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, IpcDeviceListActivity::class.java))
        }
    }

    /**
     * 检查领取会员协程异常
     */
    class VipReceiveCheckExceptionHandler(
        key: CoroutineExceptionHandler.Key,
        private val activity: IpcDeviceListActivity
    ) :
        AbstractCoroutineContextElement(key),
        CoroutineExceptionHandler {
        /**
         * Catches failures escaping checkReceiveIpcVipState's coroutine; it only logs and toasts,
         * so the screen stays as it was.
         */
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            Logger2.d(TAG, "Check receive ipc vip exception: ${exception.message}")
            ToastUtils.shortToast(activity.context, exception.message)
        }
    }

    /**
     * 获取 ipc 设备列表协程异常
     */
    class DeviceListExceptionHandler(
        key: CoroutineExceptionHandler.Key,
        private val activity: IpcDeviceListActivity
    ) :
        AbstractCoroutineContextElement(key),
        CoroutineExceptionHandler {
        /**
         * Besides the toast, it switches the load view to failed; that view's click listener calls
         * getDeviceList again, which gives the user a retry.
         */
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            Logger2.d(TAG, "Handle get device list exception: ${exception.message}")
            ToastUtils.shortToast(activity.context, exception.message)
            activity.ipcLoadStateView.showLoadFailed()
        }
    }

    /**
     * 获取 ipc 设备列表
     */
    class HomeDeviceListCallback(private val continuation: Continuation<List<DeviceBean>?>) :
        ITuyaHomeResultCallback {

        /**
         * Code and message are joined with no separator, e.g. code "1" and msg "x" give "1x"; the
         * exception resumes inside getHomeDeviceList and reaches DeviceListExceptionHandler. A
         * Continuation may be resumed only once, so the SDK must call just one of these methods.
         */
        override fun onError(code: String?, msg: String?) {
            Logger2.d(TAG, "Get Home device list failed $code $msg")
            continuation.resumeWithException(Exception("$code$msg"))
        }

        override fun onSuccess(bean: HomeBean?) {
            Logger2.d(TAG, "Get Home device list success ${bean?.deviceList}")
            // Resumes with null when the bean is null; showDeviceList then leaves the grid
            // unchanged.
            continuation.resume(bean?.deviceList)
        }
    }

    /**
     * 会员权益查询结果
     */
    class VipQueryCallback(private val continuation: Continuation<Boolean>) :
        IpcVipService.VipStatusCallback {
        /**
         * The content payload is ignored; only the fact of membership is reported.
         */
        override fun onIsIpcVip(content: String?) {
            continuation.resume(true)
        }

        override fun onIsNotIpcVip() {
            continuation.resume(false)
        }

        /**
         * A null error is replaced with a generic one, so the continuation always resumes with a
         * non-null exception.
         */
        override fun onFailed(e: Exception?) {
            continuation.resumeWithException(e ?: Exception("查询智慧眼会员权益失败"))
        }
    }

    /**
     * 会员权益协程异常
     */
    class VipExceptionHandlerForClaim(
        key: CoroutineExceptionHandler.Key,
        private val activity: IpcDeviceListActivity
    ) :
        AbstractCoroutineContextElement(key),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            Logger2.d(TAG, "Handle ipc vip exception: ${exception.message}")
            ToastUtils.shortToast(activity.context, exception.message)
        }
    }

    /**
     * 领取会员权益
     */
    class VipClaimCallback(private val continuation: Continuation<Boolean>) :
        IpcVipService.ReceiveCallback {
        override fun onSuccess(content: String?) {
            continuation.resume(true)
        }

        override fun onFailed(e: Exception?) {
            continuation.resumeWithException(e?:Exception("领取智慧眼会员权益失败"))
        }
    }

    /**
     * 是否有设备相关的推送消息
     */
    class PushMessageChecker(
        private val deviceList: List<DeviceBean>,
        private val continuation: Continuation<Boolean>
    ) : () -> Unit {
        /**
         * Runs on the worker thread started by hasPushMessage and resumes its continuation exactly
         * once, with false when either list is empty.
         */
        override fun invoke() {
            val pushDeviceContentList = PushManager2.pushDeviceContentList
            val result = if (pushDeviceContentList.isNotEmpty() && deviceList.isNotEmpty()) {
                findInMessage(pushDeviceContentList, deviceList)
            } else {
                false
            }
            Logger2.d(TAG, "Has push message $result")
            continuation.resume(result)
        }

        /**
         * Matches by substring of the device name and skips any message containing "升级", so
         * upgrade notices never light the red dot. Example: with a device named "客厅", "客厅 有人移动"
         * returns true but "客厅 升级完成" is skipped. Returns on the first hit.
         */
        private fun findInMessage(
            pushMessageList: List<String>,
            deviceList: List<DeviceBean>
        ): Boolean {
            for (pushedMessage in pushMessageList) {
                for (device in deviceList) {
                    if (pushedMessage.contains(device.name) && !pushedMessage.contains("升级")) {
                        return true
                    }
                }
            }
            return false
        }
    }

    /**
     * 所在home
     */
    class HomeInstanceProvider : () -> ITuyaHome? {
        /**
         * Returns null when no current home is cached; otherwise it builds a new SDK home instance
         * on every call.
         */
        override fun invoke(): ITuyaHome? {
            return TuyaHomeCache.currHomeBean?.homeId?.let {
                Logger2.d(TAG, "New Home with homeId $it")
                TuyaHomeSdk.newHomeInstance(it)
            }
        }
    }

    /**
     * 解注册 home 回调
     */
    class HomeStatusUnregisterAction(
        private val home: ITuyaHome?,
        private val listener: ITuyaHomeStatusListener?
    ) :
        () -> Unit {
        /**
         * Used as the awaitClose block, so it runs when the home status flow's collector is
         * cancelled; a null home or listener makes it a no-op.
         */
        override fun invoke() {
            Logger2.d(TAG, "Unregister home status listener:$home")
            listener?.let { home?.unRegisterHomeStatusListener(it) }
        }
    }

    /**
     * home 监听
     */
    class HomeStatusListenerImpl(private val channel: SendChannel<OtaUpgradeEvent.OtaUpgradeNone>) :
        HomeStatusListenerAdapter() {

        /**
         * trySend never suspends the SDK callback thread; if the channel is closed or full, the
         * event is dropped.
         */
        override fun onDeviceAdded(devId: String?) {
            Logger2.d(TAG, "onDeviceAdded")
            channel.trySend(OtaUpgradeEvent.OtaUpgradeNone)
        }

        override fun onDeviceRemoved(devId: String?) {
            Logger2.d(TAG, "onDeviceRemoved")
            channel.trySend(OtaUpgradeEvent.OtaUpgradeNone)
        }
    }

    /**
     * 检查 ota 升级
     */
    class OtaCheckCallback(
        private val continuation: Continuation<OtaUpgradeBean>,
        private val activity: IpcDeviceListActivity
    ) :
        IGetOtaInfoCallback {
        /**
         * Turns the SDK's per-module list into one summary bean through covertToOtaUpgradeBean.
         */
        override fun onSuccess(upgradeInfoList: MutableList<UpgradeInfoBean>?) {
            Logger2.d(TAG, "Check ota upgrade success")
            continuation.resume(activity.covertToOtaUpgradeBean(upgradeInfoList))
        }

        override fun onFailure(code: String?, error: String?) {
            Logger2.d(TAG, "Check ota upgrade failed $code $error")
            // A failed check resumes normally with a not-upgrading bean instead of throwing, so
            // the caller's coroutine is not cancelled by a check failure.
            continuation.resume(OtaUpgradeBean(isUpgrading = false))
        }
    }


    /**
     * 委托 ota 状态给消息流收集器
     */
    class OtaStateCollector(
        private val activity: IpcDeviceListActivity,
        private val deviceWrapper: DeviceWrapperBean,
        private val position: Int
    ) :
        kotlinx.coroutines.flow.FlowCollector<OtaUpgradeResult> {
        /**
         * Forwards each OTA result to the activity together with the wrapper and adapter position
         * fixed at construction.
         */
        override suspend fun emit(value: OtaUpgradeResult) {
            activity.showOtaUpgradeState(value, deviceWrapper, position)
        }
    }

    /**
     * Created on first need and reused afterwards, so repeated claims show the same dialog.
     */
    private var vipDialog: VipReceiveDialog? = null

    private lateinit var imgBack: ImageView
    private lateinit var imgAddDevice: ImageView
    private lateinit var imgMessageTip: ImageView
    private lateinit var imgMsgRedDot: ImageView
    private lateinit var txtIpcVip: TextView
    private lateinit var recyclerView: RecyclerView
    /**
     * Internal so that DeviceListExceptionHandler can switch it to the failed state.
     */
    internal lateinit var ipcLoadStateView: IpcLoadStateView

    /**
     * Assigned in onCreate before initView, since every view setup and toast here reads it.
     */
    internal lateinit var context: Context

    /**
     * Each read goes through HomeInstanceProvider, so every access builds a fresh home instance
     * rather than returning a cached one.
     */
    private val homeInstance: ITuyaHome?
        get() = HomeInstanceProvider()()

    /**
     * Holds the most recently registered home listener so that the next listenHomeStatus call can
     * unregister it first.
     */
    internal var homeStatusListener: ITuyaHomeStatusListener? = null

    /**
     * Kept so that every refresh cancels the previous collection; the cancellation runs
     * awaitClose, which unregisters the listener.
     */
    private var homeStatusJob: Job? = null

    /**
     * Same role for the device-listener flow: cancelling it unregisters every device listener.
     */
    private var deviceListenerJob: Job? = null

    internal lateinit var deviceAdapter: DeviceListAdapter

    /**
     * Each click launches its own coroutine, so a failure in one click's handling is isolated by
     * its exception handler.
     */
    private val onDeviceItemClick: (DeviceWrapperBean, Int) -> Unit =
        { deviceWrapperBean: DeviceWrapperBean, position: Int ->
            lifecycleScope.launch(ExceptionHandler(CoroutineExceptionHandler, this)) {
                handleDeviceItemClick(deviceWrapperBean, position)
            }
        }


    /**
     * Opens a fixed introduction page through the app config's web-view function.
     */
    private fun showTvpiPage() {
        AppConfig.getInstance().tvpiFuntion.showWebView(
            context,
            "https://webapp.vendor.example/tvPage-product/introduce/introduce_app.html"
        )
    }

    /**
     * The dismiss lambda dereferences vipDialog only when the button is pressed, by which time the
     * assignment has completed.
     */
    private fun showVipDialog() {
        if (vipDialog == null) {
            vipDialog =
                VipReceiveDialog.VipDialogBuilder(context) { vipDialog!!.dismiss() }.create()
        }
        vipDialog!!.show()
        AnalyticsUtils.submit("mobile_hpg_popup_show")
    }

    /**
     * Only finds views and wires clicks; the adapter is created here but attached to the
     * RecyclerView later, in showDeviceList.
     */
    @ExperimentalCoroutinesApi
    private fun initView() {
        imgBack = findViewById(R.id.imgBack)
        imgAddDevice = findViewById(R.id.imgAddDevice)
        imgMessageTip = findViewById(R.id.imgMsg)
        imgMsgRedDot = findViewById(R.id.imgMsgRedDot)
        txtIpcVip = findViewById(R.id.txtIpcVip)
        recyclerView = findViewById(R.id.recyclerView)
        ipcLoadStateView = findViewById(R.id.ipcLoadStateView)
        // Two columns; the adapter decides how items fill them.
        recyclerView.layoutManager = GridLayoutManager(context, 2)
        imgBack.setOnClickListener { finish() }
        imgAddDevice.setOnClickListener { openAddDevicePage(true) }
        txtIpcVip.setOnClickListener { checkIpcVip() }
        ipcLoadStateView.setOnClickListener { getDeviceList() }
        imgMessageTip.setOnClickListener { onMessageClick() }
        // The trailing lambda is the adapter's add-device entry, reported as the text button in
        // analytics.
        deviceAdapter = DeviceListAdapter(
            context,
            onDeviceItemClick,
        ) {
            openAddDevicePage(false)
        }
    }

    /**
     * Order matters: the layout must be set before findViewById, and context before initView.
     * Registration here is paired with the unregister in onDestroy.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ipc_device_list)
        EventBus.getDefault().register(this)  //注册
        context = this
        initView()
        getDeviceList()
    }

    /**
     * Delivered on the main thread, so getDeviceList can touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeleteDeviceFinishEvent(event: CodeBean?) {
        Logger2.d(TAG, "onDeleteDeviceFinishEvent $event")
        getDeviceList()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFinishAddPageEvent(event: AlternateMessageHolder?) {
        Logger2.d(TAG, "onFinishAddPageEvent $event")
        getDeviceList()
        checkReceiveIpcVipState()
    }

    /**
     * The page-show analytics event fires when the screen is left, not when it appears.
     */
    override fun onPause() {
        super.onPause()
        AnalyticsUtils.submit("mobile_hpg_show")
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRenameSuccessEvent(event: EmptyModel) {
        Logger2.d(TAG, "onRenameSuccessEvent $event")
        getDeviceList()
    }

    /**
     * 获得设备列表
     */
    private suspend fun getHomeDeviceList(home: ITuyaHome?): List<DeviceBean>? {

        // Diagnostic log of the identifiers that the lookup depends on.
        Logger2.d(TAG,
            "Get Home device list: " +
                    "tuya home is $home" +
                    ",tuya homeId is ${TuyaHomeCache.currHomeBean?.homeId}" +
                    ",tuya userId is ${TuyaHomeSdk.getUserInstance().user?.uid}" +
                    " ,acme openId is ${AppConfig.getInstance().selsarixAccount.openId}"
        )

        // No cached home means no instance; the throw ends getDeviceList's coroutine and lands in
        // DeviceListExceptionHandler.
        if (home == null) throw Exception("未找到家庭")
        // Suspends until HomeDeviceListCallback resumes with the device list or an exception.
        return suspendCoroutine { continuation ->
            home.getHomeDetail(HomeDeviceListCallback(continuation))
        }

    }

    /**
     * 设置家庭状态监听
     */
    private fun setHomeStatusListener(homeInstance: ITuyaHome?) {
        // Cancelling first keeps only one home-status collection alive; the old flow's awaitClose
        // unregisters its listener.
        homeStatusJob?.cancel()
        homeStatusJob = lifecycleScope.launch {
            listenHomeStatus(homeInstance).collect(HomeStatusCollector(this@IpcDeviceListActivity))
        }
    }

    /**
     * 检查IPC VIP
     */
    private fun checkIpcVip() {
        // Query first, then claim: the page opens when the user is already a member or the claim
        // succeeds, otherwise nothing visible happens. Exceptions go to
        // VipExceptionHandlerForClaim.
        lifecycleScope.launch(VipExceptionHandlerForClaim(CoroutineExceptionHandler, this)) {
            val ipcVipDelegate = IpcVipService()
            val openId = AppConfig.getInstance().selsarixAccount.openId
            val hasIpcVip = queryIsIpcVip(openId, ipcVipDelegate)
            if (hasIpcVip) {
                showTvpiPage()
                return@launch
            }
            val received = receiveIpcVip(openId, ipcVipDelegate)
            if (received) showTvpiPage()
        }
        // Submitted right away, before the coroutine has any result.
        AnalyticsUtils.submit("mobile_hpg_popup_click")
    }

    /**
     * 打开消息页面
     */
    private fun onMessageClick() {
        // The red-dot flag is read before the cache is cleared; reversing these lines would always
        // report "0".
        showMessageTip(false)
        val redDot = if (PushMessageCache.messages.isNullOrEmpty()) "0" else "1"
        PushMessageCache.messages.clear()
        // Passes the ids of every device currently in the grid.
        AlarmDetectionActivity.start(context, deviceAdapter.data.map { it.deviceBean.devId })
        AnalyticsUtils.submit(
            "mobile_hpg_new_click",
            mutableMapOf("red_dot" to redDot)
        )
    }

    /**
     * 监听设备在线状态
     */
    private fun setDeviceListener(homeDeviceList: List<DeviceBean>?) {
        // Cancelling the old job runs its awaitClose, so device listeners from an earlier list are
        // unregistered before new ones are added.
        deviceListenerJob?.cancel()
        deviceListenerJob = lifecycleScope.launch { listenDeviceList(homeDeviceList) }
    }

    /**
     * 显示设备列表，保留已有设备的升级进度
     */
    private fun showDeviceList(homeDeviceList: List<DeviceBean>?) {
        // A fresh fetch builds wrappers with default upgrade fields, so state is copied across by
        // devId. Example: old A at 40% upgrading and new A with defaults gives new A 40 and true.
        // A null list changes nothing.
        Logger2.d(TAG, "Show device list $homeDeviceList")
        if (homeDeviceList != null) {
            val deviceList = homeDeviceList.map { DeviceWrapperBean(it) }
            val data = deviceAdapter.data
            if (data.isNotEmpty() && deviceList.isNotEmpty()) {
                data.forEach { oldDevice ->
                    deviceList.forEach { newDevice ->
                        if (oldDevice.deviceBean.devId == newDevice.deviceBean.devId) {
                            newDevice.isUpgrading = oldDevice.isUpgrading
                            newDevice.upgradingProgress = oldDevice.upgradingProgress
                        }
                    }
                }
            }
            // The adapter is attached on the first non-null list, so an empty grid is not shown
            // before data arrives.
            if (recyclerView.adapter == null) {
                recyclerView.adapter = deviceAdapter
            }
            deviceAdapter.setData(deviceList)
        }
    }

    /**
     * 领取IPC VIP
     */
    private suspend fun receiveIpcVip(openId: String, ipcVipDelegate: IpcVipService): Boolean {
        // Resumes with the callback's Boolean; the callback must fire once.
        return suspendCoroutine { continuation ->
            ipcVipDelegate.receiveIpcVip(openId) { received -> continuation.resume(received) }
        }
    }

    /**
     * 设置消息提醒的图标
     */
    internal fun showMessageTip(show: Boolean) {
        Logger2.d(TAG, "Show message tip icon $show")
        imgMsgRedDot.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * 监听设备状态
     */
    internal fun listenDevice(devices: List<ITuyaDevice>?): Flow<DeviceStatus2> = callbackFlow {
        // listenDeviceEvents ends in awaitClose, so the flow stays open until its collector is
        // cancelled.
        Logger2.d(TAG, "Listen device $devices")
        listenDeviceEvents(devices)
    }

    /**
     * 获得设备列表
     */
    internal fun getDeviceList() {
        // The steps run in order, and any exception skips the rest, including showLoadCompleted.
        // Listeners start only after showDeviceList, because their callbacks compare against
        // deviceAdapter.data. homeInstance is read twice, giving two separate instances.
        lifecycleScope.launch(DeviceListExceptionHandler(CoroutineExceptionHandler, this)) {
            ipcLoadStateView.showLoading()
            IpcLoginManager.loginIpcSuspend(context, AppConfig.getInstance().selsarixAccount.openId)
            val homeDeviceList = getHomeDeviceList(homeInstance)
            showDeviceList(homeDeviceList)
            val hasPush = hasPushMessage(homeDeviceList)
            showMessageTip(hasPush)
            setDeviceListener(homeDeviceList)
            setHomeStatusListener(homeInstance)
            ipcLoadStateView.showLoadCompleted()

        }
    }

    /**
     * 检查是否有推送消息
     */
    private suspend fun hasPushMessage(homeDeviceList: List<DeviceBean>?): Boolean {
        // Null or empty lists return false without starting a thread.
        if (homeDeviceList.isNullOrEmpty()) return false
        return suspendCoroutine { continuation ->
            thread {
                // The scan runs on a plain worker thread. A device id found in the message cache
                // resumes true at once; otherwise PushMessageChecker resumes, so there is exactly
                // one resume per call.
                if (homeDeviceList.any { PushMessageCache.messages.contains(it.devId) }) continuation.resume(true)
                else PushMessageChecker(homeDeviceList, continuation)()
            }
        }
    }

    /**
     * 检查和是否需要OTA升级
     * @param ota ITuyaOta
     * @return OtaUpgradeBean 升级状态
     */
    internal suspend fun checkOtaUpgrade(ota: ITuyaOta): OtaUpgradeBean {
        // Never fails because of the SDK: OtaCheckCallback resumes a default bean on failure.
        Logger2.d(TAG, "Check ota upgrade $ota")
        return suspendCoroutine { continuation ->
            ota.getOtaInfo(OtaCheckCallback(continuation, this))
        }
    }

    /**
     * 开始OTA升级
     * @param ota ITuyaOta
     */
    @ExperimentalCoroutinesApi
    internal fun startOtaUpgrade(ota: ITuyaOta): Flow<OtaUpgradeResult> = callbackFlow {
        // callbackFlow is cold, so each collect starts its own run inside a fresh producer scope.
        runOtaUpgrade(ota)
    }

    /**
     * 查询是否为IPC VIP
     */
    private suspend fun queryIsIpcVip(openId: String, ipcVipDelegate: IpcVipService): Boolean {
        // Same bridging as receiveIpcVip; the callback's Boolean becomes the return value.
        return suspendCoroutine { continuation ->
            ipcVipDelegate.queryIsIpcVip(openId) { isVip -> continuation.resume(isVip) }
        }
    }

    /**
     * 设备状态改变
     */
    internal fun showItemOnlineStatusChange(
        deviceId: String,
        online: Boolean
    ) {
        // Mutates the bean in place, then refreshes a single row. If no item matches, nothing is
        // notified; if ids repeat, only the last match is refreshed.
        Logger2.d(TAG, "Show Item online status change: $deviceId $online")
        var position: Int? = null
        deviceAdapter.data.forEachIndexed { index, deviceBean ->
            if (deviceId == deviceBean.deviceBean.devId) {
                deviceBean.deviceBean.setIsOnline(online)
                position = index
            }
        }
        position?.let {
            deviceAdapter.notifyItemChanged(it)
        }
    }

    /**
     * 显示OTA升级状态
     */
    internal fun showOtaUpgradeState(
        state: OtaUpgradeResult,
        deviceWrapperBean: DeviceWrapperBean,
        position: Int
    ) {
        // Only these three results change the row; any other result just gets logged.
        val name = deviceWrapperBean.deviceBean.name
        Logger2.d(TAG, "Show ota upgrade: state $state,name $name")
        when (state) {
            is OtaUpgradeProgress -> {
                // E.g. progress 35 stores 35 and marks the row upgrading.
                deviceWrapperBean.upgradingProgress = state.progress
                deviceWrapperBean.isUpgrading = true
                deviceAdapter.notifyItemChanged(position)
            }

            OtaUpgradeIdle -> {
                // Forced to 100 and not upgrading, so showDeviceList carries over a finished
                // state.
                deviceWrapperBean.upgradingProgress = 100
                deviceWrapperBean.isUpgrading = false
                deviceAdapter.notifyItemChanged(position)
                ToastUtils.showToast(context, "$name 升级完成")
            }

            is OtaUpgradeFailed -> {
                // Reset to 0 so that a later refresh does not carry a stale percentage.
                deviceWrapperBean.upgradingProgress = 0
                deviceWrapperBean.isUpgrading = false
                deviceAdapter.notifyItemChanged(position)
                val errorMessage = state.errorMsg
                val dialog = (IpcBaseDialog.IpcBaseDialogBuilder(context)
                    .setTitle("升级失败")
                    .setMessage("$name 摄像头升级失败：" + errorMessage)
                    .setPositiveButton("好的") as IpcBaseDialog.IpcBaseDialogBuilder)
                    .build()
                dialog.show()
            }
        }
    }

    /**
     * 监听家庭状态
     */
    private fun listenHomeStatus(homeItem: ITuyaHome?): Flow<OtaUpgradeEvent.OtaUpgradeNone> = callbackFlow {
        // Drops the previous listener before replacing the field, so two refreshes do not leave
        // two registrations behind.
        homeStatusListener?.let { homeItem?.unRegisterHomeStatusListener(it) }
        homeStatusListener = object : ITuyaHomeStatusListener {
            // Every home event sends the same marker value; the collector receives only a signal
            // that something changed, not which device.
            override fun onDeviceAdded(devId: String?) {
                trySend(OtaUpgradeEvent.OtaUpgradeNone)
            }

            override fun onDeviceRemoved(devId: String?) {
                trySend(OtaUpgradeEvent.OtaUpgradeNone)
            }

            override fun onGroupAdded(groupId: Long) {
                trySend(OtaUpgradeEvent.OtaUpgradeNone)
            }

            override fun onGroupRemoved(groupId: Long) {
                trySend(OtaUpgradeEvent.OtaUpgradeNone)
            }

            override fun onMeshAdded(meshId: String?) {
                trySend(OtaUpgradeEvent.OtaUpgradeNone)
            }
        }
        // Captured in a local so that awaitClose unregisters this exact listener even after a
        // later call has replaced the field.
        val registeredListener = homeStatusListener
        homeItem?.registerHomeStatusListener(registeredListener)
        Logger2.d(TAG, "Register home status listener:$homeItem")
        awaitClose(HomeStatusUnregisterAction(homeItem, registeredListener))
    }

    /**
     * 转换为 OTA 升级消息
     */
    internal fun covertToOtaUpgradeBean(upgradeStatusBeanList: List<UpgradeInfoBean>?): OtaUpgradeBean {
        // A null or empty list yields the default bean.
        if (upgradeStatusBeanList.isNullOrEmpty()) return OtaUpgradeBean()

        var upgrading = false
        var needUpgrade = false
        var forceUpgrade = false
        // Flags are ORed across all modules. Example: [status 1 type 0, status 2 type 2] gives
        // upgrading true, needUpgrade true, forceUpgrade true.
        upgradeStatusBeanList.forEach { upgrade ->
            Logger2.d(
                TAG,
                "Ota upgrade info" + Gson().toJson(upgrade)
            )
            //升级状态：1 需要升级，2 升级中
            if (upgrade.upgradeStatus == 1) {
                needUpgrade = true
            } else if (upgrade.upgradeStatus == 2) {
                upgrading = true
            }
            //升级方式：2 强制升级
            if (upgrade.upgradeType == 2) {
                forceUpgrade = true
            }
        }
        return OtaUpgradeBean(upgrading, needUpgrade, forceUpgrade)
    }

    /**
     * 打开添加设备页面
     */
    private fun openAddDevicePage(
        clickFromIcon: Boolean
    ) {
        // At most four devices: at four or more, it toasts and returns before navigation or
        // analytics.
        if (deviceAdapter.data.size >= 4) {
            ToastUtils.showToast(this, "当前设备已满，可移除后再添加")
            return
        }
        this.startActivity(Intent(this, AddDeviceFirstActivity::class.java))
        lastAddClickTime = System.currentTimeMillis()
        AnalyticsUtils.submit(
            "mobile_hpg_ad_click",
            mutableMapOf("button" to if (clickFromIcon) "icon_button" else "text_button")
        )
    }

    /**
     * 检查领取Vip状态
     */
    private fun checkReceiveIpcVipState() {
        // Silent variant of checkIpcVip: it does nothing for existing members and shows the VIP
        // dialog only when a claim succeeds.
        lifecycleScope.launch(VipReceiveCheckExceptionHandler(CoroutineExceptionHandler, this)) {
            val ipcVipDelegate = IpcVipService()
            val openId = AppConfig.getInstance().selsarixAccount.openId
            val hasIpcVip = queryIsIpcVip(openId, ipcVipDelegate)
            if (hasIpcVip) {
                return@launch
            }
            if (receiveIpcVip(openId, ipcVipDelegate)) {
                showVipDialog()
            }
        }
    }

    /* 监听设备事件 */
    internal suspend fun ProducerScope<DeviceStatus2>.listenDeviceEvents(
        deviceInstanceList: List<ITuyaDevice>?
    ) {
        // One listener is registered per device; a null list registers none but still suspends in
        // awaitClose.
        deviceInstanceList?.forEach { device ->
            device.registerDevListener(object : DevListenerAdapter() {

                override fun onDpUpdate(devId: String?, dpStr: String?) {
                    Logger2.d(TAG, "onDpUpdate devId:$devId dpStr:$dpStr")
                    // Only payloads that begin with this exact key and a string value are
                    // considered. The return exits onDpUpdate, so at most one event is sent per
                    // update, and only for devices shown in the grid.
                    if (dpStr?.startsWith("{\"115\":\"") == true) {
                        deviceAdapter.data.forEach {
                            if (it.deviceBean.devId == devId) {
                                trySend(DeviceStatus2.EmptyStatus)
                                return
                            }
                        }
                    }
                }

                override fun onStatusChanged(devId: String?, online: Boolean) {
                    Logger2.d(TAG, "onStatusChanged devId:$devId online:$online")
                    deviceAdapter.data.forEach {
                        // A null id or an unchanged online state sends nothing, which avoids row
                        // refreshes that would change nothing.
                        if (devId != null && it.deviceBean.devId == devId && it.deviceBean.isOnline != online) {
                            Logger2.d(TAG, "Device is online: ${it.deviceBean.isOnline}")
                            trySend(DeviceStatus2.OnStatusChanged(devId, online))
                            return
                        }
                    }
                }

                override fun onDevInfoUpdate(devId: String?) {
                    Logger2.d(TAG, "onDevInfoUpdate devId:$devId ")
                }
            })
            Logger2.d(TAG, "Register device listener $device")
        }
        // Runs when the collecting job is cancelled, e.g. by setDeviceListener, and removes the
        // listener from every device registered above.
        awaitClose {
            deviceInstanceList?.forEach { device ->
                Logger2.d(TAG, "Unregister device listener $device")
                device.unRegisterDevListener()
            }
        }
    }
}
