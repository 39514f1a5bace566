/*
 * Shows an overlay that asks the connected DLNA device for a screenshot, downloads the returned
 * URL into external storage and displays the image. It also lets the user save a gallery copy or
 * share it. startScreenShot starts the request and the looping loading animation. The device
 * callback calls downloadPic, whose result is posted to ShotHandler to update the views. Most view
 * references and state are static, so every instance shares those set by the most recent
 * constructor. setActivity must be called before save, permission or failure handling can use the
 * Activity.
 */
package com.selsarix.tvpi.dlna.views;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.selsarix.tvpi.R;
import com.selsarix.tvpi.dlna.adapter.ShareAdapter;
import com.selsarix.tvpi.library.base.BaseApplication;
import com.selsarix.tvpi.library.base.ImageLoader2;
import com.selsarix.tvpi.library.network.okhttp.ApiClient;
import com.selsarix.tvpi.library.utils.ScreenUtils;
import com.selsarix.tvpi.library.utils.ToastHelper;
import com.selsarix.tvpi.library.views.HorizontalSpaceDecoration;
import com.selsarix.tvpi.module.mine.myappdetail.RotateTransformation;
import com.selsarix.tvpi.utils.AnimUtils;
import com.selsarix.tvpi.utils.PermissionHelper;
import com.selsarix.tvpi.utils.SocketFileTransfer;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;

import sdk.dlna.client.core.callback.DeviceScreenShotCallback;
import app.dlna.impl.DeviceControllerManager;
import sdk.http.client.core.callback.FileDownloadCallback;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import okhttp3.Call;

public class DLNAScreenShotView extends RelativeLayout {
    private static final String TAG = DLNAScreenShotView.class.getSimpleName();

    private static View bottomLayout;
    private static ScreenShotCallback screenShotCallback;

    /**
     * Static and overwritten by every constructor, so all instances use the context of the most
     * recently constructed view.
     */
    private static Context appContext;
    private static ShareAdapter shareAdapter;
    private RecyclerView recyclerView;

    private static TextView infoText;

    private DeviceControllerManager screenShotManager;

    private String deviceIp;
    private String storageRoot = Environment.getExternalStorageDirectory().getPath() + File.separator;

    private static View saveLayout;
    private static View failedLayout;

    private static final int MSG_SHOT_FAILED = 0x0001;
    /**
     * Has the same value as MSG_SHOT_FAILED, so a message sent with it is handled by the failure
     * branch of ShotHandler.
     */
    private static final int MSG_RETRY = 0x0001;
    private static final int MSG_SHOT_SUCCESS = 0x0002;


    /**
     * The handler is created with the looper of the thread that constructs the view, normally the
     * main thread, so its messages update views there.
     */
    private final ShotHandler handler = new ShotHandler(this);

    private static View topLayout;

    private static ImageView loadingImage;
    private static ImageView shotImage;
    private static ImageView savedTipImage;
    /**
     * Set by startScreenShot and read by ShotHandler to choose between the rounded landscape image
     * and the portrait image.
     */
    public static boolean isLandscape;

    /**
     * True while a capture is in progress; the loading animation restarts itself only while this
     * is set, and hideLoadingAnimation clears it.
     */
    private static boolean isShooting;
    private Activity activity;

    private ServerSocket serverSocket;
    private static ImageView portraitImage;
    private static View permissionLayout;
    private static TextView permissionText;
    private static TextView saveText;
    private static TextView cancelText;
    /**
     * Path of the most recently downloaded screenshot; saveFileToStorage copies from it and
     * refuses to save while it is empty.
     */
    private static String srcFilePath;
    private Bitmap shotBitmap;
    private SocketFileTransfer screenHelper;

    public DLNAScreenShotView(Context context) {
        super(context);
        appContext = context;
        initViews();
    }


    static void showSavedTip() {
        fadeInSavedTip();
    }

    private void hideWithAnimation() {
        // Slides the top bar 122 dp up and the bottom bar 122 dp down over 200 ms, the reverse of
        // showWithAnimation.
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(topLayout, "translationY", 0.f, ScreenUtils.dp2Px(appContext, -122));
        animator1.setDuration(200).start();
        ObjectAnimator animator = ObjectAnimator.ofFloat(bottomLayout, "translationY", 0.f, ScreenUtils.dp2Px(appContext, 122));
        animator.setDuration(200).start();
        // The listener is added after start, but it still fires because the animation runs
        // asynchronously. The view is hidden only once the bottom bar has left the screen.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                setVisibility(GONE);
                if (screenShotCallback!=null)
                screenShotCallback.onHide(isShooting);
            }
        });
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.screen_shot_view_dlna, this);
        shotImage = findViewById(R.id.screen_shot_iv);
        portraitImage = findViewById(R.id.screen_shot_portrait);
        savedTipImage = findViewById(R.id.screen_shot_saved_tip_iv);


        loadingImage = findViewById(R.id.screen_shot_loading_iv);
        failedLayout = findViewById(R.id.screen_shot_failed_layout);
        permissionLayout = findViewById(R.id.screen_shot_permission_layout);

        saveLayout = findViewById(R.id.screen_shot_save_layout);
        infoLayout = findViewById(R.id.screen_shot_info_layout);
        infoText = findViewById(R.id.screen_shot_info);
        // Retaking a shot hides the info bar, disables sharing and requests a new capture from the
        // currently connected device. screenShotManager is assigned only in startScreenShot, so a
        // click before the first shot throws, and the exception is caught here.
        infoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                infoLayout.setVisibility(GONE);
                shareAdapter.setClickable(false);
                try {
                    startScreenShot(screenShotManager.getConnectDevice().getDeviceIP(), isLandscape);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        permissionText = findViewById(R.id.screen_shot_permission_tv);
        permissionText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionHelper.getInstance(getContext()).jumpPermissionPage();
                if (screenShotCallback != null) {
                    screenShotCallback.goToPermissionPage();
                }
            }
        });
        saveText = findViewById(R.id.screen_shot_save_tv);
        saveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs the Activity from setActivity to request storage permission. Both branches
                // request it, and the second also tells the user to enable it in system settings;
                // saving happens only when permission is already granted.
                if (ContextCompat.checkSelfPermission(appContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                    } else {
                        ToastHelper.showGlobalShort("SD卡读写权限被禁，请前往手机设置打开", false);
                        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                    }
                } else {
                    saveFileToStorage();
                }
            }
        });

        cancelText = findViewById(R.id.cancel);
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideWithAnimation();
                cancelText.getText().equals("取消");
            }
        });

        recyclerView = findViewById(R.id.screen_shot_recyclerview);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager ms = new LinearLayoutManager(appContext, RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(ms);
        // Gap between share items: screen width minus 240 dp, divided by 5. For example, a 1080 px
        // screen where 240 dp is 720 px gives gaps of 72 px.
        int mSpace = (ScreenUtils.getDeviceWidth(appContext) - ScreenUtils.dp2Px(appContext, 240)) / 5;
        HorizontalSpaceDecoration spaceDecoration = new HorizontalSpaceDecoration(mSpace, mSpace);
        recyclerView.addItemDecoration(spaceDecoration);
        shareAdapter = new ShareAdapter(appContext);
        recyclerView.setAdapter(shareAdapter);
        shareAdapter.setOnItemClickListener(new ShareAdapter.ShareItemClickListener() {
            @Override
            public void onItemClick(SHARE_MEDIA platform) {
                // Passes the bitmap from the latest successful download, which stays null until a
                // download has succeeded.
                screenShotCallback.onUmengShare(platform, shotBitmap);
            }
        });

        topLayout = findViewById(R.id.screen_shot_top_layout);
        bottomLayout = findViewById(R.id.screen_shot_bottom_layout);
    }

    private void showFailedState() {
        // Without an Activity there is no UI thread to post to, so the failed state is not shown
        // at all.
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Mirrors the MSG_SHOT_FAILED branch of ShotHandler but does not notify
                // screenShotCallback.
                if (failedLayout == null) {
                    return;
                }
                hideLoadingAnimation();
                failedLayout.setVisibility(View.VISIBLE);

                infoLayout.setVisibility(VISIBLE);
                infoText.setText("重新截屏");
            }
        });
    }

    private static View infoLayout;

    private void showWithAnimation() {
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(topLayout, "translationY", ScreenUtils.dp2Px(appContext, -122), 0);
        animator1.setDuration(200).start();
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(bottomLayout, "translationY",
                ScreenUtils.dp2Px(appContext, 122), 0);
        animator2.setDuration(200).start();
        // The view becomes visible at once, while both bars slide in from 122 dp off screen.
        setVisibility(VISIBLE);
    }

    private static void fadeInSavedTip() {
        savedTipImage.setVisibility(VISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(savedTipImage, "alpha", 0.f, 1.f);
        animator.setDuration(200).start();
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
    }

    private void startLoadingAnimation() {
        // Clears the previous screenshot, and resets the alpha because hideLoadingAnimation fades
        // the loading image to 0.
        shotImage.setImageResource(0);
        loadingImage.setAlpha(1.f);
        loadingImage.setVisibility(VISIBLE);
        failedLayout.setVisibility(GONE);
        // Restarts itself after each run while a screenshot is still in progress
        AnimUtils.animateRawManuallyFromXML(R.drawable.screen_shot_loading_anim, loadingImage, null, new Runnable() {
            @Override
            public void run() {
                if (appContext == null) {
                    return;
                }
                // startScreenShot sets isShooting just after calling this method, so the flag is
                // already true by the time the first run completes.
                if (isShooting) {
                    startLoadingAnimation();
                }
            }
        });
    }

    private static void hideLoadingAnimation() {
        isShooting = false;
        // Clears isShooting first so the looping animation stops after its current run, then fades
        // out over 200 ms before hiding the image.
        ObjectAnimator animator = ObjectAnimator.ofFloat(loadingImage, "alpha", 1.f, 0.f);
        animator.setDuration(200).start();
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                loadingImage.setVisibility(GONE);
            }
        });
    }


    public void downloadPic(String httpPath) {
        // The name uses a second-resolution timestamp, so two downloads within the same second get
        // the same file name.
        String storagePath = Environment.getExternalStorageDirectory().getPath() + "/tvpi/tvshot/";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        String createDateStr = simpleDateFormat.format(new Date());
        String tvImgName = "tvshot-" + createDateStr + ".jpg";
        ApiClient.get(httpPath, new FileDownloadCallback(storagePath, tvImgName) {
            @Override
            public void onError(Call call, Exception e, int id) {
                DLNAScreenShotView.this.showFailedState();
            }

            @Override
            public void onResponse(File response, int id) {
                // A null file shows the failed state and also sends MSG_RETRY, which ShotHandler
                // handles as a failure and reports through onScreenShotFinish(false).
                if (response == null) {
                    DLNAScreenShotView.this.showFailedState();
                    Message.obtain(DLNAScreenShotView.this.handler, MSG_RETRY).sendToTarget();
                } else {
                    // Keeps the path for saveFileToStorage, decodes the image, and asks the media
                    // scanner to index the new file.
                    srcFilePath = response.getPath();
                    shotBitmap = BitmapFactory.decodeFile(response.getPath());
                    appContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + storagePath + tvImgName)));
                    // The bitmap goes to ShotHandler so that display and state changes happen on
                    // the handler's thread.
                    Message.obtain(DLNAScreenShotView.this.handler, MSG_SHOT_SUCCESS, shotBitmap).sendToTarget();
                }
            }
        });
    }

    private static class ShotHandler extends Handler {
        /**
         * The weak reference lets pending messages run without keeping the view alive. The view
         * itself serves only as a liveness check, because the branches act on the static fields.
         */
        private final WeakReference<DLNAScreenShotView> activityRef;

        public ShotHandler(DLNAScreenShotView activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final DLNAScreenShotView activity = activityRef.get();
            if (activity == null) {
                Log.d(TAG, "handleMessage: mActivity.get() == null");
                return;
            }
            super.handleMessage(msg);
            switch (msg.what) {
                // Only this branch reports completion to screenShotCallback; the success branch
                // does not call onScreenShotFinish.
                case DLNAScreenShotView.MSG_SHOT_FAILED:
                    hideLoadingAnimation();
                    failedLayout.setVisibility(View.VISIBLE);

                    infoLayout.setVisibility(VISIBLE);
                    infoText.setText("重新截屏");
                    if (screenShotCallback != null) {
                        screenShotCallback.onScreenShotFinish(false);
                    }
                    break;

                case DLNAScreenShotView.MSG_SHOT_SUCCESS:

                    infoLayout.setVisibility(VISIBLE);
                    infoText.setText("再截一张");

                    Bitmap bitmap = (Bitmap) msg.obj;
                    if (isLandscape) {
                        // A random signature gives each load a new cache key, so a new capture is
                        // never replaced by an earlier cached image. The landscape image gets 15
                        // dp rounded top corners.
                        RequestOptions options = new RequestOptions()
                                .signature(new ObjectKey(UUID.randomUUID().toString()));
                        RoundedCornersTransformation transformation = new RoundedCornersTransformation(ScreenUtils.dp2Px(appContext, 15), 0, RoundedCornersTransformation.CornerType.TOP);


                        options = options.transform(transformation);

                        Glide.with(appContext)
                                .load(bitmap)
                                .apply(options).into(shotImage);
                    } else {
                        // The portrait bitmap is loaded into portraitImage with a
                        // RotateTransformation of 90 and a fresh signature, for the same caching
                        // reason as the landscape branch.
                        RequestOptions options = new RequestOptions()
                                .signature(new ObjectKey(UUID.randomUUID().toString()));
                        ImageLoader2.with(appContext)
                                .load(bitmap)
                                .transform(new RotateTransformation(appContext, 90))
                                .apply(options).into(portraitImage);
                    }

                    hideLoadingAnimation();
                    fadeInSavedTip();
                    // Sharing is re-enabled only after a successful shot; retaking a shot disables
                    // it again.
                    shareAdapter.setClickable(true);

                    break;
            }
        }
    }

    private boolean createDirectory(String mSaveAppPath) {
        boolean ret = true;
        try {
            File saveDirectory = new File(mSaveAppPath);
            // Anything at the path that is not a directory, such as a plain file, is deleted
            // before mkdirs. If mkdirs fails, the method returns false and skips chmod. An
            // existing directory keeps ret true and still gets the chmod.
            if (!saveDirectory.isDirectory()) {
                saveDirectory.delete();
                ret = saveDirectory.mkdirs();
            }
            if (ret) {
                String command = "chmod 777 " + mSaveAppPath;
                // Runs chmod 777 as a separate process and waits for it to finish. Any exception
                // from the process, or from the file work above, makes the method return false.
                Process process = Runtime.getRuntime().exec(command);
                process.waitFor();
                process.destroy();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            ret = false;
        }
        return ret;
    }

    private boolean copyFile(File srcFile, File destFile) {
        boolean result = false;
        BufferedOutputStream bufferedOutputStream = null;
        BufferedInputStream bufferedInputStream = null;
        FileOutputStream fileOutputStream = null;
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(srcFile);
            bufferedInputStream = new BufferedInputStream(fileInputStream);
            // An existing destination is deleted and recreated, so its old content is replaced
            // rather than appended to.
            if (destFile.exists() == false) {
                destFile.createNewFile();
                fileOutputStream = new FileOutputStream(destFile);
            } else {
                CommonUtil.deleteFile(destFile.getAbsolutePath());
                destFile.createNewFile();
                fileOutputStream = new FileOutputStream(destFile);
            }
            bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
            // Copies in 5 KB chunks until read returns -1.
            byte[] buffer = new byte[5 * 1024];
            int length = 0;
            while ((length = bufferedInputStream.read(buffer)) != -1) {
                bufferedOutputStream.write(buffer, 0, length);
            }
            bufferedOutputStream.flush();
            // Set only after every chunk is written and flushed, so any exception leaves the
            // result false.
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closes each stream that was opened. A close error is printed but does not change the
            // returned result.
            try {
                if (bufferedOutputStream != null) {
                    bufferedOutputStream.close();
                }
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
                if (bufferedInputStream != null) {
                    bufferedInputStream.close();
                }
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }

        return result;
    }

    public boolean saveFileToStorage() {

        // Saves into the same directory that downloadPic writes to, under a new timestamped name.
        String storagePath = Environment.getExternalStorageDirectory().getPath() + "/tvpi/tvshot/";

        if (!createDirectory(storagePath)) {
            Log.e(TAG, "create directory failed!");
            return false;
        }

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        String createDateStr = simpleDateFormat.format(new Date());
        String tvImgName = "tvshot-" + createDateStr + ".jpg";
        String dstFilename = storagePath + tvImgName;

        Log.d(TAG, "srcFilename: " + srcFilePath + ", dstFilename: " + dstFilename);

        // Fails when no screenshot has been downloaded yet; dstFilename is always built from a
        // fixed prefix.
        if (TextUtils.isEmpty(srcFilePath) || TextUtils.isEmpty(dstFilename)) {
            Log.e(TAG, "file name is null!");
            return false;
        }

        File srcFile = new File(srcFilePath);
        File dstFile = new File(dstFilename);
        if (!copyFile(srcFile, dstFile)) {
            Log.e(TAG, "copy file failed!");
            return false;
        }

        try {
            // insertImage adds a gallery entry for the copy; it throws FileNotFoundException if
            // the file cannot be read, and then false is returned.
            MediaStore.Images.Media.insertImage(appContext.getContentResolver(), dstFile.getAbsolutePath(), tvImgName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        appContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + dstFilename)));
        // The saved tip appears only after the copy, the gallery insert and the scan broadcast
        // have all gone through.
        fadeInSavedTip();

        return true;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setScreenShotCallback(ScreenShotCallback mCallBack) {
        // The field is static, so the callback set here applies to every instance.
        this.screenShotCallback = mCallBack;
    }

    public void showPermissionLayout() {
        if (permissionLayout != null) {
            permissionLayout.setVisibility(View.VISIBLE);
        }
    }

    public void hidePermissionLayout() {
        if (permissionLayout != null) {
            permissionLayout.setVisibility(View.GONE);
        }
    }

    public void startScreenShot(String deviceIp, boolean isLandscape) {
        // The analytics event is recorded even when no controller is available and no capture
        // starts.
        MobclickAgent.onEvent(BaseApplication.getContext(), "Screen_Capture");
        this.deviceIp = deviceIp;
        DLNAScreenShotView.isLandscape = isLandscape;

        screenShotManager = DeviceControllerManager.getInstance();
        // Without a controller, the method returns before any view or flag is changed.
        if (screenShotManager == null) {
            return;
        }
        startLoadingAnimation();
        isShooting = true;
        if (getVisibility() == GONE) {
            showWithAnimation();
        }
        savedTipImage.setVisibility(GONE);
        permissionLayout.setVisibility(GONE);
        saveLayout.setVisibility(GONE);
        // Only one of the two image views is shown, matching the branch ShotHandler uses to load
        // the result.
        if (isLandscape) {
            shotImage.setVisibility(VISIBLE);
            portraitImage.setVisibility(GONE);
        } else {
            shotImage.setVisibility(GONE);
            portraitImage.setVisibility(VISIBLE);
        }

        DeviceControllerManager.getInstance().startScreenShot(new DeviceScreenShotCallback() {
            @Override
            public void readey() {

            }

            @Override
            public void complete(String url) {
                // The device supplies a URL for the captured image; downloadPic fetches it, and
                // the display follows through ShotHandler.
                downloadPic(url);
            }

            @Override
            public void failed(Exception e) {
                // Updates the views directly rather than through the handler or the Activity, and
                // does not notify screenShotCallback.
                hideLoadingAnimation();
                failedLayout.setVisibility(View.VISIBLE);

                infoLayout.setVisibility(VISIBLE);
                infoText.setText("重新截屏");
                Log.e(TAG, "onScreenShotsError: " + e.getMessage());
            }
        });

    }


    public void stopScreenShot(){
        DeviceControllerManager.getInstance().stopScreenShot();
    }

    public interface ScreenShotCallback {
        void onScreenShotFinish(boolean isSuccess);

        void onHide(boolean isShooting);

        void onUmengShare(SHARE_MEDIA platform, Bitmap bitmap);

        void goToPermissionPage();
    }


    private String getLocalIpAddress() {
        WifiManager wifiManager = (WifiManager) appContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int i = wifiInfo.getIpAddress();
        String ip = (i & 0xFF) + "." +
                ((i >> 8) & 0xFF) + "." +
                ((i >> 16) & 0xFF) + "." +
                (i >> 24 & 0xFF);
        return ip;
    }

    public DLNAScreenShotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Like the other constructors, this overwrites the static context and view references, so
        // the last view constructed controls them.
        appContext = context;
        initViews();
    }

    public DLNAScreenShotView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        appContext = context;
        initViews();
    }
}
