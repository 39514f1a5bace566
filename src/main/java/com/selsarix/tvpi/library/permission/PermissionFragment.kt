/*
 * Headless fragment that registers three activity-result launchers at construction: one for a
 * single permission, one for several permissions and one for the app settings screen. Each request
 * method launches first and then stores its callback in one shared field. Permission results are
 * reposted to the main looper and go to that callback only if it was set. The settings result is
 * only logged.
 */
package com.selsarix.tvpi.library.permission

import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.Log
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment

class PermissionFragment : Fragment() {

    private val TAG = "PermissionFragment"
    private val handler: Handler = Handler(Looper.getMainLooper())

    /**
     * Shared by both request kinds, so the most recent request method's callback receives
     * whichever permission result arrives.
     */
    private lateinit var activityResultCallback: ActivityResultCallback<Any?>

    // 请求单个权限返回结果handle
    private val requestPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { result ->
            postToMainThread {
                // A result that arrives before any request method has stored a callback is
                // dropped.
                if (::activityResultCallback.isInitialized) activityResultCallback.onActivityResult(result)
            }
        }

    // 请求多个权限返回结果handle
    private val requestMultiplePermissionsLauncher =
        registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions()
        ) { result ->
            postToMainThread {
                if (::activityResultCallback.isInitialized) activityResultCallback.onActivityResult(result)
            }
        }

    // 跳转充系统设置界面，返回结果handle
    private val forwardToSettingsLauncher =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            Log.d(TAG, "forward to settings result = $result")
        }

    // 回主线程
    private fun postToMainThread(callback: () -> Unit) {
        // Delivery is deferred to a later main-thread message, after the launch call and the
        // callback assignment have both finished.
        handler.post {
            callback()
        }
    }

    // 跳转到设置
    fun forwardToSettings() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
            // The package URI opens this app's own details page; requireActivity throws if the
            // fragment is detached.
            data = Uri.fromParts("package", requireActivity().packageName, null)
        }
        forwardToSettingsLauncher.launch(intent)
    }

    // 请求多个权限
    fun requestMultiplePermissions(
        permissions: Array<String>,
        activityResultCallback: ActivityResultCallback<Any?>
    ) {
        requestMultiplePermissionsLauncher.launch(permissions)
        // Assigned after the launch; this works because results are delivered through the handler
        // post.
        this.activityResultCallback = activityResultCallback
    }

    // 请求单个权限
    fun requestPermission(
        permission: String,
        activityResultCallback: ActivityResultCallback<Any?>
    ) {
        requestPermissionLauncher.launch(permission)
        this.activityResultCallback = activityResultCallback
    }
}
