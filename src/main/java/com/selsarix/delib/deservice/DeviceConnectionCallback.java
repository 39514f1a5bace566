/*
 * Declares the callbacks for device search, connection results, activation and deactivation,
 * messages from the TV side, app install and download status, and audio recording events.
 */
package com.selsarix.delib.deservice;

import com.selsarix.delib.deservice.data.Device;

import java.util.List;

/**
 * 连接提供者的回调
 */
public interface DeviceConnectionCallback {


    /**
     * 搜索到提供者
     */
    void onDeviceFound(Device device);

    /**
     * 搜索结束
     */
    void onDevicesSearchFinished(List<Device> devices);

    /**
     * 提供者已连接
     */
    void onDeviceActive(Device device);

    /**
     * 连接提供者的结果
     */
    void onDeviceConnectResult(Device device, int result);

    /**
     * 提供者已断开连接
     *
     * @param manual 是否手动断开
     */
    void onDeviceInactive(Device device, boolean manual);

    /**
     * 接收到控制的电视端设备信息
     */

    void onReceiveNotifyInfo(String type, String cmd, String info);

    /**
     * 接收到电视端应用信息
     */

    void onInstalledAppsGot(String appsInfo);

    /**
     * 安装电视端应用状态返回
     */

    void onInstallAppStatusCallback(int status);

    /**
     * 下载电视端应用包状态返回
     */

    void onDownloadAppProcessCallback(int status, String appName);

    /**
     * 安装坚果app状态回调
     */
    public void onLafiteAppStatus(String appId, int status);

    /**
     * Takes only the audio rate value, with no Device, so it is not tied to a particular
     * connection.
     */
    public void voiceOnAudioRate(int rate);

    /**
     * Carries no arguments; the call itself is the signal that recording was refused.
     */
    public void onAudioRecordRefused();

}
