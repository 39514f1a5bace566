/*
 * Top-level helpers that request one or several runtime permissions for a Fragment or
 * FragmentActivity. Each request attaches a new headless PermissionFragment through the caller's
 * fragment manager. It then shows an explanation dialog, built from the group name and reason
 * maps, while the system prompt is pending, and passes the outcome to the caller's callback. A
 * granted single permission, or any multi-permission result, dismisses the dialog and removes the
 * fragment. A denied single permission shows a rationale dialog instead, and its positive choice
 * opens app settings before cleanup. Any other caller type gets only an error log and no request.
 */
package com.selsarix.tvpi.library.permission

import android.content.Context
import android.content.pm.PackageManager
import android.text.TextUtils
import android.util.Log
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultCaller
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.selsarix.tvpi.library.permission.dialog.ExplainReasonDialog
import com.selsarix.tvpi.library.permission.dialog.RationaleDialog

private val TAG = "PermissionExt"
private const val FRAGMENT_TAG = "PermissionFragment"

/**
 * Keyed by the permission-group names returned from PermissionGroups.permissionMap; the values
 * become the dialog title prefix.
 */
val permissionNameMap = mapOf(
    "android.permission-group.CAMERA" to "相机权限",
    "android.permission-group.STORAGE" to "存储权限",
    "android.permission-group.MICROPHONE" to "录音权限",
    "android.permission-group.LOCATION" to "位置权限"
)

/**
 * Keyed like permissionNameMap; the values become the dialog message, one line per group in the
 * multi-permission dialog.
 */
val permissionExplainReasonMap = mapOf(
    "android.permission-group.CAMERA" to "用于拍照、录制视频、直播、扫一扫及实名认证中的校验等场景",
    "android.permission-group.STORAGE" to "用于通过APP写入、读取图库和其他文件等信息",
    "android.permission-group.MICROPHONE" to "用于获取语音指令、录音等",
    "android.permission-group.LOCATION" to "用于获取当前连接的WiFi名称",
)

fun hasPermission(context: Context, permission: String): Boolean {
    // Any result other than PERMISSION_GRANTED, including denial, returns false.
    return ContextCompat.checkSelfPermission(
        context,
        permission
    ) == PackageManager.PERMISSION_GRANTED
}

/**
 * 申请权限
 */
fun requestPermission(caller: ActivityResultCaller, callback: ActivityResultCallback<Boolean>, permission: String) {
    // A Fragment uses its child manager, so the helper fragment is hosted inside the caller; an
    // activity uses its support manager.
    var fragmentManager: FragmentManager? = null
    if (caller is Fragment) {
        fragmentManager = caller.childFragmentManager
    } else if (caller is FragmentActivity) {
        fragmentManager = caller.supportFragmentManager
    }
    if (fragmentManager == null) {
        Log.e(TAG, "requestPermission: fragment is null !!!")
        return
    }

    // Built before the launch so the result closure below can capture it; it is only shown after
    // the request is launched.
    val dialog: ExplainReasonDialog? = createReasonDialog(caller, permission)

    // The fragment is committed synchronously, so it is already attached when its launcher is used
    // at the request call below.
    val fragment: PermissionFragment = addPermissionFragment(fragmentManager)

    // The single-permission contract yields a Boolean, hence the cast; the caller's callback runs
    // before any dialog handling.
    val permissionCallBack = ActivityResultCallback<Any?> { result ->
        callback.onActivityResult(result as Boolean)
        if (result) {
            dialog?.dismiss()
            removePermissionFragment(fragmentManager)
        } else {
            // Denial is the only path that keeps the fragment attached until the user answers the
            // rationale dialog.
            val rationaleDialog = createRationaleDialog(caller, permission)
            rationaleDialog?.show()

            rationaleDialog?.setOnClickListener {
                Log.d(TAG, "rationaleDialog: $it")
                // Whatever the click value, both dialogs are dismissed and the fragment removed
                // afterwards.
                if (it) {
                    fragment.forwardToSettings()
                }
                rationaleDialog?.dismiss()
                dialog?.dismiss()
                removePermissionFragment(fragmentManager)
            }
        }
    }

    fragment.requestPermission(permission, permissionCallBack)

    // Shown after the launch so the explanation appears together with the system permission
    // prompt.
    dialog?.show()
}

private fun createRationaleDialog(
    caller: ActivityResultCaller,
    permission: String
): RationaleDialog? {
    // A Fragment whose activity is null yields no context, so no rationale dialog is created and
    // the cleanup in its click listener never runs.
    val context = if (caller is Fragment) {
        caller.activity
    } else if (caller is FragmentActivity) {
        caller
    } else {
        null
    }

    return context?.let {
        RationaleDialog(
            context,
            PermissionGroups.permissionMap[permission]
        )
    }
}

/**
 * Unlike the single-permission path, every result is treated the same: the callback gets the map,
 * then the dialog is dismissed and the fragment removed.
 */
fun requestMultiplePermissions(
    caller: ActivityResultCaller,
    callback: ActivityResultCallback<Map<String, Boolean>>,
    permissions: Array<String>
) {
    var fragmentManager: FragmentManager? = null
    if (caller is Fragment) {
        fragmentManager = caller.childFragmentManager
    } else if (caller is FragmentActivity) {
        fragmentManager = caller.supportFragmentManager
    }
    if (fragmentManager == null) {
        Log.e(TAG, "requestPermission: fragment is null !!!")
        return
    }

    val dialog: ExplainReasonDialog? = createMultipleReasonDialog(caller, permissions)

    val fragment: PermissionFragment = addPermissionFragment(fragmentManager)

    fragment.requestMultiplePermissions(permissions) {
        callback.onActivityResult(it as MutableMap<String, Boolean>)
        dialog?.dismiss()
        removePermissionFragment(fragmentManager)
    }

    dialog?.show()
}


/**
 * 创建弹框，用于解释申请的权限
 */
private fun createReasonDialog(
    caller: ActivityResultCaller,
    permission: String
): ExplainReasonDialog? {
    val context = if (caller is Fragment) {
        caller.activity
    } else if (caller is FragmentActivity) {
        caller
    } else {
        null
    }
    // Without a host activity no explanation dialog is shown, but the permission request still
    // proceeds.
    if (context == null) return null

    var title = ""
    var reason = ""
    val permissionGroup = PermissionGroups.permissionMap[permission]
    if (TextUtils.isEmpty(permissionGroup)) {
        Log.d(TAG, "createPermissionDialog: permissionGroup is empty")
    } else {
        // These lines run only when the permission maps to a non-empty group, so the title becomes
        // that group's display name plus a fixed suffix.
        title += permissionNameMap[permissionGroup]
        reason += permissionExplainReasonMap[permissionGroup]
    }
    // An unmapped permission leaves both strings empty, so the fallback title and message are
    // used.
    title = if (TextUtils.isEmpty(title)) "权限使用说明" else "${title}使用说明"
    reason = if (TextUtils.isEmpty(reason)) "开启权限，以正常使用小酷互联各项功能" else reason

    return context?.let {
        ExplainReasonDialog.Builder(context)
            .setTitle(title)
            .setMessage(reason)
            .build()
    }
}

private fun createMultipleReasonDialog(
    caller: ActivityResultCaller,
    permissions: Array<out String>
): ExplainReasonDialog? {
    val context = if (caller is Fragment) {
        caller.activity
    } else if (caller is FragmentActivity) {
        caller
    } else {
        null
    }
    if (context == null) return null

    var title = ""
    var reason = ""

    // 用于保存已经有的组，防止重复增加
    val permissionGroupMap = HashSet<String>()
    // Permissions with no group are skipped; for example, two permissions in the STORAGE group add
    // one name and one reason line.
    for (permission in permissions) {
        PermissionGroups.permissionMap[permission]?.let { permissionGroup ->
            val permissionName = permissionNameMap[permissionGroup]
            val explainReason = permissionExplainReasonMap[permissionGroup]

            if (permissionGroupMap.contains(permissionGroup)) {
                Log.d(TAG, "createPermissionExplainReasonDialog: has group $permissionGroup")
            } else {
                Log.d(TAG, "createPermissionExplainReasonDialog: add group $permissionGroup")
                permissionGroupMap.add(permissionGroup)
                // Names are separated by a trailing space and reasons by a trailing newline, in
                // first-seen order.
                title += "$permissionName "
                reason += "$explainReason\n"
            }
        }
    }

    // Empty strings here mean no requested permission had a group, so the generic fallback text is
    // used.
    title = if (TextUtils.isEmpty(title)) "权限使用说明" else "${title}使用说明"
    reason = if (TextUtils.isEmpty(reason)) "开启权限，以正常使用小酷互联各项功能" else reason

    return context?.let {
        ExplainReasonDialog.Builder(context)
            .setTitle(title)
            .setMessage(reason)
            .build()
    }
}

private fun addPermissionFragment(fragmentManager: FragmentManager): PermissionFragment {
    // A new instance is created on every call and added under the shared FRAGMENT_TAG.
    val fragment = PermissionFragment()

    // commitNowAllowingStateLoss applies the transaction synchronously and does not throw if the
    // host state was already saved.
    fragmentManager.beginTransaction()
        .add(fragment, FRAGMENT_TAG)
        .commitNowAllowingStateLoss()
    return fragment
}

private fun removePermissionFragment(fragmentManager: FragmentManager) {
    // The lookup uses the shared tag; if no fragment is found, nothing is removed.
    val fragment = fragmentManager.findFragmentByTag(FRAGMENT_TAG)
    fragment?.let {
        fragmentManager.beginTransaction()
            .remove(it)
            .commitNowAllowingStateLoss()
    }
}
