package com.selsarix.tvpi.library.permission

import android.Manifest

/**
 * Which permission group each permission the app asks for belongs to: the key of the permission's
 * name and reason in permissionNameMap / permissionExplainReasonMap.
 */
object PermissionGroups {

    @JvmField
    val permissionMap = mapOf(
        Manifest.permission.CAMERA to "android.permission-group.CAMERA",
        Manifest.permission.READ_EXTERNAL_STORAGE to "android.permission-group.STORAGE",
        Manifest.permission.WRITE_EXTERNAL_STORAGE to "android.permission-group.STORAGE",
        Manifest.permission.RECORD_AUDIO to "android.permission-group.MICROPHONE",
        Manifest.permission.ACCESS_FINE_LOCATION to "android.permission-group.LOCATION",
        Manifest.permission.ACCESS_COARSE_LOCATION to "android.permission-group.LOCATION"
    )
}
