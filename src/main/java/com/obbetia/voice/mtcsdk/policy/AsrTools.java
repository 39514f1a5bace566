/*
 * Connects a speech-recognition SDK to a TV. Recognition events are passed to an optional listener
 * and also sent on to the TV as "voice_msg_whole" JSON messages. sendToTv picks the channel for
 * each message: a bound LanClientService while its socket is connected, and otherwise a
 * LocalVoiceSender that sends to the TV's active id. The constructor binds the service
 * asynchronously, so remoteService stays null, and every message goes the local way, until
 * onServiceConnected runs. tvinfo supplies the TV address; if it arrives before binding finishes,
 * the IP is kept and used for connecting once the service connects.
 */
package com.obbetia.voice.mtcsdk.policy;

import mtc.lan.voice.core.IVoiceService;
import mtc.lan.voice.core.local.LocalVoiceSender;
import app.aider.device.DeviceInfo2;
import app.aider.device.DeviceUtils;
import app.aider.device.JsonUtils;
import app.aider.device.NetworkUtils2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.obbetia.ai.speech.svs.SvsSdkProxy;
import com.obbetia.voice.mtcsdk.api.IAsrListener;
import com.obbetia.voice.mtcsdk.bean.TvInfo;
import com.obbetia.voice.mtcsdk.bean.VoiceContent;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class AsrTools implements SvsSdkProxy.SdkCallback {
    private static final String TAG = "AsrTools";
    private Context context;
    private SvsSdkProxy svsProxy;
    private LocalVoiceSender localSender;
    private IVoiceService remoteService;
    /**
     * Written on each sendToTv call: true when the message went the local way, false when it went
     * through the service.
     */
    private final AtomicBoolean remoteActive = new AtomicBoolean(true);
    private boolean serviceBound =  false;
    private IAsrListener recognitionListener;
    private TvInfo tvInfo;

    /**
     * Double-checked locking over the volatile instance field. The first call creates the instance
     * and keeps its context, and later calls return that object whatever context they pass.
     */
    public static AsrTools getInstance(Context context) {
        if (instance == null) {
            synchronized (AsrTools.class) {
                if (instance == null) {
                    instance = new AsrTools(context);
                }
            }
        }
        return instance;
    }
    private static volatile AsrTools instance;
    /**
     * Order matters: the SDK proxy registers this object as its callback, the local sender is
     * ready before any send, and binding comes last because it only completes later on
     * onServiceConnected.
     */
    public AsrTools(Context context) {
        this.context = context;
        this.svsProxy = createSvsProxy();
        this.localSender = new LocalVoiceSender(this.context);
        bindLanClient();
    }


     private SvsSdkProxy createSvsProxy() {
         return new SvsSdkProxy.ProxyBuilder()
                 .setContext(context)
                 .setClientVersion("1.0.9")
                 .setMac(DeviceUtils.getMac(context))
                 .setModel(Build.MODEL)
                 .setSn(DeviceUtils.getSn(context))
                .setPushEnable(false)
                 .setType("mtcsdk")
                 .setSVSSDKCallBack(this)
                 .createSVSSDKProxy();
    }

    /**
     * The TV is sent an "onTrigger" event before recognition starts. isvad is passed to the SDK as
     * the "isVad" parameter. The heartbeat is sent even when the proxy is null.
     */
    public void startListening(boolean isvad) {
         if (svsProxy == null){
             Log.d(TAG, "start: svssdkProxy is null");
        } else {
             sendToTv("voice_msg_whole", JsonUtils.toJson(new VoiceContent("onTrigger", "")));
             HashMap<String, Object> params = new HashMap<>();
             params.put("isVad", isvad);
             svsProxy.startListening(params);
         }
        sendHeartBeat();
    }
    public void stopListening() {
        if (svsProxy == null) {
            Log.d(TAG, "stop: svssdkProxy is null");
        } else {
            svsProxy.stopListening();
        }
    }
    public void cancelListening() {
        if (svsProxy == null) {
            Log.d(TAG, "cancel: svssdkProxy is null");
        } else {
            svsProxy.cancelListening();
        }
    }

    public void pipeLineKey(String key) {
        sendToTv("tvpai_controller", key);
    }

    public void pipeLineMedia(String media) {
        sendToTv("tvpai_media", media);
    }

    public void setRecognitionListener(IAsrListener listener) {
        recognitionListener = listener;
    }

    public void removeRecognitionListener() {
        recognitionListener = null;
    }

    /**
     * Each SDK callback below first notifies the listener, if one is set, and then mirrors the
     * event to the TV as a VoiceContent naming the event. Numeric payloads such as error codes and
     * RMS values are turned into strings.
     */
    @Override
    public void onBeginningOfSpeech() {
         Log.d(TAG, "onBeginningOfSpeech: ");
        if (recognitionListener != null) {
            recognitionListener.onBeginningOfSpeech();
        }
        sendToTv("voice_msg_whole", JsonUtils.toJson(new VoiceContent("onBeginningOfSpeech", "")));
    }

    @Override
    public void onEndOfSpeech() {
        Log.d(TAG, "onEndOfSpeech: ");
        if (recognitionListener != null) {
            recognitionListener.onEndOfSpeech();
        }
        sendToTv("voice_msg_whole", JsonUtils.toJson(new VoiceContent("onEndOfSpeech", "")));
    }

    @Override
    public void onError(int i) {
         Log.d(TAG, "onError: " + i);
        if (recognitionListener != null) {
            recognitionListener.onError(i);
        }
        sendToTv("voice_msg_whole", JsonUtils.toJson(new VoiceContent("onError", String.valueOf(i))));
    }

    @Override
    public void onPartialResults(String s) {
         Log.d(TAG, "onPartialResults: " + s);
        if (recognitionListener != null) {
            recognitionListener.onPartialResults(s);
        }
        sendToTv("voice_msg_whole", JsonUtils.toJson(new VoiceContent("onPartialResults", s)));
    }

    /**
     * Push results are only logged; they reach neither the listener nor the TV.
     */
    @Override
    public void onPushResult(boolean b) {
         Log.d(TAG, "onPushResult: " + b);
    }

    @Override
    public void onResults(String s) {
        Log.d(TAG, "onResults: " + s);
        if (recognitionListener != null) {
            recognitionListener.onResults(s);
        }
        sendToTv("voice_msg_whole", JsonUtils.toJson(new VoiceContent("onResults", s)));
    }

    @Override
    public void onRmsChanged(float v) {
         Log.d(TAG, "onRmsChanged: " + v);
        if (recognitionListener != null) {
            recognitionListener.onRmsChanged(v);
        }
        sendToTv("voice_msg_whole", JsonUtils.toJson(new VoiceContent("onRmsChanged", String.valueOf(v))));
    }
    /**
     * All three keys must be present, although voice_vern is never read. For example, pkg
     * com.obbetia.angel.voice with code "1100024" gives true and "1100023" gives false. A
     * non-numeric code throws, is caught, and yields false.
     */
    public boolean isSupportVoice(String voice) {
        Log.d(TAG, "isSupportVoice: " + voice);
        boolean isSup = false;
        try {
         if (!TextUtils.isEmpty(voice)) {
             JSONObject voiceJson = JsonUtils.fromJson(voice, JSONObject.class);
             if (voiceJson != null && voiceJson.has("voice_pkg") && voiceJson.has("voice_code") && voiceJson.has("voice_vern")) {
                 if ("com.obbetia.angel.voice".equals(voiceJson.getString("voice_pkg"))) {
                     if (Integer.parseInt(voiceJson.getString("voice_code")) >= 1100024) {
                         isSup = true;
                     }
                 }
                 // This check runs independently of the first and can only set the flag to true,
                 // so passing either package's threshold is enough.
                 if ("com.obbetia.lafite.srtnj.speechserver".equals(voiceJson.getString("voice_pkg"))) {
                     if (Integer.parseInt(voiceJson.getString("voice_code")) >= 4000540) {
                         isSup = true;
                     }
                 }
             }
         }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d(TAG, "isSupportVoice: isSup  " + isSup);
        return isSup;
    }

    /**
     * Device info plus the local IP under "ipaddress", sent as a "heart_beat" message. Any failure
     * while collecting or sending is swallowed.
     */
    private void sendHeartBeat() {
        try {
            HashMap<String, String> deviceInfo = DeviceInfo2.buildDeviceInfo(context);
            deviceInfo.put("ipaddress", NetworkUtils2.getLocalIp(context));
            Log.d(TAG, "initDevice: " + JsonUtils.toJson(deviceInfo));
            sendToTv("heart_beat", JsonUtils.toJson(deviceInfo));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true for any valid TvInfo. If the service is not bound yet, the info is stored and
     * used to connect once the service is connected.
     */
    public boolean tvinfo(TvInfo tvInfo) {
        if (isTvInfoValid(tvInfo)) {
            this.tvInfo = tvInfo;
            if (serviceBound) {
                // Only an IP leads to a socket connection; info that has only an active id is kept
                // for the local sender alone.
                if (!TextUtils.isEmpty(tvInfo.getTvip())) {
                    try {
                        remoteService.connect(tvInfo.getTvip());
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Rejects null, and rejects info where both IP and active id are empty. On Wi-Fi the active id
     * is required, so info carrying only an IP is rejected there but accepted on other networks.
     */
    private boolean isTvInfoValid(TvInfo tvInfo) {
        if (tvInfo!= null){
            if (TextUtils.isEmpty(tvInfo.getTvip()) && TextUtils.isEmpty(tvInfo.getTvactiveid())) {
                return false;
            }
            if (NetworkUtils2.isWifi(context) && TextUtils.isEmpty(tvInfo.getTvactiveid())) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Tracks the LanClientService binding. While it is unbound, remoteService is null and sendToTv
     * falls back to the local sender.
     */
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            Log.d(TAG, "onServiceConnected: ");
            remoteService = IVoiceService.Stub.asInterface(iBinder);
            serviceBound = true;
            // Covers tvinfo having been called before binding finished, when it could only store
            // the info.
            if (tvInfo != null && !TextUtils.isEmpty(tvInfo.getTvip())) {
                try {
                    remoteService.connect(tvInfo.getTvip());
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            Log.d(TAG, "onServiceDisconnected: ");
            remoteService = null;
            serviceBound = false;
        }
    };


    /**
     * BIND_AUTO_CREATE creates the service if it is not running. The serviceBound check skips
     * rebinding once a connection has been reported.
     */
    private void bindLanClient() {
         if (!serviceBound) {
             Intent remoteIntent = new Intent(context, LanClientService.class);
             context.bindService(remoteIntent, connection, Context.BIND_AUTO_CREATE);
         }
    }

    public void sendToTv(String type, String message) {
        try {
            // The service's own socket state decides the path, not just whether the binding
            // exists, so a bound but unconnected service still sends locally.
            if (null == remoteService || !remoteService.isConnected()) { // local
                remoteActive.set(true);
                if (localSender != null) {
                    localSender.send(context, type, tvInfo.getTvactiveid(), message);
                }
            } else { // remote
                remoteActive.set(false);
                remoteService.sendMessage(type, message);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
