/*
 * Turns remote-control actions (keys, pointer and touch moves, sensor readings, voice text,
 * playback, volume and media pushes) into command strings sent through the base manager's
 * executeCommand or executeSuperCommand. Most methods first compare SRTDEVersion.getDEVersion()
 * with "NEW" to choose a command name or payload format: SRTDEData for the new branch, often
 * SkyData for the old one. Some methods skip the command and print a console message instead.
 * Others branch on the current device, either on the numeric code from SKYDeviceType.getDeviceType
 * or on the type string from mDeviceController. Every method that returns APICallResult hands back
 * the one shared callsuccess instance.
 */
package com.obbetia.deservice.api;

import com.obbetia.deservice.Device;
import com.obbetia.deservice.SRTAPIManagerBase;
import com.obbetia.deservice.SRTDEVersion;
import com.obbetia.deservice.api.def.SKYDeviceType;
import com.selsarix.delib.deservice.def.SRTDEServicesCmdDef.SkyDEServiceCommandEnum;
import com.selsarix.delib.deservice.def.SRTDEServicesCmdDef.SkyDEServiceInputEnum;
import com.selsarix.delib.deservice.def.SRTDEServicesCmdDef.SkyDESensorEnum;
import com.selsarix.delib.deservice.def.ObbetiaKeyMap.ObbetiaKey;
import com.selsarix.delib.deservice.data.SRTDEData;
import com.obbetia.deservice.olddata.SkyData;
import com.obbetia.deservice.olddata.SkyMediaType;

import java.util.ArrayList;

/**
 * Adds no state beyond callsuccess, so the controller and command plumbing all come from
 * SRTAPIManagerBase.
 */
public class SKYRCManager extends SRTAPIManagerBase {

    /************************************************************************交互相关********************************************************************/
    public SKYRCManager() {
        super();
    }
    public SKYRCManager(boolean isNeedListener) {
        // The flag is passed to the base constructor unchanged; this class does not read it
        // itself.
        super(isNeedListener);
    }
    /**
     * Built once and returned by each APICallResult method right after its command is issued,
     * without looking at any command outcome, so callers always see API_CALL_SUCCESS with an empty
     * message.
     */
    private SRTAPIManagerBase.APICallResult callsuccess = new SRTAPIManagerBase.APICallResult(RESULTTYPE.API_CALL_SUCCESS, "");

    public void skyShutDown() {
        // Sends a suspend subcommand only on NEW; otherwise it uses System.out.print with no
        // newline and sends nothing.
        if (SRTDEVersion.getDEVersion().equals("NEW")) {
            sendSystemCtrl(SkyDEServiceCommandEnum.SKY_CFG_SYSTEM_CTRL_SUSPEND.toString());
        } else {
            System.out.print("skyShutDown() is not supported by this device");
        }
    }

    public void skyPowerOff() {
        // Same gate as skyShutDown, with a power-off subcommand instead of suspend.
        if (SRTDEVersion.getDEVersion().equals("NEW")) {
            sendSystemCtrl(SkyDEServiceCommandEnum.SKY_COMMAND_POWER_OFF.toString());
        } else {
            System.out.print("skyPowerOff() is not supported by this device");
        }
    }

    public void skyWake() {
        // Same gate again, with a wake subcommand.
        if (SRTDEVersion.getDEVersion().equals("NEW")) {
            sendSystemCtrl(SkyDEServiceCommandEnum.SKY_CFG_SYSTEM_CTRL_WAKE.toString());
        } else {
            System.out.print("skyWake() is not supported by this device");
        }

    }

    public void powerOff() {
        // Takes the device from the shared controller singleton rather than the mDeviceController
        // field used by the playback methods, and does not check the DE version the way
        // skyPowerOff does.
        SKYDeviceController deviceController = SKYDeviceController.sharedDevicesController();
        Device device = deviceController.getCurrentDevice();
        int type =  SKYDeviceType.getDeviceType(device);
        // Device codes 0 and 4 simulate the power key. Code 3 sends a power-off system-control
        // subcommand through executeSuperCommand. Any other code sends nothing.
        switch (type){
            case 0:
            case 4:
                inputSkyKeyCode(ObbetiaKey.SKY_KEY_POWER);
                break;
            case 3:
                SRTDEData data = new SRTDEData();
                data.addValue("subcommand",SkyDEServiceCommandEnum.SKY_COMMAND_POWER_OFF.toString());
                // Builds the same payload that sendSystemCtrl builds, but routes it through
                // executeSuperCommand rather than executeCommand.
                executeSuperCommand(SkyDEServiceCommandEnum.SKY_COMMAND_TV_SYSTEM_CTRL.toString(),data.toString());

                break;
            default:
                break;
        }

    }

    /**
     * Wraps the subcommand name under the key "subcommand" in an SRTDEData payload. Every caller
     * (skyShutDown, skyPowerOff, skyWake) calls this only inside its NEW branch, so the old
     * SkyData format is never needed here.
     */
    private void sendSystemCtrl(String params) {
        SRTDEData data = new SRTDEData();
        data.addValue("subcommand",params);
        executeCommand(SkyDEServiceCommandEnum.SKY_COMMAND_TV_SYSTEM_CTRL.toString(),data.toString());
        return;
    }
    /*RC按键*/

    public APICallResult inputSkyKeyCode(ObbetiaKey obbetiaKeyCode) {

        // The key is sent as its enum name through executeSuperCommand, while
        // setRemoteShuttleClockwise sends the same key-press command through executeCommand.
        executeSuperCommand(SkyDEServiceInputEnum.SKY_COMMAND_INPUT_KEY_PRESS.toString(), obbetiaKeyCode.toString());

        return callsuccess;
    }

    public APICallResult setMouseClick(ObbetiaKey obbetiaKeyCode) {

        // The click payload is the key's enum name, not coordinates.
        executeCommand(SkyDEServiceInputEnum.SKY_COMMAND_INPUT_MOUSE_CLICK.toString(), obbetiaKeyCode.toString());

        return callsuccess;
    }

    public void setDisplayMode(String mode) {
        executeCommand(SkyDEServiceCommandEnum.SKY_COMMAND_SET_DISPLAY_MODE.toString(), mode);
    }

    public APICallResult transmitMouseMove(float moveX, float moveY) {

        // The payload format follows the DE version and is built in getMoveParam.
        executeCommand(SkyDEServiceInputEnum.SKY_COMMAND_INPUT_MOVE.toString(), getMoveParam(moveX, moveY));

        return callsuccess;
    }
    public APICallResult transmitTouchsMove(float[] moveX, float[] moveY, int press) {

        // The x and y arrays are serialized as separate lists and their lengths are not compared,
        // so unequal arrays are forwarded as they are.
        executeCommand(SkyDEServiceInputEnum.SKY_COMMAND_INPUT_TOUCH.toString(), getTouchData(moveX, moveY, press));
        return callsuccess;
    }

    public APICallResult transmitSensorData(int SensorType, float x, float y, float z) {

        // Accuracy is fixed at 1 for every reading sent from here.
        String param = getSensorChangedData(SensorType, 1, x, y, z);
        executeCommand(SkyDESensorEnum.SKY_COMMAND_SENSOR_CHANGED.toString(), param);
        return callsuccess;
    }

    public APICallResult transmitVoiceText(String params) {
        // Uses the plain two-argument executeCommand with the text as the raw payload.
        executeCommand(SkyDEServiceCommandEnum.SKY_COMMAND_VOICE_TEXT.toString(), params);
        return callsuccess;
    }

    public APICallResult transmitVoiceText(String sessionname, String params) {
        // This overload names a session and passes the "async" mode to the four-argument
        // executeCommand. pushIPTV uses the same form.
        executeCommand(sessionname, "async", SkyDEServiceCommandEnum.SKY_COMMAND_VOICE_TEXT.toString(), params);
        return callsuccess;
    }

    /**
     * Both formats use the keys "x" and "y" with float values. For example, moveX=3.5 and moveY=-2
     * give x=3.5 and y=-2.0 in whichever container the version selects.
     */
    private String getMoveParam(float x, float y) {
        String params = "";
        if (SRTDEVersion.getDEVersion().equals("NEW")) {
            SRTDEData data = new SRTDEData();
            data.addValue("x", x);
            data.addValue("y", y);
            params = data.toString();
        } else {
            SkyData data = new SkyData();
            data.add("x", x);
            data.add("y", y);
            params = data.toString();
        }
        return params;
    }

    /**
     * The two formats differ in shape. NEW stores x, y and z as separate string entries, while the
     * old format puts them, in that order, into one "values" list. For example, x=0.1, y=9.8, z=0
     * gives NEW x="0.1", y="9.8", z="0.0", or old values ["0.1","9.8","0.0"].
     */
    private String getSensorChangedData(int SensorType, int accuracy, float x, float y, float z) {
        String params = "";
        if (SRTDEVersion.getDEVersion().equals("NEW")) {
            SRTDEData sensorData = new SRTDEData();
            sensorData.addValue("x", String.valueOf(x));
            sensorData.addValue("y", String.valueOf(y));
            sensorData.addValue("z", String.valueOf(z));
            sensorData.addValue("accuracy", accuracy);
            sensorData.addValue("sensorType", SensorType);
            params = sensorData.toString();
        } else {
            SkyData sensorData = new SkyData();
            ArrayList<String> moveVaules = new ArrayList<>();
            moveVaules.add(String.valueOf(x));
            moveVaules.add(String.valueOf(y));
            moveVaules.add(String.valueOf(z));
            sensorData.add("values", moveVaules);
            sensorData.add("accuracy", accuracy);
            sensorData.add("sensorType", SensorType);
            params = sensorData.toString();
        }
        return params;
    }

    /**
     * Both branches produce the same keys, "press", "x-values" and "y-values", with each float
     * turned into a string; only the container class differs. For example, x={10,20} and y={5}
     * give x-values ["10.0","20.0"] and y-values ["5.0"]. Empty arrays give empty lists, and a
     * null array throws NullPointerException in the for-each loop.
     */
    private String getTouchData(float[] x, float[] y, int press) {
        String data = "";
        if (SRTDEVersion.getDEVersion().equals("NEW")) {
            SRTDEData dedata = new SRTDEData();
            ArrayList<String> x_values = new ArrayList<>();
            ArrayList<String> y_values = new ArrayList<>();
            for (float value : x) {
                x_values.add(String.valueOf(value));
            }
            for (float value : y) {
                y_values.add(String.valueOf(value));
            }
            dedata.addValue("press", press);
            dedata.addValue("x-values", x_values);
            dedata.addValue("y-values", y_values);
            data = dedata.toString();
        } else {
            SkyData skydata = new SkyData();
            ArrayList<String> x_values = new ArrayList<>();
            ArrayList<String> y_values = new ArrayList<>();
            for (float value : x) {
                x_values.add(String.valueOf(value));
            }
            for (float value : y) {
                y_values.add(String.valueOf(value));
            }
            skydata.add("press", press);
            skydata.add("x-values", x_values);
            skydata.add("y-values", y_values);
            data = skydata.toString();
        }
        return data;
    }

    /**
     * When isLeftRight is true the shuttle keys are the RIGHT ones, otherwise the LEFT ones.
     * Speeds 1 to 5 map to SPEED_1 to SPEED_5, and any other speed sends nothing.
     */
    public void setRemoteShuttleClockwise(int speed, boolean isLeftRight) {
        if(isLeftRight){
            switch (speed) {
                case 1:
                    executeCommand(SkyDEServiceInputEnum.SKY_COMMAND_INPUT_KEY_PRESS.toString(), ObbetiaKey.SKY_KEY_SHUTTLE_RIGHT_SPEED_1.toString());
                    break;
                case 2:
                    executeCommand(SkyDEServiceInputEnum.SKY_COMMAND_INPUT_KEY_PRESS.toString(), ObbetiaKey.SKY_KEY_SHUTTLE_RIGHT_SPEED_2.toString());
                    break;
                case 3:
                    executeCommand(SkyDEServiceInputEnum.SKY_COMMAND_INPUT_KEY_PRESS.toString(), ObbetiaKey.SKY_KEY_SHUTTLE_RIGHT_SPEED_3.toString());
                    break;
                case 4:
                    executeCommand(SkyDEServiceInputEnum.SKY_COMMAND_INPUT_KEY_PRESS.toString(), ObbetiaKey.SKY_KEY_SHUTTLE_RIGHT_SPEED_4.toString());
                    break;
                case 5:
                    executeCommand(SkyDEServiceInputEnum.SKY_COMMAND_INPUT_KEY_PRESS.toString(), ObbetiaKey.SKY_KEY_SHUTTLE_RIGHT_SPEED_5.toString());
                    break;
                default:
                    break;
            }
        }else{
            switch (speed) {
                case 1:
                    executeCommand(SkyDEServiceInputEnum.SKY_COMMAND_INPUT_KEY_PRESS.toString(), ObbetiaKey.SKY_KEY_SHUTTLE_LEFT_SPEED_1.toString());
                    break;
                case 2:
                    executeCommand(SkyDEServiceInputEnum.SKY_COMMAND_INPUT_KEY_PRESS.toString(), ObbetiaKey.SKY_KEY_SHUTTLE_LEFT_SPEED_2.toString());
                    break;
                case 3:
                    executeCommand(SkyDEServiceInputEnum.SKY_COMMAND_INPUT_KEY_PRESS.toString(), ObbetiaKey.SKY_KEY_SHUTTLE_LEFT_SPEED_3.toString());
                    break;
                case 4:
                    executeCommand(SkyDEServiceInputEnum.SKY_COMMAND_INPUT_KEY_PRESS.toString(), ObbetiaKey.SKY_KEY_SHUTTLE_LEFT_SPEED_4.toString());
                    break;
                case 5:
                    executeCommand(SkyDEServiceInputEnum.SKY_COMMAND_INPUT_KEY_PRESS.toString(), ObbetiaKey.SKY_KEY_SHUTTLE_LEFT_SPEED_5.toString());
                    break;
                default:
                    break;
            }
        }

    }


    /************************************************************************播放控制相关**************************************************************/

    /**
     * 点击播放和暂停
     */
    public void setPlayOrPause() {
        // New devices take a pause-or-resume toggle and older ones a play-or-pause toggle; both
        // are sent with an empty payload.
        if (SRTDEVersion.getDEVersion().equals("NEW")) {
            executeCommand(SkyDEServiceCommandEnum.SKY_COMMAND_PLAYER_PAUSE_OR_RESUME.toString(), "");
        } else {
            executeCommand(SkyDEServiceCommandEnum.SKY_COMMAND_PLAYER_PLAY_OR_PAUSE.toString(), "");
        }

    }

    public void setStop() {
        if (SRTDEVersion.getDEVersion().equals("NEW")) {
            executeCommand(SkyDEServiceCommandEnum.SKY_COMMAND_PLAYER_STOP.toString(), "");
        } else {
            executeCommand(SkyDEServiceCommandEnum.SKY_COMMAND_PLAYER_STOP.toString(), "");
        }

    }

    public void setA55AppStop() {
        // Sends the app-stop command only on NEW; on other versions nothing is sent and nothing is
        // printed.
        if (SRTDEVersion.getDEVersion().equals("NEW")) {
            executeCommand(SkyDEServiceCommandEnum.SKY_COMMAND_APP_STOP.toString(), "");
        }
    }

    /**
     * 恢复播放,Tv端支持，ott端不支持
     */
    public void setResume() {
        // Gated on whether a dongle TV is connected, not on the DE version, so an OTT connection
        // only prints a message.
        boolean isTV = mDeviceController.isDongleTVConnected();
        if (isTV) {
            executeCommand(SkyDEServiceCommandEnum.SKY_COMMAND_PLAYER_RESUME.toString(), "");
        } else {
            System.out.println("setResume() is not supported in this version.");
        }
    }

    /**
     * 暂停播放,Tv端支持，ott端不支持
     */
    public void setPause() {
        // Uses the same TV-connection gate as setResume.
        boolean isTV = mDeviceController.isDongleTVConnected();
        if (isTV) {
            executeCommand(SkyDEServiceCommandEnum.SKY_COMMAND_PLAYER_PAUSE.toString(), "");
        } else {
            System.out.println("setPause() is not supported in this version.");
        }
    }

    /**
     * 拖动进度
     *
     * @param seekTime 拖动时间
     */
    public void seekTo(int seekTime, boolean isExecute) {
        // The device is read before the version check, but the device type is only used on NEW.
        Device cDevice = mDeviceController.getCurrentDevice();
        if (SRTDEVersion.getDEVersion().equals("NEW")) {
            int type = SKYDeviceType.getDeviceType(cDevice);

            // Codes 0 and 4 receive the bare number as a string and ignore isExecute. Codes 1 to 3
            // receive an SRTDEData object holding both values. Any other code sends nothing. For
            // example, seekTo(90, true) sends "90" to code 0, and isExecute=true with seekTime=90
            // to code 2.
            switch (type) {
                case 0:
                case 4:
                    executeCommand(SkyDEServiceCommandEnum.SKY_COMMAND_PLAYER_SEEK.toString(), String.valueOf(seekTime));
                    break;
                case 1:
                case 2:
                case 3:
                    SRTDEData playData = new SRTDEData();
                    playData.addValue("isExecute", isExecute);
                    playData.addValue("seekTime", seekTime);
                    executeCommand(SkyDEServiceCommandEnum.SKY_COMMAND_PLAYER_SEEK.toString(), playData.toString());
                    break;
                default:
                    break;
            }
        } else {
            //旧版本的设备
            executeCommand(SkyDEServiceCommandEnum.SKY_COMMAND_PLAYER_SEEK.toString(), String.valueOf(seekTime));

        }
    }


    /*-------------音量相关-----------------*/

    /**
     * 静音
     *
     * @param isVoiceMute true 静音，false 取消静音
     */
    public void setVoiceMute(boolean isVoiceMute) {

        // Mute and unmute are separate commands with empty payloads, and older versions get
        // neither.
        if (SRTDEVersion.getDEVersion().equals("NEW")) {
            if (isVoiceMute) {//静音
                executeCommand(SkyDEServiceCommandEnum.SKY_COMMAND_SET_MUTE.toString(), "");
            } else {
                executeCommand(SkyDEServiceCommandEnum.SKY_COMMAND_SET_UNMUTE.toString(), "");
            }
        } else {
            System.out.println("setVoiceMute() is not supported in this version.");
        }
    }

    /**
     * 改变音量
     *
     * @param progress 音量数值0-100
     */
    public void setVolume(int progress) {
        // Clamps the value into 0 to 100 before anything is sent, so -5 becomes 0 and 150 becomes
        // 100.
        if (progress < 0) {
            progress = 0;
        }
        if (progress > 100) {
            progress = 100;
        }

        // Without a controller nothing is sent, since the device type decides the command.
        if (mDeviceController != null) {
            String type = mDeviceController.getDeviceType();
            if (SRTDEVersion.getDEVersion().equals("NEW")) {
                // On NEW, the listed device types get a direct SET_VOLUME with "volumeValue".
                // Every other type gets a CHANG_SETTING request that sets the config key
                // SKY_CFG_TV_VOLUME to the value.
                if (type.equals("skydgtv") || type.equals("skycast") || type.equals("linuxTV") || type.equals("thirdPartTV") || type.equals("TVPiTV") || type.equals("AndroidTVNew")) {
                    SRTDEData data = new SRTDEData();
                    data.addValue("volumeValue", progress);
                    executeCommand(SkyDEServiceCommandEnum.SKY_COMMAND_SET_VOLUME.toString(), data.toString());
                } else {
                    SRTDEData param = new SRTDEData();
                    param.addValue("config", "SKY_CFG_TV_VOLUME");
                    param.addValue("value", progress);
                    executeCommand(SkyDEServiceCommandEnum.SKY_COMMAND_CHANG_SETTING.toString(), param.toString());
                }
            } else {
                // The old branch uses its own list of device types, and its direct path still
                // builds SRTDEData, while its fallback uses SkyData.
                if (type.equals("linuxTV") || type.equals("skytv") || type.equals("thirdPartTV")) {
                    SRTDEData data = new SRTDEData();
                    data.addValue("volumeValue", progress);
                    executeCommand(SkyDEServiceCommandEnum.SKY_COMMAND_SET_VOLUME.toString(), data.toString());
                } else {
                    SkyData param = new SkyData();
                    param.add("config", "SKY_CFG_TV_VOLUME");
                    param.add("value", progress);
                    executeCommand(SkyDEServiceCommandEnum.SKY_COMMAND_CHANG_SETTING.toString(), param.toString());
                }

            }
        }
    }

    /**
     * 推送iptv直播
     */
    public void pushIPTV(int channel_id, String channel_name) {
        SRTDEData data = new SRTDEData();
        data.addValue("channel_id", channel_id);
        data.addValue("channel_name", channel_name);
        // Sent on the named session "sky_iptv_live" in async mode, with the channel id and name as
        // the payload.
        executeCommand("sky_iptv_live", "async", SkyDEServiceCommandEnum.SKY_COMMAND_IPTV_PLAYLIVE.toString(), data.toString());
    }

    public void pushLongVideo(String mediaID, String childId, String content_providers, String videoName) {
        // Identifies the video by media id, child id and provider, with mediaType fixed to video,
        // and sends it as a PLAYER_PLAY request.
        SRTDEData data = new SRTDEData();
        data.addValue("mediaID", mediaID);
        data.addValue("childId", childId);
        data.addValue("content_providers", content_providers);
        data.addValue("mediaType",SkyMediaType.MEDIA_VIDEO.toString());
        data.addValue("name", videoName);
        executeCommand(SkyDEServiceCommandEnum.SKY_COMMAND_PLAYER_PLAY.toString(), data.toString());
    }

    public void pushShortVideo(String uri, String videoName) {
        // Identifies the video by URL instead of ids, using the same PLAYER_PLAY command and the
        // fixed video mediaType.
        SRTDEData data = new SRTDEData();
        data.addValue("url", uri);
        data.addValue("mediaType",SkyMediaType.MEDIA_VIDEO.toString());
        data.addValue("name", videoName);
        executeCommand(SkyDEServiceCommandEnum.SKY_COMMAND_PLAYER_PLAY.toString(), data.toString());
    }

    /**
     * Both base callbacks are empty, so query replies and notifications that reach this manager
     * have no effect here.
     */
    @Override
    public void onReceiveQueryInfo(String remotePackageName, String queryName, String eventResult) {

    }

    @Override
    public void onReceiveNotifyInfo(String remotePackageName, String infoType, String notifyInfo) {

    }
}
