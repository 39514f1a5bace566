/*
 * Shows an overlay that asks a remote peer for a screenshot, receives the image over a local
 * server socket, previews it and offers saving to storage or sharing. startScreenShot slides the
 * panel in, starts a looping loading animation and runs a worker thread that binds a port, sends
 * that port in the screenshot command and waits for one file transfer. The worker posts the result
 * to ScreenShotHandler, which swaps the loading state for the preview or a failure layout and
 * notifies the ScreenShotCallback. The static screenShotPath carries the received file to the save
 * and share actions, and captureSeq lets a newer capture silence an older worker.
 */
package com.selsarix.tvpi.module.remote.widget;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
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

import com.bumptech.glide.signature.ObjectKey;
import com.selsarix.delib.deservice.def.IBaseMobileLafites;
import com.selsarix.tvpi.R;
import com.selsarix.tvpi.home.list.ShareTargetAdapter;
import com.selsarix.tvpi.library.base.BaseApplication;
import com.selsarix.tvpi.library.base.ImageLoader2;
import com.selsarix.tvpi.library.utils.ScreenUtils;
import com.selsarix.tvpi.library.utils.ToastHelper;
import com.selsarix.tvpi.library.views.HorizontalSpaceDecoration;
import com.selsarix.tvpi.module.remote.RemoteManager;
import com.selsarix.tvpi.utils.AnimUtils;
import com.selsarix.tvpi.utils.PermissionHelper;
import com.selsarix.tvpi.utils.SocketFileTransfer;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ScreenShotView extends RelativeLayout {
    private static final String TAG = ScreenShotView.class.getSimpleName();

    /**
     * Used as the host for permission requests in the save handler, so setActivity must be called
     * before the save button can be clicked.
     */
    private Activity activity;
    private Context appContext;
    /**
     * Created at construction, so a default Handler is tied to the looper of the constructing
     * thread; the worker thread posts to it so UI updates happen there.
     */
    private final ScreenShotHandler handler = new ScreenShotHandler(this);

    private static final int MSG_FAILED = 1;
    private static final int MSG_SUCCESS = 2;
    /**
     * Passed as the request code for the storage permission request; it shares the value 1 with
     * MSG_FAILED but is never sent to the handler.
     */
    private static final int MSG_RETRY = 1;

    private ImageView previewImage;
    private ImageView savedTipImage;
    private ImageView loadingImage;
    private View failedLayout;
    private View permissionLayout;
    private TextView permissionText;
    private TextView saveText;
    private TextView cancelText;
    private RecyclerView recyclerView;
    private ShareTargetAdapter shareAdapter;
    private View saveLayout;
    private View topLayout;
    private View bottomLayout;
    /**
     * Volatile because both the UI thread and the capture worker read and write it; clearing it
     * ends the loading animation loop and the worker's receive loop.
     */
    private volatile boolean isCapturing;
    /**
     * Incremented on every startScreenShot; a worker keeps the value it started with and stops
     * posting once a newer capture has bumped it.
     */
    private volatile int captureSeq;
    /**
     * Static, so it is shared by every instance: reset to an empty string when a capture starts
     * and set to the received file path on success.
     */
    private static String screenShotPath;
    private ScreenShotCallback callback;

    public ScreenShotView(Context context) {
        super(context);
        appContext = context;
        initView();
    }

    public ScreenShotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        appContext = context;
        initView();
    }

    public ScreenShotView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        appContext = context;
        initView();
    }

    public void setActivity(Activity ac) {
        activity = ac;
    }

    public void setScreenShotCallback(ScreenShotCallback listener) {
        callback = listener;
    }

    /**
     * Slides the top bar up and the bottom bar down by 122 dp over 200 ms, then hides the whole
     * view.
     */
    private void hideWithAnimation() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(topLayout, "translationY", 0, ScreenUtils.dp2Px(appContext, -122));
        animator.setDuration(200).start();
        animator = ObjectAnimator.ofFloat(bottomLayout, "translationY", 0, ScreenUtils.dp2Px(appContext, 122));
        animator.setDuration(200).start();
        // The listener sits only on the bottom animator, added after start; both run 200 ms, so
        // its end marks the end of the hide, and the callback learns whether a capture was still
        // running.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                setVisibility(GONE);
                if (callback != null) {
                    callback.onHide(isCapturing);
                }
            }
        });
    }

    private void initView() {
        LayoutInflater mInflater = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.screen_shot_view, this);
        previewImage = findViewById(R.id.screen_shot_iv);
        savedTipImage = findViewById(R.id.screen_shot_saved_tip_iv);
        loadingImage = findViewById(R.id.screen_shot_loading_iv);
        failedLayout = findViewById(R.id.screen_shot_failed_layout);
        permissionLayout = findViewById(R.id.screen_shot_permission_layout);
        saveLayout = findViewById(R.id.screen_shot_save_layout);
        permissionText = findViewById(R.id.screen_shot_permission_tv);
        permissionText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the permission settings page and then tells the callback, so the host can
                // re-check when it resumes.
                PermissionHelper.getInstance(getContext()).jumpPermissionPage();
                if (callback != null) {
                    callback.goToPermissionPage();
                }
            }
        });
        saveText = findViewById(R.id.screen_shot_save_tv);
        saveText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without storage permission the click only asks for it and saves nothing; once it
                // is granted a later click is needed to save.
                int hasWriteExternalStorage = ContextCompat.checkSelfPermission(appContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (hasWriteExternalStorage != PackageManager.PERMISSION_GRANTED) {
                    // Both branches send the same request; only when no rationale should be shown
                    // is a toast shown first.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MSG_RETRY);
                    } else {
                        ToastHelper.showGlobalShort("SD卡读写权限被禁，请前往手机设置打开", false);
                        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MSG_RETRY);
                    }
                } else {
                    saveFileToStorage();
                }
                // The save-click event is logged whether or not the save ran.
                MobclickAgent.onEvent(appContext, "click_screen_save");
            }
        });
        cancelText = findViewById(R.id.cancel);
        cancelText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideWithAnimation();
                // Compares the label with a fixed literal to choose which analytics event to send;
                // the label text itself is set elsewhere.
                if (cancelText.getText().equals("取消")) {
                    MobclickAgent.onEvent(appContext, "click_screen_cancel");
                } else {
                    MobclickAgent.onEvent(appContext, "click_screen_finish");
                }
            }
        });
        recyclerView = findViewById(R.id.screen_shot_recyclerview);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(appContext, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Splits the width left after 240 dp into five equal gaps, e.g. a 1080 px width with 240
        // dp converting to 720 px gives (1080 - 720) / 5 = 72 px on each side of an item.
        int space = (ScreenUtils.getDeviceWidth(appContext) - ScreenUtils.dp2Px(appContext, 240)) / 5;
        HorizontalSpaceDecoration itemDecoration = new HorizontalSpaceDecoration(space, space);
        recyclerView.addItemDecoration(itemDecoration);
        shareAdapter = new ShareTargetAdapter(appContext);
        recyclerView.setAdapter(shareAdapter);
        shareAdapter.setOnItemClickListener(new ShareTargetAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(SHARE_MEDIA platform) {
                // Calls the callback without a null check, so a callback must be set before share
                // items become clickable; the path passed is the static one from the last
                // successful capture.
                callback.onUmengShare(platform, screenShotPath);
            }
        });
        topLayout = findViewById(R.id.screen_shot_top_layout);
        bottomLayout = findViewById(R.id.screen_shot_bottom_layout);
    }

    /**
     * Reverse of hideWithAnimation: both bars move from their off-screen offsets back to 0 while
     * the view becomes visible at once.
     */
    private void showWithAnimation() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(topLayout, "translationY", ScreenUtils.dp2Px(appContext, -122), 0);
        animator.setDuration(200).start();
        animator = ObjectAnimator.ofFloat(bottomLayout, "translationY", ScreenUtils.dp2Px(appContext, 122), 0);
        animator.setDuration(200).start();
        setVisibility(VISIBLE);
    }

    /**
     * Fades the saved tip in over 200 ms; startScreenShot hides it again for the next capture.
     */
    private void showSavedTip() {
        savedTipImage.setVisibility(VISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(savedTipImage, "alpha", 0, 1);
        animator.setDuration(200).start();
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
    }

    private void showLoading() {
        // Clears the previous preview so an old screenshot isn't shown behind the spinner.
        previewImage.setImageResource(0);
        loadingImage.setAlpha(1f);
        loadingImage.setVisibility(VISIBLE);
        failedLayout.setVisibility(GONE);
        // The completion runnable restarts the animation for as long as isCapturing stays true,
        // giving a loop that ends only when the flag is cleared.
        AnimUtils.animateRawManuallyFromXML(R.drawable.screen_shot_loading_anim, loadingImage, null, new Runnable() {
            @Override
            public void run() {
                if (appContext == null) {
                    return;
                }
                if (isCapturing) {
                    showLoading();
                }
            }
        });
    }

    private void hideLoading() {
        // Clearing the flag here stops the showLoading restart loop after its current pass, while
        // the alpha fade hides the spinner.
        isCapturing = false;
        ObjectAnimator animator = ObjectAnimator.ofFloat(loadingImage, "alpha", 1, 0);
        animator.setDuration(200).start();
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                loadingImage.setVisibility(GONE);
            }
        });
    }

    /**
     * Each call starts a fresh capture: the save, share and permission controls are reset, and
     * share clicks stay disabled until a success message arrives.
     */
    public void startScreenShot() {
        if (getVisibility() == GONE) {
            showWithAnimation();
        }
        savedTipImage.setVisibility(GONE);
        permissionLayout.setVisibility(GONE);
        saveLayout.setVisibility(GONE);
        shareAdapter.setClickable(false);
        screenShotPath = "";
        isCapturing = true;
        final int captureId = ++captureSeq;
        showLoading();
        new Thread(new Runnable() {
            @Override
            public void run() {
                long costTime = System.currentTimeMillis();
                ServerSocket serverSocket = null;
                // Bind the first free port, counting down from 10240
                int port = 10240;
                // Tries ports 10240 down to 10001, at most 240 attempts; if all fail the loop ends
                // with port at 10000 and serverSocket still null.
                while (port > 10000) {
                    try {
                        serverSocket = new ServerSocket(port);
                        break;
                    } catch (Exception e) {
                        port--;
                    }
                }
                // The command carries the chosen port so the peer knows where to connect to
                // deliver the file; it is sent before the null check, so it goes out even when no
                // socket was bound.
                RemoteManager.getInstance(BaseApplication.getContext()).sendScreenShotCommand(IBaseMobileLafites.PhoneDataType.DUEROS_REQUEST_START_SCREENSHOT.toString(), port);
                if (serverSocket != null) {
                    SocketFileTransfer fileReceiver = new SocketFileTransfer(appContext, serverSocket);
                    Log.d(TAG, "Local IP：" + getLocalIpAddress() + ", port: " + port);

                    // The body runs at most once per capture, since it clears isCapturing after
                    // ReceiveFile returns, and it skips entirely if a newer capture has already
                    // started.
                    while (isCapturing && captureId == captureSeq) {
                        String response = fileReceiver.ReceiveFile();
                        // A newer startScreenShot may have run while this thread was blocked
                        // receiving; its result is then dropped so it can't overwrite the newer
                        // capture's state.
                        if (captureId != captureSeq) {
                            break;
                        }
                        isCapturing = false;
                        Log.d(TAG, "response: " + response);
                        // An empty response and one starting with the "failed:" prefix both go to
                        // MSG_FAILED, and any other string is treated as the received file's path.
                        if (TextUtils.isEmpty(response)) {
                            Message.obtain(handler, MSG_FAILED, "failed").sendToTarget();
                        } else if (response.startsWith("failed:")) {
                            Message.obtain(handler, MSG_FAILED, response).sendToTarget();
                        } else {
                            Message.obtain(handler, MSG_SUCCESS, response).sendToTarget();
                        }
                    }
                    // The socket is closed after the loop, whether the result was posted or
                    // dropped for a newer capture.
                    try {
                        serverSocket.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else if (captureId == captureSeq) {
                    Message.obtain(handler, MSG_FAILED, "绑定端口失败").sendToTarget();
                }
                Log.d(TAG, "screen shot cost: " + (System.currentTimeMillis() - costTime));
                Map<String, String> map = new HashMap<>();
                // Reports elapsed whole seconds by integer division, e.g. 2750 ms becomes "2".
                map.put("time", (System.currentTimeMillis() - costTime) / 1000 + "");
                MobclickAgent.onEvent(appContext, "screen_shot_duration", map);
            }
        }).start();
    }

    /**
     * Used only for the debug log above.
     */
    private String getLocalIpAddress() {
        WifiManager wifiManager = (WifiManager) appContext.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();

        int ipAddress = wifiInfo.getIpAddress();

        return (ipAddress & 0xFF) + "." +
                ((ipAddress >> 8) & 0xFF) + "." +
                ((ipAddress >> 16) & 0xFF) + "." +
                (ipAddress >> 24 & 0xFF);
    }

    public void showPermissionLayout() {
        if (permissionLayout != null) {
            permissionLayout.setVisibility(VISIBLE);
        }
    }

    public void hidePermissionLayout() {
        if (permissionLayout != null) {
            permissionLayout.setVisibility(GONE);
        }
    }

    /**
     * Copies the last received screenshot into an app folder on external storage, registers it
     * with the media store and shows the saved tip, returning true only when all of that succeeds.
     */
    public boolean saveFileToStorage() {
        final String dstPath = Environment.getExternalStorageDirectory().getPath() + "/tvpi/tvshot/";
        if (!createDirectory(dstPath)) {
            Log.e(TAG, "create directory failed!");
            return false;
        }
        // The name has second resolution, so two saves within the same second target the same
        // file, which copyFile then deletes and rewrites.
        final String time = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        final String dstFilename = "tvshot-" + time + ".jpg";
        final String localFileName = dstPath + dstFilename;
        Log.d(TAG, "srcFilename: " + screenShotPath + ", dstFilename: " + localFileName);
        // localFileName is always non-empty here, so in practice this checks that a capture has
        // succeeded; before that screenShotPath is the empty string set in startScreenShot.
        if (!TextUtils.isEmpty(screenShotPath) && !TextUtils.isEmpty(localFileName)) {
            File srcFile = new File(screenShotPath);
            File dstFile = new File(localFileName);
            if (copyFile(srcFile, dstFile)) {
                try {
                    MediaStore.Images.Media.insertImage(appContext.getContentResolver(), dstFile.getAbsolutePath(),
                            dstFilename, null);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    // The copy has already been written at this point, but the method still
                    // reports failure and no tip is shown.
                    return false;
                }
                showSavedTip();
                return true;
            } else {
                Log.e(TAG, "copy file failed!");
            }
        } else {
            Log.e(TAG, "file name is null!");
        }
        return false;
    }

    /**
     * Returns true when the path already is a directory or was created; any non-directory at the
     * path is deleted first so mkdirs can create it.
     */
    private boolean createDirectory(String path) {
        boolean ret = true;
        try {
            File file = new File(path);
            if (!file.isDirectory()) {
                file.delete();
                ret = file.mkdirs();
            }
            if (ret) {
                // The permission change runs only when the directory exists; an exception from
                // exec turns the result into false.
                Runtime.getRuntime().exec("chmod 777 " + path);
            }
        } catch (Exception e) {
            ret = false;
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Copies src into des, replacing any existing destination file, and returns true only once the
     * buffered output has been flushed without an exception.
     */
    private boolean copyFile(File src_file, File des_file) {
        boolean result = false;
        FileInputStream fileInputStream = null;
        BufferedInputStream bufferedInputStream = null;
        FileOutputStream fileOutputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        try {
            fileInputStream = new FileInputStream(src_file);
            bufferedInputStream = new BufferedInputStream(fileInputStream);
            // Both branches end with a fresh empty file opened for writing; the only difference is
            // deleting an existing file first.
            if (!des_file.exists()) {
                des_file.createNewFile();
                fileOutputStream = new FileOutputStream(des_file);
            } else {
                CommonUtil.deleteFile(des_file.getAbsolutePath());
                des_file.createNewFile();
                fileOutputStream = new FileOutputStream(des_file);
            }
            bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
            byte[] buf = new byte[5120];
            int len;
            // Reads 5120-byte chunks until read returns -1 and writes only the len bytes actually
            // read, so the last, shorter chunk carries no stale data.
            while ((len = bufferedInputStream.read(buf)) != -1) {
                bufferedOutputStream.write(buf, 0, len);
            }
            bufferedOutputStream.flush();
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // All four streams share one try, so an exception on an earlier close skips the closes
            // after it.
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
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Static with a weak reference so queued messages don't keep the view alive; if the view has
     * been collected, messages are dropped.
     */
    private static class ScreenShotHandler extends Handler {
        private final WeakReference<ScreenShotView> mActivity;

        public ScreenShotHandler(ScreenShotView activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ScreenShotView view = mActivity.get();
            if (view == null) {
                Log.d(TAG, "handleMessage: mActivity.get() == null");
                return;
            }
            super.handleMessage(msg);
            switch (msg.what) {
                // Failure keeps share clicks disabled and leaves screenShotPath empty, so saving
                // after a failure logs an error and returns false.
                case MSG_FAILED:
                    view.hideLoading();
                    view.failedLayout.setVisibility(VISIBLE);
                    if (view.callback != null) {
                        view.callback.onScreenShotFinish(false);
                    }
                    break;
                case MSG_SUCCESS:
                    // Sets the shared path before anything reads it, so the share action and
                    // saveFileToStorage use the new file from here on.
                    screenShotPath = msg.obj.toString();
                    view.isCapturing = false;
                    view.hideLoading();
                    Uri uri = Uri.fromFile(new File(screenShotPath));
                    // A random UUID signature makes each load a new cache key, so the image loader
                    // doesn't show an earlier screenshot saved at the same path.
                    ImageLoader2.with(view.appContext).load(uri).signature(new ObjectKey(UUID.randomUUID().toString())).centerCrop().into(view.previewImage);
                    view.loadingImage.setVisibility(GONE);
                    view.shareAdapter.setClickable(true);
                    if (view.callback != null) {
                        view.callback.onScreenShotFinish(true);
                    }
                    break;
            }
        }
    }

    /**
     * Host hooks: the capture result, a share request with the saved path, a jump to the
     * permission page, and the end of the hide animation with the capture flag at that moment.
     */
    public interface ScreenShotCallback {
        void onScreenShotFinish(boolean success);

        void onUmengShare(SHARE_MEDIA platform, String screenShotPath);

        void goToPermissionPage();

        void onHide(boolean isCapturing);
    }
}
