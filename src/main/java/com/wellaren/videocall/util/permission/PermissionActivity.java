/*
 * Runs a runtime-permission request for a caller and reports the outcome through a
 * PermissionListener that PermissionsUtil looks up by a string key. The intent supplies the key,
 * the permission names and a TipInfo holding the dialog texts. onResume checks or requests the
 * permissions, and onRequestPermissionsResult handles the answer. A refusal opens a dialog that
 * either reports denial or sends the user to settings. Granted and denied reports both finish the
 * activity.
 */
package com.wellaren.videocall.util.permission;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

public class PermissionActivity extends AppCompatActivity {

    /**
     * Passed to requestPermissions and compared in onRequestPermissionsResult, so only the answer
     * to this request can count as a grant.
     */
    private final int requestCode = 101;

    private String[] permissions;

    private String listenerKey;

    private PermissionsUtil.TipInfo tipInfo;

    private Context context;

    /**
     * Flips on each resume, so the resume that follows the system permission dialog does not
     * request again. A later resume, such as returning from settings, checks once more.
     */
    private boolean shouldCheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent() == null) {
            finish();
            return;
        }
        context = this;
        shouldCheck = true;
        listenerKey = getIntent().getStringExtra("key");
        permissions = getIntent().getStringArrayExtra("permission");
        tipInfo = (PermissionsUtil.TipInfo) getIntent().getSerializableExtra("tip");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        PermissionsUtil.getInstance().getListener(listenerKey);

        if (tipInfo != null) {
            tipInfo = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @Nullable String[] permissions, @Nullable int[] grantResults) {
        if (permissions == null || grantResults == null) {
            return;
        } else {
            // A grant needs three things: the matching code, results that isGranted accepts, and a
            // fresh hasPermission check. Any other outcome shows the settings dialog.
            if ((requestCode == this.requestCode) && PermissionsUtil.getInstance().isGranted(grantResults)) {
                if (PermissionsUtil.getInstance().hasPermission(context, permissions)) {
                    notifyGranted();
                } else {
                    showSettingDialog();
                }
            } else {
                showSettingDialog();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (shouldCheck) {
            if (PermissionsUtil.getInstance().hasPermission(this, permissions)) {
                notifyGranted();
            } else {
                // Clearing shouldCheck here means the next resume only resets it to true instead
                // of checking again.
                requestPermissions(permissions);
                shouldCheck = false;
            }
        } else {
            shouldCheck = true;
        }
    }

    private void requestPermissions(String[] permissions) {
        androidx.core.app.ActivityCompat.requestPermissions(this, permissions, requestCode);
    }

    /**
     * 通知权限请求成功
     */
    private void notifyGranted() {
        PermissionListener mPermissionListener = PermissionsUtil.getInstance().getListener(listenerKey);
        if (mPermissionListener != null) {
            mPermissionListener.permissionGranted(permissions);
        }

        finish();
    }

    /**
     * 通知权限请求被拒
     */
    private void notifyDenied() {
        PermissionListener mPermissionListener = PermissionsUtil.getInstance().getListener(listenerKey);
        if (mPermissionListener != null) {
            mPermissionListener.permissionDenied(permissions);
        }

        finish();
    }

    private void showSettingDialog() {
        new AlertDialog.Builder(context)
                .setTitle(tipInfo.title)
                .setMessage(tipInfo.content)
                .setNegativeButton(tipInfo.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        notifyDenied();
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(tipInfo.ensure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The ensure button leaves the activity open. When the user comes back,
                        // onResume runs with shouldCheck true and checks the permissions again.
                        PermissionsUtil.getInstance().gotoSetting();
                        dialog.dismiss();
                    }
                })
                .setCancelable(false).show();
    }
}
