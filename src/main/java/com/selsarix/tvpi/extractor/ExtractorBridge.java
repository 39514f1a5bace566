/*
 * Relays requests between native code and a React Native JavaScript module named "Extractor".
 * Native code sends local broadcasts with action "Extractor", each carrying an
 * Extractor.ExtractorIntent under "method". The inner receiver turns each one into a JavaScript
 * device event. JavaScript answers by calling the @ReactMethod callbacks, which forward the
 * results to the static callbacks held on Extractor. The receiver is registered in the constructor
 * and unregistered when the React instance is destroyed.
 */
package com.selsarix.tvpi.extractor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.selsarix.tvpi.library.base.Logger2;
import com.selsarix.tvpi.data.extractor.ZJVideo;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频解析React Native 组件
 */

public class ExtractorBridge extends ReactContextBaseJavaModule {

    private static String TAG = "ExtractorBridge";

    /**
     * Kept so the receiver can emit events and the teardown methods can unregister from the same
     * LocalBroadcastManager.
     */
    private ReactContext mReactContext;

    private LocalBroadcastReceiver mLocalBroadcastReceiver;

    /**
     * Registers the receiver at construction, so broadcasts are relayed for as long as this module
     * is alive.
     */
    public ExtractorBridge(ReactApplicationContext reactContext) {
        super(reactContext);

        mReactContext = reactContext;

        //register receiver
        mLocalBroadcastReceiver = new LocalBroadcastReceiver();
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(reactContext);
        IntentFilter intentFilter = new IntentFilter(
                "Extractor");
        localBroadcastManager.registerReceiver(mLocalBroadcastReceiver,
                intentFilter);

        Logger2.d(TAG, "register Receiver");
    }

    /**
     * Unregisters when the React instance is torn down, so later broadcasts are not routed into a
     * destroyed React context.
     */
    @Override
    public void onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy();

        //unregister receiver
        LocalBroadcastManager.getInstance(mReactContext).unregisterReceiver(mLocalBroadcastReceiver);
    }

    /**
     * Unregisters again when the object is garbage collected, using the same context and receiver
     * as the constructor.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();

        //unregister receiver
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(mReactContext);
        localBroadcastManager.unregisterReceiver(mLocalBroadcastReceiver);
    }

    /**
     * JavaScript looks up this module by this name in NativeModules.
     */
    @Override
    public String getName() {
        return "Extractor";
    }

    /**
     * Accepts the listener count from JavaScript and ignores it.
     */
    @ReactMethod
    public void listenerAdded(int count) {

    }

    /**
     * JavaScript's reply to a "getSource" event; the URL is passed unchanged to
     * Extractor.sourceCallback.
     */
    @ReactMethod
    public void GetSourceCallback(String url) {
        Extractor.sourceCallback.onResponse(url);
    }

    /**
     * The video arrives as a JSON string and Gson maps it onto ZJVideo; malformed JSON makes Gson
     * throw before any callback runs.
     */
    @ReactMethod
    public void GetVideoCallback(String zjVideoStr) {
        Gson gson = new Gson();
        ZJVideo zjvideo = gson.fromJson(zjVideoStr, ZJVideo.class);

        Extractor.videoCallback.onExtractFinish(zjvideo);

    }

    /**
     * JavaScript's reply to a "getVersion" event.
     */
    @ReactMethod
    public void GetVersionCallback(int version) {
        Logger2.d(TAG, "getVersion callback");
        Extractor.versionCallback.onResponse(version);
    }

    /**
     * A non-static inner class, so it can reach mReactContext.
     */
    public class LocalBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Logger2.d(TAG, "receive");
            // Reads the "method" extra as an ExtractorIntent; switching on a null enum throws
            // NullPointerException.
            Extractor.ExtractorIntent extractorIntent = (Extractor.ExtractorIntent) intent.getSerializableExtra("method");
            switch (extractorIntent) {
                case getSource:
                    String sourceUrl = intent.getStringExtra("url");
                    // Emits the raw URL string as the event payload.
                    mReactContext
                            .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                            .emit("getSource", sourceUrl);
                    break;
                case getVideo:
                    String url = intent.getStringExtra("url");
                    String source = intent.getStringExtra("source");
                    // Wraps both extras in one JSON string. JSONObject.put with a null value drops
                    // the key, so url "a" and a missing source give {"url":"a"}.
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("url", url);
                        jsonObject.put("source", source);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String data = jsonObject.toString();

                    mReactContext
                            .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                            .emit("getVideo", data);
                    break;
                case postVideoDetailImpl:
                    // Converts the Serializable ZJVideo into JSON so JavaScript receives it as a
                    // string.
                    ZJVideo zjvideo = (ZJVideo) intent.getSerializableExtra("video");
                    Gson gson = new Gson();
                    String zjVideoStr = gson.toJson(zjvideo);
                    mReactContext
                            .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                            .emit("postVideDetailImpl", zjVideoStr);
                    break;
                case getVersion:
                    Logger2.d(TAG, "getVersion");
                    // The event carries no payload; JavaScript answers through GetVersionCallback.
                    mReactContext
                            .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                            .emit("getVersion", null);
                    break;
                default:
                    break;
            }

        }
    }

}
