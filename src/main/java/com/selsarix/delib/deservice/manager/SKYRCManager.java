/*
 * Turns remote-control actions into commands for the device. These cover power, voice text,
 * sensor, key, mouse and touch input, playback, volume, channels, display mode and raw commands.
 * Each method builds an optional SRTDEData JSON payload, or passes a plain string, and sends it
 * through the inherited executeCommand, executeSuperCommand or executeQueryCommand. Methods that
 * return APICallResult hand back the shared callsuccess instance and never examine what the call
 * produced. Incoming notifications reach listeners through the inherited mQueryListenerMap, looked
 * up by key.
 */
package com.selsarix.delib.deservice.manager;

import com.selsarix.delib.deservice.data.SRTDEData;
import com.selsarix.delib.deservice.def.SRTDEServicesCmdDef;
import com.selsarix.delib.deservice.def.SkyMediaType;
import com.selsarix.delib.deservice.def.ObbetiaKeyMap;

import java.util.ArrayList;
import java.util.List;

public class SKYRCManager extends SRTAPIManagerBase {
    private static final String TAG = "SKYRCManager";
    /**
     * Created once per manager and returned by every APICallResult method here, so all callers
     * receive the same object. Nothing in this class changes it.
     */
    private APICallResult callsuccess = new APICallResult(RESULTTYPE.API_CALL_SUCCESS, "");

    public SKYRCManager() {
        super();
    }

    public SKYRCManager(String manager_name) {
        super(manager_name);
    }

    public void fun() {

    }

    /**
     * The three power methods go through sendSystemCtrl. skyPowerOff passes SKY_COMMAND_POWER_OFF
     * as the subcommand, while suspend and wake pass SKY_CFG_SYSTEM_CTRL_* names.
     */
    public void skyPowerOff() {
        sendSystemCtrl(SRTDEServicesCmdDef.SkyDEServiceCommandEnum.SKY_COMMAND_POWER_OFF.toString());
    }

    public void skyShutDown() {
        sendSystemCtrl(SRTDEServicesCmdDef.SkyDEServiceCommandEnum.SKY_CFG_SYSTEM_CTRL_SUSPEND.toString());
    }

    public void skyWake() {
        sendSystemCtrl(SRTDEServicesCmdDef.SkyDEServiceCommandEnum.SKY_CFG_SYSTEM_CTRL_WAKE.toString());
    }

    public APICallResult transmitVoiceText(String text) {
        // The text is sent as the raw parameter, with no JSON wrapping.
        executeCommand(SRTDEServicesCmdDef.SkyDEServiceCommandEnum.SKY_COMMAND_VOICE_TEXT.toString(), text);
        return callsuccess;
    }
    /**
     * @param commandID String 命令串
     * @param text      String 语音识别结果
     * @return APICallResult
     */
    public APICallResult transmitVoiceText(String commandID, String text) {
        // The caller's commandID and the literal "async" come before the voice-text command name
        // and the text. pushIPTV uses the same four-argument form.
        executeCommand(commandID, "async", SRTDEServicesCmdDef.SkyDEServiceCommandEnum.SKY_COMMAND_VOICE_TEXT.toString(), text);
        return callsuccess;
    }

    public APICallResult transmitSensorData(int sensorType, float x, float y, float z) {
        // Accuracy is always sent as 1.
        String data = getSensorChangedData(sensorType, 1, x, y, z);
        executeCommand(SRTDEServicesCmdDef.SkyDESensorEnum.SKY_COMMAND_SENSOR_CHANGED.toString(), data);
        return callsuccess;
    }

    /**
     * x, y and z are written as strings, for example 9.81f becomes "9.81". accuracy and sensorType
     * stay numeric.
     */
    private String getSensorChangedData(int sensorType, int accuracy, float x, float y, float z) {
        SRTDEData tmpJsonObject = new SRTDEData();
        tmpJsonObject.addValue("x", String.valueOf(x));
        tmpJsonObject.addValue("y", String.valueOf(y));
        tmpJsonObject.addValue("z", String.valueOf(z));
        tmpJsonObject.addValue("accuracy", accuracy);
        tmpJsonObject.addValue("sensorType", sensorType);
        return tmpJsonObject.toString();
    }

    /**
     * 给电视发送虚拟键盘的键值
     */
    public APICallResult inputSkyKeyCode(ObbetiaKeyMap.ObbetiaKey skyKey) {
        // Only inputSkyKeyCode uses executeSuperCommand. setMouseClick and the shuttle keys go
        // through executeCommand. The key's toString() is the parameter, and a null key throws
        // before anything is sent.
        executeSuperCommand(SRTDEServicesCmdDef.SkyDEServiceInputEnum.SKY_COMMAND_INPUT_KEY_PRESS.toString(), skyKey.toString());
        return callsuccess;
    }
    public APICallResult setMouseClick( ObbetiaKeyMap.ObbetiaKey key) {
        executeCommand(SRTDEServicesCmdDef.SkyDEServiceInputEnum.SKY_COMMAND_INPUT_MOUSE_CLICK.toString(), key.toString());
        return callsuccess;
    }

    /**
     * 给电视发送鼠标变化
     *
     * @param deltaX 变化X
     * @param deltaY 变化Y
     * @return
     */
    public APICallResult transmitMouseMove(float deltaX, float deltaY) {
        executeCommand(SRTDEServicesCmdDef.SkyDEServiceInputEnum.SKY_COMMAND_INPUT_MOVE.toString(), getMoveParam(deltaX, deltaY));
        return callsuccess;
    }

    /**
     * Unlike the sensor payload, x and y are added as numbers, not strings.
     */
    private String getMoveParam(float x, float y) {
        SRTDEData tmpJsonObject = new SRTDEData();
        tmpJsonObject.addValue("x", x);
        tmpJsonObject.addValue("y", y);
        return tmpJsonObject.toString();
    }
    /**
     * Each coordinate becomes a string element in order, so {10f, 20.5f} gives ["10.0", "20.5"].
     * The two arrays are not checked for equal length, and a null array throws in the for-each
     * loop.
     */
    private String getTouchData(float[] x_values, float[] y_values, int pressure) {
        SRTDEData mTmpJsonObject = new SRTDEData();
        List<String> x_valaus = new ArrayList<>();
        for (float x_valau : x_values) {
            x_valaus.add(String.valueOf(x_valau));
        }
        List<String> y_valaus = new ArrayList<>();
        for (float y_valaus2 : y_values) {
            y_valaus.add(String.valueOf(y_valaus2));
        }

        mTmpJsonObject.addValue("press", pressure);
        mTmpJsonObject.addValue("x-values", x_valaus);
        mTmpJsonObject.addValue("y-values", y_valaus);
        return mTmpJsonObject.toString();
    }

    public APICallResult transmitTouchsMove(float[] x_values, float[] y_values, int pressure) {
        executeCommand(SRTDEServicesCmdDef.SkyDEServiceInputEnum.SKY_COMMAND_INPUT_TOUCH.toString(), getTouchData(x_values, y_values, pressure));
        return callsuccess;
    }

    /**
     * keyId is sent under "category_id".
     */
    public void playLiveChannel(String channelId, String keyId) {
        SRTDEData data = new SRTDEData();
        data.addValue("channel_id", channelId);
        data.addValue("category_id", keyId);
        executeCommand(SRTDEServicesCmdDef.SkyDEServiceCommandEnum.SKY_COMMAND_PLAY_LIVE_CHANNEL.toString(), data.toString());
    }

    /**
     * The cookie goes under the key "Cookie", next to url, mediaType and name.
     */
    public void pushNetdiskVideo(String uri, String curCookie, String channelName) {
        SRTDEData kPushVideo = new SRTDEData();
        kPushVideo.addValue("url", uri);
        kPushVideo.addValue("mediaType", SkyMediaType.MEDIA_VIDEO.toString());
        kPushVideo.addValue("name", channelName);
        kPushVideo.addValue("Cookie", curCookie);
        executeCommand(SRTDEServicesCmdDef.SkyDEServiceCommandEnum.SKY_COMMAND_PLAYER_PLAY.toString(), kPushVideo.toString());
    }

    public void pushShortVideo(String uri, String channelName) {
        SRTDEData kPushVideo = new SRTDEData();
        kPushVideo.addValue("url", uri);
        kPushVideo.addValue("mediaType", SkyMediaType.MEDIA_VIDEO.toString());
        kPushVideo.addValue("name", channelName);
        executeCommand(SRTDEServicesCmdDef.SkyDEServiceCommandEnum.SKY_COMMAND_PLAYER_PLAY.toString(), kPushVideo.toString());
    }

    /**
     * sessionId is sent as "mediaID", channelId as "childId" and playlst_id as
     * "content_providers". No URL is included.
     */
    public void pushLongVideo(String sessionId, String channelId, String playlst_id, String name) {
        SRTDEData kPushVideo = new SRTDEData();
        kPushVideo.addValue("mediaID", sessionId);
        kPushVideo.addValue("childId", channelId);
        kPushVideo.addValue("content_providers", playlst_id);
        kPushVideo.addValue("mediaType", SkyMediaType.MEDIA_VIDEO.toString());
        kPushVideo.addValue("name", name);
        executeCommand(SRTDEServicesCmdDef.SkyDEServiceCommandEnum.SKY_COMMAND_PLAYER_PLAY.toString(), kPushVideo.toString());
    }

    /**
     * pid is added as a number under channel_id. The leading "sky_iptv_live" and "async" arguments
     * use the same four-argument form as transmitVoiceText.
     */
    public void pushIPTV(int pid, String channelName) {
        SRTDEData kJsonData = new SRTDEData();
        kJsonData.addValue("channel_id", pid);
        kJsonData.addValue("channel_name", channelName);
        executeCommand("sky_iptv_live", "async", SRTDEServicesCmdDef.SkyDEServiceCommandEnum.SKY_COMMAND_IPTV_PLAYLIVE
                .toString(), kJsonData.toString());
    }

    /**
     * Mute and unmute are separate commands, and both send an empty parameter.
     */
    public void setVoiceMute(boolean isMute) {
        if (isMute) {
            executeCommand(SRTDEServicesCmdDef.SkyDEServiceCommandEnum.SKY_COMMAND_SET_MUTE.toString(), "");
        } else {
            executeCommand(SRTDEServicesCmdDef.SkyDEServiceCommandEnum.SKY_COMMAND_SET_UNMUTE.toString(), "");
        }
    }

    public void setPause() {
        executeCommand(SRTDEServicesCmdDef.SkyDEServiceCommandEnum.SKY_COMMAND_PLAYER_PAUSE.toString(), "");
    }

    public void setResume() {
        executeCommand(SRTDEServicesCmdDef.SkyDEServiceCommandEnum.SKY_COMMAND_PLAYER_RESUME.toString(), "");
    }

    public void setPlayOrPause() {
        executeCommand(SRTDEServicesCmdDef.SkyDEServiceCommandEnum.SKY_COMMAND_PLAYER_PAUSE_OR_RESUME.toString(), "");
    }

    public void setStop() {
        executeCommand(SRTDEServicesCmdDef.SkyDEServiceCommandEnum.SKY_COMMAND_PLAYER_STOP.toString(), "");
    }

    public void seekTo(int ms, boolean isSystem) {
        // ms is sent as a decimal string, for example 1500 becomes "1500". isSystem has no effect
        // on what is sent.
        executeCommand(SRTDEServicesCmdDef.SkyDEServiceCommandEnum.SKY_COMMAND_PLAYER_SEEK.toString(), String.valueOf(ms));
    }

    public void setVolume(int value) {
        // Clamps to the range 0 to 100, so -5 becomes 0, 130 becomes 100 and 42 is unchanged.
        // Clamping happens before the controller check.
        if (value < 0) {
            value = 0;
        } else if (value > 100) {
            value = 100;
        }

        // Nothing is sent while mDeviceController is null. This is the only method in this class
        // that checks it.
        if (mDeviceController == null) {
            return;
        }
        SRTDEData data = new SRTDEData();
        data.addValue("volumeValue", value);
        executeCommand(SRTDEServicesCmdDef.SkyDEServiceCommandEnum.SKY_COMMAND_SET_VOLUME.toString(), data.toString());
    }

    public void setRemoteShuttleClockwise(int shuttleSpeed, boolean isNext) {
        // isNext chooses the RIGHT key family, otherwise LEFT, and shuttleSpeed 1 to 5 picks the
        // key. For example, speed 3 with isNext false sends SKY_KEY_SHUTTLE_LEFT_SPEED_3. Any
        // other speed sends nothing.
        if (isNext) {
            switch (shuttleSpeed) {
                case 1:
                    executeCommand(SRTDEServicesCmdDef.SkyDEServiceInputEnum.SKY_COMMAND_INPUT_KEY_PRESS.toString(), ObbetiaKeyMap.ObbetiaKey.SKY_KEY_SHUTTLE_RIGHT_SPEED_1.toString());
                    break;
                case 2:
                    executeCommand(SRTDEServicesCmdDef.SkyDEServiceInputEnum.SKY_COMMAND_INPUT_KEY_PRESS.toString(), ObbetiaKeyMap.ObbetiaKey.SKY_KEY_SHUTTLE_RIGHT_SPEED_2.toString());
                    break;
                case 3:
                    executeCommand(SRTDEServicesCmdDef.SkyDEServiceInputEnum.SKY_COMMAND_INPUT_KEY_PRESS.toString(), ObbetiaKeyMap.ObbetiaKey.SKY_KEY_SHUTTLE_RIGHT_SPEED_3.toString());
                    break;
                case 4:
                    executeCommand(SRTDEServicesCmdDef.SkyDEServiceInputEnum.SKY_COMMAND_INPUT_KEY_PRESS.toString(), ObbetiaKeyMap.ObbetiaKey.SKY_KEY_SHUTTLE_RIGHT_SPEED_4.toString());
                    break;
                case 5:
                    executeCommand(SRTDEServicesCmdDef.SkyDEServiceInputEnum.SKY_COMMAND_INPUT_KEY_PRESS.toString(), ObbetiaKeyMap.ObbetiaKey.SKY_KEY_SHUTTLE_RIGHT_SPEED_5.toString());
                    break;
                default:
                    break;
            }
        } else {
            switch (shuttleSpeed) {
                case 1:
                    executeCommand(SRTDEServicesCmdDef.SkyDEServiceInputEnum.SKY_COMMAND_INPUT_KEY_PRESS.toString(), ObbetiaKeyMap.ObbetiaKey.SKY_KEY_SHUTTLE_LEFT_SPEED_1.toString());
                    break;
                case 2:
                    executeCommand(SRTDEServicesCmdDef.SkyDEServiceInputEnum.SKY_COMMAND_INPUT_KEY_PRESS.toString(), ObbetiaKeyMap.ObbetiaKey.SKY_KEY_SHUTTLE_LEFT_SPEED_2.toString());
                    break;
                case 3:
                    executeCommand(SRTDEServicesCmdDef.SkyDEServiceInputEnum.SKY_COMMAND_INPUT_KEY_PRESS.toString(), ObbetiaKeyMap.ObbetiaKey.SKY_KEY_SHUTTLE_LEFT_SPEED_3.toString());
                    break;
                case 4:
                    executeCommand(SRTDEServicesCmdDef.SkyDEServiceInputEnum.SKY_COMMAND_INPUT_KEY_PRESS.toString(), ObbetiaKeyMap.ObbetiaKey.SKY_KEY_SHUTTLE_LEFT_SPEED_4.toString());
                    break;
                case 5:
                    executeCommand(SRTDEServicesCmdDef.SkyDEServiceInputEnum.SKY_COMMAND_INPUT_KEY_PRESS.toString(), ObbetiaKeyMap.ObbetiaKey.SKY_KEY_SHUTTLE_LEFT_SPEED_5.toString());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Sends a query or command by name with an empty param (e.g. SKY_INFO_GET_PLAYDATA); the
     * executor picks the packet type from the name. The reply, a notification with the same cmd,
     * also goes to listener when it is not null.
     */
    public APICallResult skyQueryCmd(String cmd, OnQueryListener listener) {
        // Returns callsuccess right after the call, whether or not a reply ever arrives.
        executeQueryCommand(cmd, listener);
        return callsuccess;
    }

    public void setDisplayMode(String mode) {
        // The mode string is sent unchanged as the parameter.
        executeCommand(SRTDEServicesCmdDef.SkyDEServiceCommandEnum.SKY_COMMAND_SET_DISPLAY_MODE.toString(), mode);
    }

    public void setA55AppStop() {
        executeCommand(SRTDEServicesCmdDef.SkyDEServiceCommandEnum.SKY_COMMAND_APP_STOP.toString(), "");
    }

    public void sendLaserTVCMD(String commandId, String data) {
        // Both commandId and data pass straight through without any enum lookup or JSON building,
        // so the caller must supply the exact command name.
        executeCommand(commandId, data);
    }

    //从网络接来的查询，通知
    @Override
    public void onReceiveNotifyInfo(String curCommand, String strKey, String strValue) {
        // curCommand is ignored. A key with no registered listener is dropped silently.
        OnQueryListener listener = mQueryListenerMap.get(strKey);
        if (listener != null) {
            listener.onReceive(strKey, strValue);
        }
    }

    /**
     * Wraps the action under "subcommand" and sends it as a SKY_COMMAND_TV_SYSTEM_CTRL command.
     */
    private void sendSystemCtrl(String action) {
        SRTDEData tmpJsonObject = new SRTDEData();
        tmpJsonObject.addValue("subcommand", action);
        executeCommand(SRTDEServicesCmdDef.SkyDEServiceCommandEnum.SKY_COMMAND_TV_SYSTEM_CTRL.toString(), tmpJsonObject.toString());
    }
}
