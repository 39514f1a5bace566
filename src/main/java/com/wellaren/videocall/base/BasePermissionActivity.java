/*
 * Adds a runtime permission flow on top of the base activity. checkAndRequestPermissions records a
 * callback and a message, answers at once when everything is already granted, and otherwise asks
 * the system. onRequestPermissionsResult then reports to that callback. When a denied permission
 * can no longer be asked for again, it shows a dialog that either opens this app's system settings
 * page or reports the loss.
 */
package com.wellaren.videocall.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Runtime permission helper: checkAndRequestPermissions stores one callback, and each request result
 * answers it once.
 */
public class BasePermissionActivity extends BaseVHActivity {
    /**
     * Passed with every request, but the result handler answers the stored callback without
     * comparing this code.
     */
    private static final int REQUEST_CODE = 1088;
    /**
     * Body text of the go-to-settings dialog, replaced on each checkAndRequestPermissions call.
     */
    private String permissionMessage;

    //判断系统版本，并根据系统版本进入不同的页面
    private Intent openAppSettings() {
        Intent intent = null;
        // Together the two conditions cover every SDK level, so intent is set before
        // startActivity. The first branch builds the app-details screen for this package; the
        // second targets the Settings app's details activity by class name.
        if (Build.VERSION.SDK_INT >= 9) {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", getPackageName(), null));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else if (Build.VERSION.SDK_INT <= 8) {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        startActivity(intent);
        return intent;
    }

    private void showSettingDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog can't be cancelled, so the user must pick a button. Only the negative button
        // reports lossPermission; going to settings leaves the callback unanswered.
        builder.setTitle("权限申请").setMessage(permissionMessage).setCancelable(false)
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openAppSettings();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.lossPermission();
                    }
                }).show();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first denied permission decides the outcome, and the loop stops there. An empty
        // grantResults array means the request was interrupted, so lossPermission is called.
        if (callback == null) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        boolean granted = grantResults.length > 0;
        if (!granted) {
            callback.lossPermission();
        }
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                granted = false;
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                    //权限请求失败，但是用户选择了不再询问选项，需要用户自己到设置里面设置
                    showSettingDialog();
                } else {
                    callback.lossPermission();
                }
                break;
            }
        }
        // Reached only when grantResults is non-empty and no entry was denied.
        if (granted) {
            //需要的权限都已授权
            callback.hasPermission();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Stops at the first permission not yet granted; an empty list returns true.
     */
    private boolean checkAllGranted(@NonNull String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }


    /**
     * Null until the first checkAndRequestPermissions call, and until then results go straight to
     * the superclass. Each new call replaces it.
     */
    private PermissionCallback callback;

    public interface PermissionCallback { // 权限申请回调
        // 已经有权限 || 用户刚刚通过授权
        void hasPermission();

        // 用户没有授权
        void lossPermission();
    }

    /**
     * When all are granted, the callback fires synchronously and no request is made; otherwise the
     * answer arrives later through onRequestPermissionsResult.
     */
    public void checkAndRequestPermissions(String message, PermissionCallback callback, @NonNull String... permissions) {
        this.callback = callback;
        this.permissionMessage = message;
        if (isGranted(permissions)) {
            this.callback.hasPermission();
        } else {
            ActivityCompat.requestPermissions(BasePermissionActivity.this, permissions, REQUEST_CODE);
        }

    }

    protected boolean isGranted(@NonNull String... permissions) {
        // Below Android 6.0 permissions are granted at install time, so the per-permission check
        // is skipped and true is returned.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || checkAllGranted(permissions);
    }


}
