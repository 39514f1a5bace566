/*
 * Gives each Tuya home-status callback an empty body, so subclasses override just the device,
 * group or mesh events they need.
 */
package com.sf.ipcamera.device.listener

import com.tuya.smart.home.sdk.api.ITuyaHomeStatusListener

open class HomeStatusListenerAdapter :ITuyaHomeStatusListener{
    override fun onDeviceAdded(devId: String?) {

    }

    override fun onDeviceRemoved(devId: String?) {

    }

    override fun onGroupAdded(groupId: Long) {

    }

    override fun onGroupRemoved(groupId: Long) {

    }

    override fun onMeshAdded(meshId: String?) {

    }
}
