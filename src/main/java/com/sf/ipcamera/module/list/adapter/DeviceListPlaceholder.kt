package com.sf.ipcamera.module.list.adapter

/**
 * 设备列表占位实体
 */
class DeviceListPlaceholder
