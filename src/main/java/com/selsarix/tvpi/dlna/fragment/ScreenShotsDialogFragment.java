/*
 * Shows a dialog anchored to the bottom of the screen that runs a DLNAScreenShotView capture of a
 * given image path, then saves or shares the result. openScreenShotsDialog passes the path and
 * watermark flag both as fields and as arguments, and onCreateView rereads the arguments before
 * starting the capture. After a successful shot the image is saved at once if write-storage
 * permission is held. Otherwise permission is requested, and the save happens in
 * onRequestPermissionsResult or, after a visit to the permission page, in onResume through
 * permissionPending. Share requests from the view become watermarked images handed to Umeng's
 * ShareAction.
 */
package com.selsarix.tvpi.dlna.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.selsarix.tvpi.R;
import com.selsarix.tvpi.dlna.views.DLNAScreenShotView;
import com.selsarix.tvpi.library.base.BaseApplication;
import com.selsarix.videocall.rtm.util.PreferenceHelper;
import com.selsarix.tvpi.library.utils.ToastHelper;
import com.selsarix.tvpi.utils.BitmapUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ScreenShotsDialogFragment extends DialogFragment {

    private static final String TAG = ScreenShotsDialogFragment.class.getSimpleName();
    /**
     * Computed once when the class loads, from the external storage root, giving a path that ends
     * in /ScreenShots/.
     */
    private static final String SCREENSHOT_DIR = Environment.getExternalStorageDirectory().getPath() + "/ScreenShots/";
    private View rootView;

    private Button dismissButton;
    private ImageView previewImage;
    private Button okButton;
    private ImageView thumbnailImage;
    private TextView titleText;
    private TextView subtitleText;
    private TextView messageText;
    private TextView hintText;
    private LinearLayout okLayout, dismissLayout;

    /**
     * Request code that onRequestPermissionsResult checks to recognise the storage request.
     */
    private static final int REQUEST_WRITE_STORAGE = 1;

    private DLNAScreenShotView screenShotView;

    private String imagePath; // 外部传入的图片地址
    /**
     * Passed with imagePath to startScreenShot; it does not control the watermark on shared
     * images.
     */
    private boolean showWatermark;

    /**
     * The fields are set for the first showing. The same values go into the arguments Bundle,
     * which the platform keeps when it recreates the fragment. Any exception from show, such as
     * calling it after the activity has saved its state, is printed and swallowed, so the dialog
     * simply does not appear.
     */
    public static void openScreenShotsDialog(Activity activity, String imagePath, boolean showWatermark) {

        try {
            ScreenShotsDialogFragment dialogFragment = new ScreenShotsDialogFragment();
            dialogFragment.imagePath = imagePath;
            dialogFragment.showWatermark = showWatermark;
            Bundle args = new Bundle();
            args.putString("imagePath", imagePath);
            args.putBoolean("showWatermark", showWatermark);
            dialogFragment.setArguments(args);

            dialogFragment.show(activity.getFragmentManager(), ScreenShotsDialogFragment.class.getSimpleName());


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        // Window features must be requested before the dialog's content is set, which happens
        // after this view is returned.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        getDialog().getWindow().setWindowAnimations(R.style.animate_dialog);
        // A transparent window background lets only the layout's own shapes show.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        rootView = inflater.inflate(R.layout.dialog_screen_shots, null);

        // The view and its callback must exist before startScreenShot below uses screenShotView.
        initScreenShotView();

        Bundle args = getArguments();
        // The arguments are null only when the fragment was created without openScreenShotsDialog;
        // then the fields keep whatever was set directly.
        if (args != null) {
            imagePath = args.getString("imagePath");
            showWatermark = args.getBoolean("showWatermark");
        }
        startScreenShot();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (screenShotView != null) {
            // Clears the callback so the view no longer calls dismiss or permission code on a
            // destroyed fragment.
            screenShotView.setScreenShotCallback(null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (screenShotView != null) {
            // The capture stops whenever the dialog leaves the foreground, for example when the
            // permission page opens.
            screenShotView.stopScreenShot();

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_WRITE_STORAGE) {
            // permissions and grantResults are parallel arrays, so index i pairs each name with
            // its result. A denial does nothing here.
            for (int i = 0; i < permissions.length; i++) {
                if (permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        Log.d(TAG, "onRequestPermissionsResult: 获取权限成功 保存到SD Card");
                        screenShotView.saveFileToStorage();
                    }
                }

            }
        }
    }

    /**
     * Set by goToPermissionPage when the view sends the user to grant permission. onResume clears
     * it only once permission is actually held.
     */
    private boolean permissionPending = false;

    @Override
    public void onResume() {
        super.onResume();

        // Covers a grant made outside the system dialog: on return the pending save runs and the
        // permission layout is hidden.
        if (permissionPending && hasStoragePermission()) {
            permissionPending = false;
            screenShotView.saveFileToStorage();
            screenShotView.hidePermissionLayout();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Stretches the window to the full display width, e.g. 1080 px on a 1080-px-wide screen,
        // with content height and bottom gravity. This is done in onStart because the dialog
        // window exists by then.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = metrics.widthPixels;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        getDialog().getWindow().setAttributes(params);

    }

    @Override
    public void onStop() {
        super.onStop();
    }


    private boolean hasStoragePermission() {
        // Below API 23 permissions are granted at install time, so they count as held.
        return android.os.Build.VERSION.SDK_INT < 23 || ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    private void startScreenShot() {
        screenShotView.startScreenShot(imagePath, showWatermark);
    }

    /**
     * Wires click handlers for the OK button, the dismiss button and the hint text; only the
     * dismiss handler acts, by closing the dialog.
     */
    private void bindClickListeners() {

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        dismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        hintText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }

    private void initScreenShotView() {
        screenShotView = rootView.findViewById(R.id.remote_view_screen_shot_view);
        screenShotView.setActivity(getActivity());
        screenShotView.setScreenShotCallback(new DLNAScreenShotView.ScreenShotCallback() {
            @Override
            public void goToPermissionPage() {
                // Only records the request; onResume does the save once the user returns with
                // permission granted.
                permissionPending = true;
            }

            @Override
            public void onHide(boolean error) {
                // The dialog closes on any hide, with or without an error.
                dismiss();
            }

            @Override
            public void onScreenShotFinish(boolean success) {
                // On the first successful shot after install, clear the flag. Every successful
                // shot saves directly when permission is already held and requests it otherwise.
                if (success) {
                    // The preference defaults to true, so the first successful shot reads true and
                    // stores false, and later shots read false. Both paths only log before the
                    // shared save logic below.
                    if (PreferenceHelper.getBoolean(BaseApplication.getContext(), "FIRST_SCREEN_SHOT", true)) {
                        Log.d(TAG, "onScreenShotFinish: 第一次安装检测权限");
                        PreferenceHelper.putBoolean(BaseApplication.getContext(), "FIRST_SCREEN_SHOT", false);
                    } else {
                        Log.d(TAG, "onScreenShotFinish: 第n次安装检测权限");
                    }
                    if (hasStoragePermission()) {
                        screenShotView.saveFileToStorage();
                    } else {
                        requestStoragePermission();
                    }
                }
            }

            @Override
            public void onUmengShare(SHARE_MEDIA share_media, Bitmap screenShotBitmap) {

                Log.d(TAG, "onUmengShare: start compress");

                // A missing bitmap cancels the share without telling the user.
                if (screenShotBitmap == null) return;

                Bitmap shareDst;
                Bitmap shareSrc;
                Bitmap thumbnailSrc;
                Bitmap thumbSmall;

                // The watermark choice comes from the SCREENSHOT_WATERMARK preference (default
                // true), not from the showWatermark field. A null overlay is passed to createWatermarkedBitmap
                // when the preference is off.
                boolean showWaterMark = PreferenceHelper.getBoolean(getActivity(), "SCREENSHOT_WATERMARK", true);

                if (showWaterMark) {
                    shareSrc = BitmapFactory.decodeResource(getResources(), R.drawable.bg_tvpi_watermark);
                } else {
                    shareSrc = null;
                }


                // Full-size image to share, with the watermark when shareSrc is not null.
                shareDst = BitmapUtils.createWatermarkedBitmap(screenShotBitmap, shareSrc);


                // A second watermarked copy is scaled to one tenth of its size for the thumbnail,
                // e.g. 1080x2340 becomes 108x234, with integer division dropping remainders.
                thumbnailSrc = BitmapUtils.createWatermarkedBitmap(screenShotBitmap, shareSrc);
                thumbSmall = BitmapUtils.getNewSizeBitmap(thumbnailSrc, thumbnailSrc.getWidth() / 10, thumbnailSrc
                        .getHeight() / 10);


                UMImage umImage = new UMImage(getActivity(), shareDst);
                UMImage thumb = new UMImage(getActivity(), thumbSmall);

                umImage.setThumb(thumb);

                Log.d(TAG, "onUmengShare: finish compress");

                // shareListener receives the start, result, error and cancel events of this share.
                new ShareAction(getActivity()).setPlatform(share_media)
                        .withText("hello")
                        .withMedia(umImage)
                        .setCallback(shareListener).share();
            }

        });

    }

    /**
     * Every share event, whether success, error or cancel, calls initScreenShotView again,
     * re-finding the view and setting a fresh callback.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            initScreenShotView();
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            initScreenShotView();
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            initScreenShotView();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            initScreenShotView();
        }
    };

    private void requestStoragePermission() {
        // Runtime requests exist only from API 23; below that this method does nothing.
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                // The request is made in both cases. When no rationale is due, the user also gets
                // a toast telling them to enable the permission in settings and sees the view's
                // permission layout.
                if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    requestPermissions(permissions, REQUEST_WRITE_STORAGE);
                } else {
                    ToastHelper.showGlobalShort("SD卡读写权限被禁，请前往手机设置打开", false);
                    requestPermissions(permissions, REQUEST_WRITE_STORAGE);
                    screenShotView.showPermissionLayout();
                }

            }

        }
    }

}
