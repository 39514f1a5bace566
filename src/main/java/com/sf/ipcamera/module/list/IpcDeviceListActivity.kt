package com.sf.ipcamera.module.list

import com.sf.ipcamera.device.listener.DevListenerAdapter
import com.sf.ipcamera.device.listener.HomeStatusListenerAdapter
import com.sf.ipcamera.manager.IpcVipService
import com.sf.ipcamera.manager.TuyaHomeCache
import com.sf.ipcamera.push.PushManager2
import com.sf.ipcamera.upgrade.DeviceStatus2
import com.sf.ipcamera.upgrade.DeviceWrapperBean
import com.sf.ipcamera.upgrade.OtaUpgradeBean
import com.sf.ipcamera.upgrade.OtaUpgradeEvent
import com.sf.ipcamera.upgrade.OtaUpgradeResult
import com.sf.ipcamera.utils.Logger2
import com.sf.ipcamera.utils.ToastUtils
import com.tuya.smart.android.device.bean.UpgradeInfoBean
import com.tuya.smart.home.sdk.TuyaHomeSdk
import com.tuya.smart.home.sdk.api.ITuyaHome
import com.tuya.smart.home.sdk.bean.HomeBean
import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback
import com.tuya.smart.sdk.api.IGetOtaInfoCallback
import com.tuya.smart.sdk.api.ITuyaDevice
import com.tuya.smart.sdk.bean.DeviceBean
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.channels.awaitClose

/**
 * IPCamera 设备列表
 */
class IpcDeviceListActivity {

    companion object {
        private const val TAG = "IpcDeviceListActivity"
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
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            Logger2.d(TAG, "Handle get device list exception: ${exception.message}")
            ToastUtils.shortToast(activity.context, exception.message)
            // Unlike the VIP handlers, this one also switches the list to its failed state.
            activity.ipcLoadStateView.showLoadFailed()
        }
    }

    /**
     * 获取 ipc 设备列表
     */
    class HomeDeviceListCallback(private val continuation: Continuation<List<DeviceBean>?>) :
        ITuyaHomeResultCallback {

        override fun onError(code: String?, msg: String?) {
            Logger2.d(TAG, "Get Home device list failed $code $msg")
            // Code and message are joined with no separator; a null part is rendered as "null".
            continuation.resumeWithException(Exception("$code$msg"))
        }

        override fun onSuccess(bean: HomeBean?) {
            Logger2.d(TAG, "Get Home device list success ${bean?.deviceList}")
            // May resume with null when the bean or its device list is null, so callers must
            // handle a null list.
            continuation.resume(bean?.deviceList)
        }
    }

    /**
     * 会员权益查询结果
     */
    class VipQueryCallback(private val continuation: Continuation<Boolean>) :
        IpcVipService.VipStatusCallback {
        override fun onIsIpcVip(content: String?) {
            // The content string is unused; only VIP status is reported.
            continuation.resume(true)
        }

        override fun onIsNotIpcVip() {
            continuation.resume(false)
        }

        override fun onFailed(e: Exception?) {
            // A null exception is replaced with a default one so the caller always resumes with a
            // failure.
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
        override fun invoke() {
            val pushDeviceContentList = PushManager2.pushDeviceContentList
            // With either list empty the answer is false without scanning.
            val result = if (pushDeviceContentList.isNotEmpty() && deviceList.isNotEmpty()) {
                findInMessage(pushDeviceContentList, deviceList)
            } else {
                false
            }
            Logger2.d(TAG, "Has push message $result")
            continuation.resume(result)
        }

        private fun findInMessage(
            pushMessageList: List<String>,
            deviceList: List<DeviceBean>
        ): Boolean {
            for (pushedMessage in pushMessageList) {
                for (device in deviceList) {
                    // Any message that mentions "升级" is skipped, so upgrade pushes never count as
                    // device messages; the first message naming any listed device wins.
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
        override fun invoke(): ITuyaHome? {
            // Returns null, creating no instance, when there is no current home bean or it has no
            // homeId.
            return TuyaHomeCache.getCurrHomeBean()?.homeId?.let {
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
        private val activity: IpcDeviceListActivity
    ) :
        () -> Unit {
        override fun invoke() {
            Logger2.d(TAG, "Unregister home status listener:$home")
            // Does nothing if no listener was registered or the home is null.
            activity.homeStatusListener?.let { home?.unRegisterHomeStatusListener(it) }
        }
    }

    /**
     * home 监听
     */
    class HomeStatusListenerImpl(private val channel: SendChannel<OtaUpgradeEvent.OtaUpgradeNone>) :
        HomeStatusListenerAdapter() {

        override fun onDeviceAdded(devId: String?) {
            Logger2.d(TAG, "onDeviceAdded")
            // trySend never suspends on the SDK callback; its result is ignored, so the event is
            // dropped if the channel is closed or its buffer is full.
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
        override fun onSuccess(upgradeInfoList: MutableList<UpgradeInfoBean>?) {
            Logger2.d(TAG, "Check ota upgrade success")
            continuation.resume(activity.covertToOtaUpgradeBean(upgradeInfoList))
        }

        override fun onFailure(code: String?, error: String?) {
            Logger2.d(TAG, "Check ota upgrade failed $code $error")
            // Failure is not passed on: the caller always resumes, treating the device as not
            // upgrading.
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
        override suspend fun emit(value: OtaUpgradeResult) {
            // Each result is applied to the wrapper and adapter position fixed when this collector
            // was made.
            activity.showOtaUpgradeState(value, deviceWrapper, position)
        }
    }

    /* 监听设备事件 */
    private suspend fun ProducerScope<DeviceStatus2>.listenDeviceEvents(
        deviceInstanceList: List<ITuyaDevice>?
    ) {
        deviceInstanceList?.forEach { device ->
            device.registerDevListener(object : DevListenerAdapter() {

                override fun onDpUpdate(devId: String?, dpStr: String?) {
                    Logger2.d(TAG, "onDpUpdate devId:$devId dpStr:$dpStr")
                    // Only updates whose JSON starts with key "115" holding a string value trigger
                    // a refresh; every other data point is logged and ignored.
                    if (dpStr?.startsWith("{\"115\":\"") == true) {
                        deviceAdapter.data.forEach {
                            if (it.deviceBean.devId == devId) {
                                trySend(DeviceStatus2.EmptyStatus)
                                // This returns from onDpUpdate itself, so one update sends at most
                                // one event even if the adapter holds the device more than once.
                                return
                            }
                        }
                    }
                }

                override fun onStatusChanged(devId: String?, online: Boolean) {
                    Logger2.d(TAG, "onStatusChanged devId:$devId online:$online")
                    deviceAdapter.data.forEach {
                        // An event is sent only when the reported state differs from the cached
                        // bean, so repeated reports of the same state cause no refresh; a null
                        // devId is ignored.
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
        // Suspends until the channel is closed or the collector is cancelled, then unregisters
        // every listener registered above; returning earlier would leave them attached.
        awaitClose {
            deviceInstanceList?.forEach { device ->
                Logger2.d(TAG, "Unregister device listener $device")
                device.unRegisterDevListener()
            }
        }
    }
}
