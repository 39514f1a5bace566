package com.sf.ipcamera.module.base

/**
 * 标记接口
 */
interface IpcMarker
