/*
 * Implements every callback of the Tuya device listener with an empty body, so subclasses override
 * only the device events they need.
 */
package com.sf.ipcamera.device.listener

import com.tuya.smart.sdk.api.IDevListener

open class DevListenerAdapter :IDevListener{

    override fun onDpUpdate(devId: String?, dpStr: String?) {

    }

    override fun onRemoved(devId: String?) {

    }

    override fun onStatusChanged(devId: String?, online: Boolean) {

    }

    override fun onNetworkStatusChanged(devId: String?, status: Boolean) {

    }

    override fun onDevInfoUpdate(devId: String?) {

    }
}
