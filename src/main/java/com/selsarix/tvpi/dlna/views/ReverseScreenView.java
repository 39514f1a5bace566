/*
 * A TextureView that displays the connected device's screen through DeviceControllerManager.
 * startReverse only records the request. Capture begins when both a device is connected and the
 * surface is available, started either by startReverse or by onSurfaceTextureAvailable, whichever
 * comes last. startCapture first stops a normal screen cast, then arms a timeout observer that
 * posts a fixed notice, and the capture callback disarms it once capture starts. Errors and
 * timeouts reach the UI as TextHolder events on EventBus.
 */
package com.selsarix.tvpi.dlna.views;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.SurfaceTexture;
import android.util.Log;
import android.view.MotionEvent;
import android.view.TextureView;

import com.wellaren.videocall.observer.EventListener2;
import com.selsarix.tvpi.bean.TextHolder;
import com.selsarix.tvpi.dlna.observer.CameraOutOfWorkObserver;
import com.pelvalix.mirror.dlna.services.DefaultScreenCaptureService;

import app.dlna.callback.CaptureCallback;
import app.dlna.impl.DeviceControllerManager;
import de.greenrobot.event.EventBus;

public class ReverseScreenView extends TextureView {

    private static final String TAG = "ReverseScreenWrapper";

    private boolean touchEnabled = true;
    private boolean surfaceReady = false;
    private boolean reverseRequested = false;
    private int surfaceWidth = 0;
    private int surfaceHeight = 0;


    public ReverseScreenView(Context context) {
        super(context);
        // Each new instance sets portrait as the requested orientation on the shared
        // DeviceControllerManager singleton.
        DeviceControllerManager.getInstance().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setSurfaceTextureListener(new SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                Log.i(TAG, "onSurfaceTextureAvailable: " + width + " * " + height);
                // The size is stored for startCapture, and the ready flag lets a later
                // startReverse begin at once. A request made before the surface existed is served
                // here.
                surfaceReady = true;
                surfaceWidth = width;
                surfaceHeight = height;
                if(reverseRequested){
                    startCapture();
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

            }

            // Returning false tells TextureView not to release the SurfaceTexture itself; under
            // the TextureView contract, the holder of the texture must release it.
            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                return false;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        });
    }

    /**
     * Disarms the timeout so it cannot post after teardown, stops capture, and drops the surface
     * listener so a late surface callback cannot restart capture.
     */
    public void destroy(){
        CameraOutOfWorkObserver.getInstance().observeReverseScreenTimeout(timeoutObserver, false);
        DeviceControllerManager.getInstance().stopReverseScreenCapture();
        setSurfaceTextureListener(null);
    }

    public void disableTouchControl() {
        touchEnabled = false;
    }

    /**
     * When touch is disabled, every event is reported as handled without reaching this view's
     * touch handling.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!touchEnabled) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    public void enableTouchControl() {
        touchEnabled = true;
    }

    public boolean isConnectDevice() {
        return DeviceControllerManager.getInstance().getConnectDevice() != null;
    }

    /**
     * The flag is set before the checks, so a call made with no device or no surface still counts
     * as pending for onSurfaceTextureAvailable.
     */
    public void startReverse() {

        reverseRequested = true;

        //还没连接设备
        if(DeviceControllerManager.getInstance().getConnectDevice() == null){
            return;
        }

        Log.i(TAG, "startReverse: ");


        if (getSurfaceTexture() == null || !surfaceReady) {
           return;
        }

        startCapture();

    }

    /**
     * Clearing the request stops a later surface availability from starting capture again.
     */
    public void stopReverse() {
        Log.i(TAG, "stopReverse: ");

        reverseRequested = false;
        DeviceControllerManager.getInstance().stopReverseScreenCapture();
    }

    /**
     * Starting while a normal cast is running would mean two captures at once, so the cast is
     * stopped first.
     */
    private void startCapture(){

        Log.i(TAG, "startInternal: ");

        //如果是正常投屏模式，先停掉
        if(DeviceControllerManager.getInstance().isScreenCastMode()){
            DeviceControllerManager.getInstance().stopScreenCapture(getContext(), DefaultScreenCaptureService.class);
        }

        // Armed before the capture request. If onStart does not arrive in time, timeoutObserver
        // posts a notice to the user.
        CameraOutOfWorkObserver.getInstance().observeReverseScreenTimeout(timeoutObserver, true);

        if (DeviceControllerManager.getInstance().getConnectDevice() != null) {

            DeviceControllerManager.getInstance().startReverseScreenCapture(
                    getContext(),
                    ReverseScreenView.this
                    , getSurfaceTexture()
                    , surfaceWidth
                    , surfaceHeight
                    , new CaptureCallback() {
                        @Override
                        public void onError(int errorCode, String errMsg) {
                            Log.d(TAG, "startInternal onError: " + errMsg);

                            String tipMsg = errMsg;

                            // Three known codes replace errMsg with fixed texts; any other code
                            // shows the capture's own message unchanged.
                            if (errorCode == 10000) {
                                tipMsg = "编码器不支持";
                            } else if (errorCode == 10001) {
                                tipMsg = "解码器不支持";
                            } else if (errorCode == 10002) {
                                tipMsg = "网络异常";
                            }
                            EventBus.getDefault().post(new TextHolder(tipMsg));
                        }

                        @Override
                        public void onExit() {
                            Log.d(TAG, "startInternal onExit: ");
                        }

                        @Override
                        public void onStart() {
                            Log.d(TAG, "startInternal onStart: ");
                            // A started capture cancels the pending timeout.
                            CameraOutOfWorkObserver.getInstance().observeReverseScreenTimeout(timeoutObserver, false);
                        }
                    });
        } else {
            Log.w(TAG, "getConnectDevice == null");
        }
    }

    /**
     * Created when the instance is built, before the constructor body runs, and used as the same
     * object for both arming and disarming on CameraOutOfWorkObserver.
     */
    EventListener2<Integer> timeoutObserver = new EventListener2<Integer>() {
        @Override
        public void onEvent(Integer integer) {
            Log.d(TAG, "同屏超时");
            EventBus.getDefault().post(new TextHolder("该设备不支持同屏"));
        }
    };
}
