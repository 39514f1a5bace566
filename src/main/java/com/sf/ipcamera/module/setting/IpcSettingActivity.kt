/*
 * Builds the settings screen for one camera, chosen by the "devId" and "devName" intent extras,
 * and binds each row to device state or to a cloud call. Tuya SDK callbacks are wrapped in suspend
 * functions so that row handlers can run them in order inside lifecycleScope coroutines. Row state
 * that a click handler reads and updates is kept in Ref holders shared between the handler
 * lambdas. Private mode is driven by two repeating timers, one per alias, under one task name. At
 * startup the code checks those timers, rebuilds them when they are inconsistent, and then sets
 * the device's private-mode data point to match the current time window.
 */
package com.sf.ipcamera.module.setting

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.alibaba.fastjson.JSONObject
import com.google.gson.Gson
import com.sf.ipcamera.R
import com.sf.ipcamera.activity.CameraDetectSettingsActivity
import com.sf.ipcamera.activity.DeviceInfoActivity
import com.sf.ipcamera.dialog.TimePickDialog
import com.sf.ipcamera.module.base.IpcBaseActivity
import com.sf.ipcamera.module.base.IpcBaseEditDialog
import com.sf.ipcamera.module.setting.view.IpcSettingRowView
import com.sf.ipcamera.module.setting.view.LeftTextRightArrow
import com.sf.ipcamera.module.setting.view.LeftTextRightSwitcher
import com.sf.ipcamera.module.setting.view.LeftTextRightTextAndArrow
import com.sf.ipcamera.module.setting.view.LeftTextRightUpgradeTextAndArrow
import com.sf.ipcamera.utils.Logger2
import com.sf.ipcamera.utils.TimeScope
import com.sf.ipcamera.utils.ToastUtils
import com.tuya.smart.android.device.builder.TuyaTimerBuilder
import com.tuya.smart.android.device.enums.TimerDeviceTypeEnum
import com.tuya.smart.home.sdk.TuyaHomeSdk
import com.tuya.smart.home.sdk.constant.TimerUpdateEnum
import com.tuya.smart.sdk.api.ITuyaDevice
import com.tuya.smart.sdk.api.ITuyaOta
import com.tuya.smart.sdk.bean.Timer
import com.tuya.smart.sdk.bean.TimerTask
import com.tuya.smart.sdk.bean.message.DeviceAlarmNotDisturbVO
import java.util.Calendar
import kotlin.coroutines.Continuation
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.channels.awaitClose
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/**
 * Each row's click handler is attached when its init method runs, so onCreate must find the views
 * first. The device-upgrade row is the exception and is rebuilt on every onResume.
 */
class IpcSettingActivity : IpcBaseActivity() {
    private lateinit var rowDeviceName: IpcSettingRowView
    private lateinit var rowDeviceInfo: IpcSettingRowView
    private lateinit var rowDeviceUpgrade: IpcSettingRowView
    private lateinit var rowTimeWatermark: IpcSettingRowView
    private lateinit var rowScreenFlip: IpcSettingRowView
    private lateinit var rowClarity: IpcSettingRowView
    private lateinit var rowNightVision: IpcSettingRowView
    private lateinit var rowMessageTip: IpcSettingRowView
    private lateinit var rowAlert: IpcSettingRowView
    private lateinit var rowRecord: IpcSettingRowView
    private lateinit var rowPrivateMode: IpcSettingRowView
    /**
     * Unlike the other rows, this one is not private, because PrivateModeTimeListener receives the
     * activity and works on the time row from outside.
     */
    lateinit var rowPrivateModeTime: IpcSettingRowView
    private lateinit var txtRemoveDevice: TextView

    var devId: String? = null
    var devName: String? = null
    /**
     * Created on first use, so devId must already have been read from the intent. If devId is
     * still null at that point, the SDK gets a null id.
     */
    private val deviceInstance: ITuyaDevice? by lazy {
        TuyaHomeSdk.newDeviceInstance(devId)
    }

    companion object {
        const val DEFAULT_OPEN_TIME = "21:00"
        const val DEFAULT_CLOSE_TIME = "07:00"
        const val TIME_WATERMARK_DP_ID = "104"
        const val SCREEN_FLIP_DP_ID = "103"
        const val NIGHT_VISION_DP_ID = "108"
        const val RECORD_MODE_DP_ID = "151"
        const val PRIVATE_MODE_DP_ID = "105"
        const val TAG = "IpcSettingActivity"
        const val PRIVATE_MODE_ON_ALIAS = "PrivateModeOn"
        const val PRIVATE_MODE_OFF_ALIAS = "PrivateModeOff"
        const val PRIVATE_MODE_TASK_NAME = "PrivateModeTask"

        /**
         * The extra keys used here must match the ones read in readIntentExtras.
         */
        fun start(context: Context, devId: String?, devName: String?) {
            val starter = Intent(context, IpcSettingActivity::class.java)
                .putExtra("devId", devId)
                .putExtra("devName", devName)
            context.startActivity(starter)
        }
    }

    private fun onBackClicked(view: View) {
        finish()
    }

    /**
     * The row is first styled with no text and then restyled once the stored clarity is known.
     */
    private fun initClarity() {
        rowClarity.setStyle(LeftTextRightTextAndArrow())
        val clarityChecked = getClarity(devId)
        // The stored value is compared only with 2, which is also what getClarity returns for a
        // device with nothing saved, so a new device shows the first label and any other value
        // shows the second.
        val clarityText = if (clarityChecked == 2) "标清" else "高清"
        // The dialog coroutine updates this holder after a pick, so later clicks open the dialog
        // with the latest label rather than the one captured here.
        val clarityTextRef = Ref.ObjectRef<String>().apply { element = clarityText }
        val style = LeftTextRightTextAndArrow(rightText = clarityText, clickCallback = { currRowView ->
            lifecycleScope.launch {
                ClarityDialogCoroutine(this@IpcSettingActivity, clarityTextRef, currRowView).invokeDialog()
            }
        })
        rowClarity.setStyle(style)
    }

    private fun initDeviceInfo() {
        rowDeviceInfo.setStyle(LeftTextRightArrow(clickCallback = {
            val intent = Intent(this, DeviceInfoActivity::class.java)
            intent.putExtra("devId", devId)
            startActivity(intent)
        }))
    }


    private fun initDeviceName() {
        // The edit box starts with the label the row currently shows, so a name changed earlier in
        // this session is offered again.
        rowDeviceName.setStyle(LeftTextRightTextAndArrow(rightText = devName, clickCallback = { currRowView ->
            val builder = IpcBaseEditDialog.IpcBaseEditDialogBuilder(context)
            val dilog = builder.setCancelable(false)
                .setTitle("重命名")
                .setEditTextContent(currRowView.rightText)
                .setNegativeButton("取消", DismissDialogAction)
                .setPositiveButton("确定", DeviceNameConfirmAction(this, currRowView))
                .build()
            dilog.show()
        }))
    }

    /**
     * Runs on every resume, so the check is repeated when the user comes back from the upgrade
     * screen.
     */
    private fun initDeviceUpgrade() {
        // Shows a placeholder style until the suspended OTA check returns.
        rowDeviceUpgrade.setStyle(LeftTextRightUpgradeTextAndArrow())
        lifecycleScope.launch {
            val ota = TuyaHomeSdk.newOTAInstance(devId)
            val hasNewVersion = checkOtaUpgrade(ota)
            // The OTA instance is released once the answer is in, before the row is restyled.
            ota.onDestroy()
            val rightText = if (hasNewVersion) "检测到新版本" else "当前已是最新版本"
            val style = LeftTextRightUpgradeTextAndArrow(rightText = rightText, showRightUpgradeTip = hasNewVersion, clickCallback = OpenDeviceUpgradeAction(this@IpcSettingActivity))
            rowDeviceUpgrade.setStyle(style)
        }
    }

    /**
     * devId must be non-null here because of the non-null assertion on the DND query.
     */
    private fun initMessageTip() {
        lifecycleScope.launch {
            // The row stays disabled while the do-not-disturb list is fetched, so it cannot be
            // toggled against a stale state.
            rowMessageTip.isEnabled = false
            val dndInfo = getDNDListByDevId(devId!!)
            // The switch is on only when the device has no do-not-disturb entry, so an entry means
            // message tips are off.
            val isOpen = dndInfo.isNullOrEmpty()
            rowMessageTip.isEnabled = true
            rowMessageTip.setStyle(
                LeftTextRightSwitcher(
                    rightSwitcherOn = isOpen,
                    clickCallback = MessageTipRowAction(this@IpcSettingActivity, Ref.BooleanRef().apply { element = isOpen })
                )
            )
        }
    }

    private fun initNightVision() {
        val nightVisionMap = mapOf("0" to "自动", "1" to "关", "2" to "开")
        val nightVisionStatus = getDpValue<String>(NIGHT_VISION_DP_ID)
        // A missing data point is treated as "0". A value that is not a map key gives null text.
        val nightVisionStatusText = nightVisionMap[nightVisionStatus ?: "0"]
        val nightVisionTextRef = Ref.ObjectRef<String>().apply { element = nightVisionStatusText }
        val style = LeftTextRightTextAndArrow(rightText = nightVisionStatusText, clickCallback = { currRowView ->
            lifecycleScope.launch(NightVisionExceptionHandler(CoroutineExceptionHandler, currRowView, this@IpcSettingActivity)) {
                selectNightVision(this@IpcSettingActivity, nightVisionMap, nightVisionTextRef, currRowView)
            }
        })
        rowNightVision.setStyle(style)
    }

    private fun initPrivateMode() {
        // These three holders are shared by the switch handler, the time-picker listener and the
        // startup coroutine below, so a change made by one is seen by the others.
        val timerOpenTime = Ref.ObjectRef<String>().apply { element = DEFAULT_OPEN_TIME }
        val timerCloseTime = Ref.ObjectRef<String>().apply { element = DEFAULT_CLOSE_TIME }
        // Starts as false, so when the timers are missing or rebuilt the switch stays off.
        val isTimerSwitchOpen = Ref.BooleanRef()
        val style = LeftTextRightSwitcher(clickCallback = { currRowView ->
            lifecycleScope.launch(PrivateModeExceptionHandler(CoroutineExceptionHandler, currRowView, this@IpcSettingActivity)) {
                togglePrivateModeTimer(currRowView, this@IpcSettingActivity, isTimerSwitchOpen, timerOpenTime, timerCloseTime)
            }
        })
        rowPrivateMode.setStyle(style)

        // Expects the row text in the form "HH:mm-HH:mm". For example, "21:00-07:00" splits into
        // hour 21, minute 0, hour 7, minute 0 for the picker.
        rowPrivateModeTime.setStyle(LeftTextRightTextAndArrow(clickCallback = { currRowView ->
            val textList = currRowView.rightText.split("-")
            val firstTimeDot = textList[0].split(":")
            val secondTimeDot = textList[1].split(":")
            val firstHour = firstTimeDot[0].trim().toInt()
            val firstMinute = firstTimeDot[1].trim().toInt()
            val secondHour = secondTimeDot[0].trim().toInt()
            val secondMinute = secondTimeDot[1].trim().toInt()
            TimePickDialog.Builder(this, firstHour, firstMinute, secondHour, secondMinute, PrivateModeTimeListener(timerOpenTime, timerCloseTime, this, currRowView, isTimerSwitchOpen)).create().show()
        }))

        // Runs once at creation and sets up the switch, the time row and the device state from the
        // stored timers.
        lifecycleScope.launch(PrivateModeExceptionHandler(CoroutineExceptionHandler, this@IpcSettingActivity)) {
            //获取定时
            val timerList = getPrivateModeTimerTask()?.timerList

            // A null task and an empty timer list both lead to creating the default pair of
            // timers.
            if (timerList.isNullOrEmpty()) {
                //定时不存在时初始化定时
                Logger2.debug(TAG, "Add private mode timer")
                // Both timers are added with status 0 because isCuscall defaults to false, which
                // matches the switch starting off. The one-second delay spaces the two add calls
                // apart.
                addPrivateModeOnTimer()
                delay(1000)
                addPrivateModeOffTimer()
            } else {
                for (timer in timerList) {
                    Logger2.debug(TAG, "Private mode timers info:$timer")
                }
                // The timers are rebuilt whenever either alias is missing, the two statuses
                // disagree, or a time is empty.
                if (isTimerIllegal(timerList)) {
                    Logger2.debug(TAG, "Timer illegality,delete and readd private mode timer")
                    deleteAllPrivateModeTimer()
                    addPrivateModeOnTimer()
                    delay(1000)
                    addPrivateModeOffTimer()
                } else {
                    //判断定时开始按钮状态
                    isTimerSwitchOpen.element = isPrivateModeOn(timerList)
                    // isTimerIllegal has just returned false, so both aliases are present and this
                    // list always has two entries, the open time first.
                    val pair = getTimeRange(timerList)
                    timerOpenTime.element = pair[0]
                    timerCloseTime.element = pair[1]
                }
            }
            //更新私密模式开关
            rowPrivateMode.updateRightSwitch(isTimerSwitchOpen.element)
            //更新私密模式时间
            rowPrivateModeTime.updateRightText("${timerOpenTime.element}-${timerCloseTime.element}")
            // The time row is shown only while the schedule switch is on.
            rowPrivateModeTime.visibility = if (isTimerSwitchOpen.element) View.VISIBLE else View.GONE
            //重置私密模式
            resetPrivateMode(isTimerSwitchOpen.element, timerOpenTime.element, timerCloseTime.element)
        }
    }

    /**
     * Must run before every init method, because each of them writes to these lateinit views.
     */
    private fun initView() {
        rowDeviceName = findViewById(R.id.rowDeviceName)
        rowDeviceInfo = findViewById(R.id.rowDeviceInfo)
        rowDeviceUpgrade = findViewById(R.id.rowDeviceUpgrade)
        rowTimeWatermark = findViewById(R.id.rowTimeWatermark)
        rowScreenFlip = findViewById(R.id.rowScreenFlip)
        rowClarity = findViewById(R.id.rowClarity)
        rowNightVision = findViewById(R.id.rowNightVision)
        rowMessageTip = findViewById(R.id.rowMessageTip)
        rowAlert = findViewById(R.id.rowWarning)
        rowRecord = findViewById(R.id.rowRecord)
        rowPrivateMode = findViewById(R.id.rowPrivateMode)
        rowPrivateModeTime = findViewById(R.id.rowPrivateModeTime)
        txtRemoveDevice = findViewById(R.id.txtRemoveDevice)
        findViewById<ImageView>(R.id.imgBack)
            .setOnClickListener(::onBackClicked)
    }

    private fun initRecordMode() {
        val recodeModeMap = mapOf("1" to "事件录像", "2" to "连续录像")
        val recordMode = getDpValue<String>(RECORD_MODE_DP_ID)
        // A missing data point falls back to "1". An unknown value gives null text.
        val recordModeText = recodeModeMap[recordMode ?: "1"]
        val recordModeTextRef = Ref.ObjectRef<String>().apply { element = recordModeText }
        val style = LeftTextRightTextAndArrow(rightText = recordModeText, clickCallback = { currRowView ->
            lifecycleScope.launch(RecordModeExceptionHandler(CoroutineExceptionHandler, currRowView, this@IpcSettingActivity)) {
                selectRecordMode(this@IpcSettingActivity, recodeModeMap, recordModeTextRef, currRowView)
            }
        })
        rowRecord.setStyle(style)
    }

    private fun initRemoveDevice() {
        txtRemoveDevice.setOnClickListener(::onRemoveDeviceClicked)
    }

    private fun initScreenFlip() {
        // A missing or non-Boolean data point is shown as off. The handler flips this holder so
        // the next click starts from the new state.
        val isScreenFlipOn = Ref.BooleanRef().apply { element = getDpValue<Boolean>(SCREEN_FLIP_DP_ID) ?: false }
        val style =
            LeftTextRightSwitcher(rightSwitcherOn = isScreenFlipOn.element, clickCallback = { currRowView ->
                lifecycleScope.launch(ScreenFlipExceptionHandler(currRowView = currRowView, settingActivity = this@IpcSettingActivity)) {
                    toggleScreenFlip(currRowView, isScreenFlipOn)
                }
            })
        rowScreenFlip.setStyle(style)
    }

    private fun initTimeWaterMaker() {
        // Same pattern as screen flip: the holder starts from the data point, or false, and is
        // updated by toggleTimeWaterMaker.
        val isTimeWaterMakerOn = Ref.BooleanRef().apply { element = getDpValue<Boolean>(TIME_WATERMARK_DP_ID) ?: false }
        val style =
            LeftTextRightSwitcher(rightSwitcherOn = isTimeWaterMakerOn.element, clickCallback = { currRowView ->
                lifecycleScope.launch(TimeWaterMakerExceptionHandler(currRowView = currRowView, settingActivity = this@IpcSettingActivity)) {
                    toggleTimeWaterMaker(currRowView, isTimeWaterMakerOn)
                }
            })
        rowTimeWatermark.setStyle(style)
    }

    /**
     * Both values stay null when the activity is started without the extras.
     */
    private fun readIntentExtras() {
        //extra data
        devId = intent?.getStringExtra("devId")
        devName = intent?.getStringExtra("devName")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ipc_activity_setting)

        // Assigned before the init calls, because initDeviceName and initAlert read this lateinit
        // field when their rows are clicked.
        context = this

        // Must come before the init methods, which read devId, and before the first use of the
        // lazy deviceInstance.
        readIntentExtras()

        initView()
        initDeviceName()
        initDeviceInfo()
        initTimeWaterMaker()
        initScreenFlip()
        initClarity()
        initNightVision()
        initMessageTip()
        initAlert()
        initRecordMode()
        initPrivateMode()

        initRemoveDevice()
    }

    /**
     * The upgrade row is refreshed here instead of in onCreate, so that the check runs again on
     * every return to this screen.
     */
    override fun onResume() {
        super.onResume()
        initDeviceUpgrade()
    }

    private suspend fun checkOtaUpgrade(ota: ITuyaOta): Boolean {
        Logger2.debug(TAG, "Check ota upgrade")
        // Turns the callback-based OTA query into a suspension. If the coroutine is cancelled
        // first, CheckOtaCancelHandler receives the OTA instance.
        return suspendCancellableCoroutine { cont: CancellableContinuation<Boolean> ->
            ota.getOtaInfo(OtaUpgradeCheckCallback(cont))
            cont.invokeOnCancellation(CheckOtaCancelHandler(ota))
        }
    }

    private fun initAlert() {
        rowAlert.setStyle(LeftTextRightArrow(clickCallback = {
            val intent = Intent(context, CameraDetectSettingsActivity::class.java)
                .putExtra("devId", devId)
            startActivity(intent)
        }))
    }

    private suspend fun openPrivateModeIfNeed() {
        openOrClosePrivateModeIfNeed(true)
    }

    /**
     * Set in onCreate. Reading it before that throws UninitializedPropertyAccessException.
     */
    lateinit var context: Context

    /**
     * Suspends until ResultUnitCallback resumes the continuation after the SDK's remove call
     * finishes.
     */
    suspend fun removeDevice() {
        suspendCoroutine { cont: Continuation<Unit> ->
            deviceInstance?.removeDevice(ResultUnitCallback(cont))
        }
    }

    /**
     * Reads from the SDK's locally held device bean and does not query the device. It returns null
     * when the bean or the key is absent, or when the stored value is not of the requested type.
     */
    private fun <T : Any> getDpValue(dpId: String): T? {
        val deviceHomeBean = TuyaHomeSdk.getDataInstance().getDeviceBean(devId)
        val data = deviceHomeBean?.dps?.get(dpId)
        Logger2.debug(TAG, "Query dpId $dpId's value $data")
        return data as? T?
    }

    suspend fun renameDevice(newName: String) {
        return suspendCoroutine { cont: Continuation<Unit> ->
            deviceInstance?.renameDevice(newName, ResultUnitCallbackAlt(cont))
        }
    }

    /**
     * Each collection registers a listener on a new device instance. awaitClose keeps the flow
     * open and runs UnregisterDeviceListener when the collector stops.
     */
    suspend fun listenPublishDpsUpdate(dpId: String): Flow<Any?> = callbackFlow {
        val device = TuyaHomeSdk.newDeviceInstance(devId)
        device?.registerDevListener(PublishDpsUpdateListener(dpId, this))
        Logger2.debug(TAG, "Register device$device listener")
        awaitClose(UnregisterDeviceListener(device))
    }

    /**
     * When several timers share an alias, the last one in the list decides its status and time.
     * Timers with other remarks are only logged.
     */
    private fun isTimerIllegal(timers: List<Timer>): Boolean {
        var isPrivateModeOnTimerActivated: Boolean? = null
        var isPrivateModeOffTimerActivated: Boolean? = null
        var privateModeOnTime: CharSequence? = null
        var privateModeOffTime: CharSequence? = null
        for (timer in timers) {
            when (timer.remark) {
                PRIVATE_MODE_ON_ALIAS -> {
                    privateModeOnTime = timer.time
                    isPrivateModeOnTimerActivated = timer.status == 1
                }
                PRIVATE_MODE_OFF_ALIAS -> {
                    privateModeOffTime = timer.time
                    isPrivateModeOffTimerActivated = timer.status == 1
                }
                else -> Logger2.debug(TAG, "Extra Task ${timer.remark}")
            }
        }

        // The result is true, meaning the timers must be rebuilt, if either alias was never seen,
        // if one is enabled and the other is not, or if either time is null or empty.
        return isPrivateModeOnTimerActivated == null ||
                isPrivateModeOffTimerActivated == null ||
                isPrivateModeOnTimerActivated != isPrivateModeOffTimerActivated ||
                privateModeOnTime.isNullOrEmpty() ||
                privateModeOffTime.isNullOrEmpty()
    }

    /**
     * Returns the status of whichever of the on or off timers comes last in the list. After
     * isTimerIllegal has passed, both statuses are equal, so either one gives the answer.
     */
    private fun isPrivateModeOn(timers: List<Timer>): Boolean {
        var isTimerSwitchOpen = false
        for (timer in timers) {
            if (PRIVATE_MODE_ON_ALIAS == timer.remark)
                isTimerSwitchOpen = timer.status == 1

            if (PRIVATE_MODE_OFF_ALIAS == timer.remark)
                isTimerSwitchOpen = timer.status == 1
        }
        return isTimerSwitchOpen
    }

    /**
     * Sends a single data point as a JSON object. For example, dpId "105" with value true is sent
     * as {"105":true}. PublishDpsCallback supplies the Boolean result.
     */
    internal suspend fun publishDps(dpId: String, dpValue: Any?): Boolean {
        Logger2.debug(TAG, "Publish dp id $dpId")
        val jsonDps = JSONObject()
        jsonDps[dpId] = dpValue
        val dps = jsonDps.toString()
        return suspendCoroutine { cont: Continuation<Boolean> ->
            deviceInstance?.publishDps(dps, PublishDpsCallback(dpId, cont))
        }
    }

    /**
     * Fetches every timer filed under the private-mode task name for this device.
     */
    private suspend fun getPrivateModeTimerTask(): TimerTask? {
        return suspendCoroutine { cont: Continuation<TimerTask?> ->
            TuyaHomeSdk.getTimerInstance().getTimerList(PRIVATE_MODE_TASK_NAME, devId, TimerDeviceTypeEnum.DEVICE, TimerTaskCallback(cont))
        }
    }

    /**
     * If the schedule is on, private mode is turned on when the current time falls inside the
     * open-close window and off otherwise. If the schedule is off, private mode is always turned
     * off.
     */
    suspend fun resetPrivateMode(
        isTimerSwitchOpen: Boolean,
        timerOpenTime: String,
        timerCloseTime: String
    ) {
        Logger2.debug(TAG, "Reset private mode.Private mode switch is set ${if (isTimerSwitchOpen) "on" else "off"} now." +
                "Private mode time scope:$timerOpenTime-$timerCloseTime.")
        if (isTimerSwitchOpen) {
            // The window may wrap past midnight, as the default 21:00-07:00 does. How that case is
            // handled is up to TimeScope.
            val isCurrentTimeInTimeScope = TimeScope.isCurrentInTimeScope(timerOpenTime, timerCloseTime)
            Logger2.debug(TAG, "Is current time ${Calendar.getInstance().get(Calendar.HOUR_OF_DAY)}" +
                    ":${Calendar.getInstance().get(Calendar.MINUTE)} in time scope $timerOpenTime - " +
                    "$timerCloseTime:$isCurrentTimeInTimeScope")

            if (isCurrentTimeInTimeScope) {
                openPrivateModeIfNeed()
            } else {
                closePrivateModeIfNeed()
            }
        } else {
            closePrivateModeIfNeed()
        }
    }

    /**
     * Adds the repeating timer that sets private mode on at openTime. isCuscall selects status 1
     * instead of 0, so the timer is created enabled or disabled.
     */
    suspend fun addPrivateModeOnTimer(openTime: String = DEFAULT_OPEN_TIME, isCuscall: Boolean = false) {
        // The action writes true to the private-mode data point at openTime. For example, "21:00"
        // gives {"dps":{"105":true},"time":"21:00"}.
        val action ="{\"dps\":{\"105\":true},\"time\":\"$openTime\"}"
        Logger2.debug(TAG,"addPrivateModeOnTimer $action")
        val builder = TuyaTimerBuilder.Builder()
            .taskName(PRIVATE_MODE_TASK_NAME)
            .aliasName(PRIVATE_MODE_ON_ALIAS)
            .devId(devId)
            .deviceType(TimerDeviceTypeEnum.DEVICE)
            .actions(action)
            .loops("1111111")
            .status(if(isCuscall) 1 else 0)
            .appPush(false)
            .build()
        suspendCoroutine { cont: Continuation<Unit> ->
            TuyaHomeSdk.getTimerInstance().addTimer(builder, UnitResultCallbackAlt(cont))
        }
    }

    private suspend fun closePrivateModeIfNeed() {
        openOrClosePrivateModeIfNeed(false)
    }

    /**
     * Publishes only when the cached value differs from the wanted one. A null cached value
     * differs from both true and false, so it always causes a publish.
     */
    private suspend fun openOrClosePrivateModeIfNeed(expectedPrivateMode: Boolean) {
        Logger2.debug(TAG, if (expectedPrivateMode) "Open private mode" else "Close private mode")
        val currentPrivateMode = getDpValue<Boolean>(PRIVATE_MODE_DP_ID)
        val nowIsOpenPrivateMode = currentPrivateMode == true
        Logger2.debug(TAG, "Current private mode is ${if (nowIsOpenPrivateMode) "open" else "close"}")
        if (currentPrivateMode != expectedPrivateMode) {
            Logger2.debug(TAG, "Set private mode ${if (!expectedPrivateMode) "close" else "open"}")
            publishDps(PRIVATE_MODE_DP_ID, expectedPrivateMode)
        }
    }

    /**
     * Takes the time of the first on timer, then the time of the first off timer. A missing alias
     * leaves the list shorter than two.
     */
    private fun getTimeRange(tasks: List<Timer>): List<String> {
        val list: MutableList<String> = ArrayList<String>()
        for (timer in tasks) {
            if (PRIVATE_MODE_ON_ALIAS == timer.remark) {
                list.add(timer.time)
                break
            }
        }
        for (timer in tasks) {
            if (PRIVATE_MODE_OFF_ALIAS == timer.remark) {
                list.add(timer.time)
                break
            }
        }
        return list
    }

    /**
     * Enables or disables every timer under the private-mode task name at once, so the on and off
     * timers keep the same status.
     */
    internal suspend fun updatePrivateModeTimerStatus(enable: Boolean) {
        suspendCoroutine { cont: Continuation<Unit> ->
            TuyaHomeSdk.getTimerInstance().updateCategoryTimerStatus(PRIVATE_MODE_TASK_NAME, devId,
                TimerDeviceTypeEnum.DEVICE, if(enable) TimerUpdateEnum.OPEN else TimerUpdateEnum.CLOSE, ResultUnitCallbackSecond(cont))
        }
    }

    /**
     * The same as addPrivateModeOnTimer, but under the off alias and with false written to the
     * data point at closeTime, for example {"dps":{"105":false},"time":"07:00"}.
     */
    internal suspend fun addPrivateModeOffTimer(closeTime: String = DEFAULT_CLOSE_TIME, isCuscall: Boolean = false) {
        val action = "{\"dps\":{\"105\":false},\"time\":\"$closeTime\"}"
        Logger2.debug(TAG,"addPrivateModeOffTimer $action")
        val builder = TuyaTimerBuilder.Builder()
            .taskName(PRIVATE_MODE_TASK_NAME)
            .aliasName(PRIVATE_MODE_OFF_ALIAS)
            .devId(devId)
            .deviceType(TimerDeviceTypeEnum.DEVICE)
            .actions(action)
            .loops("1111111")
            .status(if(isCuscall) 1 else 0)
            .appPush(false)
            .build()
        suspendCoroutine { cont: Continuation<Unit> ->
            TuyaHomeSdk.getTimerInstance().addTimer(builder, UnitResultCallback(cont))
        }
    }

    /**
     * Deletes by task name, which removes both private-mode timers together with any other timer
     * filed under the same task.
     */
    internal suspend fun deleteAllPrivateModeTimer() {
        suspendCoroutine { cont: Continuation<Unit> ->
            TuyaHomeSdk.getTimerInstance().updateCategoryTimerStatus(PRIVATE_MODE_TASK_NAME, devId,
                TimerDeviceTypeEnum.DEVICE, TimerUpdateEnum.DELETE, UnitResultCallbackAlt2(cont))
        }
    }

    /**
     * 获取免打扰信息
     */
    internal suspend fun getDNDListByDevId(devId: String): List<DeviceAlarmNotDisturbVO>? {
        // Asks for the whole do-not-disturb list. DndListCallback is given devId so it can pick
        // out this device's entries.
        return suspendCoroutine { cont ->
            TuyaHomeSdk.getMessageInstance().getDNDList(DndListCallback(devId, cont))
        }
    }

    /**
     * 添加免打扰
     */
    internal suspend fun addDNDByDevId(devId: String): Long? {
        // Adds an all-day do-not-disturb entry, from 00:00 to 23:59, for this device only. The
        // result is whatever Long AddDndCallback resumes with.
        return suspendCoroutine { cont ->
            val devIdList = arrayListOf(devId)
            // The SDK takes the device ids as a JSON array string, so a single id becomes a
            // one-element array.
            val devIds = Gson().toJson(devIdList)
            TuyaHomeSdk.getMessageInstance().addDNDWithStartTime("00:00", "23:59", devIds, "1111111", AddDndCallback(cont))
        }
    }

    /**
     * 移除免打扰
     */
    internal suspend fun removeDNDByTimerId(timerId: Long) {
        // Suspends until RemoveDndCallback resumes after the entry with this timer id is removed.
        suspendCoroutine { cont: Continuation<Unit> ->
            TuyaHomeSdk.getMessageInstance().removeDNDWithTimerId(timerId, RemoveDndCallback(cont))
        }
    }

    /**
     * Each device has its own preferences file, because devId is part of the file name. Returns 2
     * when nothing has been saved.
     */
    private fun getClarity(devId: String?): Int {
        val sp: SharedPreferences = getSharedPreferences("clarify_data$devId", Context.MODE_PRIVATE)
        return sp.getInt("clarity", 2)
    }

    internal fun saveClarity(devId: String?, position: Int) {
        val sp: SharedPreferences = getSharedPreferences("clarify_data$devId", Context.MODE_PRIVATE)
        val edit: SharedPreferences.Editor = sp.edit()
        edit.putInt("clarity", position)
        // commit writes synchronously, so the new value is stored before this call returns.
        edit.commit()
    }

    private fun onRemoveDeviceClicked(view: View) {
        // Any exception thrown while confirming or removing the device is shown to the user as a
        // short toast with its message.
        val handler = CoroutineExceptionHandler { coroutineContext, throwable ->
            ToastUtils.shortToast(context, throwable.message)
        }
        lifecycleScope.launch(handler) {
            confirmRemoveDevice(this@IpcSettingActivity)
        }
    }
}
