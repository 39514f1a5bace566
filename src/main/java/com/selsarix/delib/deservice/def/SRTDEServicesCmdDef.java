package com.selsarix.delib.deservice.def;

/**
 * Command names of the DE protocol. Commands travel by NAME ("cmd" field); SRTDEExecutor picks the
 * packet "type" by looking the name up in these enums in turn (command, input, info, sensor,
 * channel, laser TV), so a name must live in exactly one of them. Some values are also compared by
 * ORDINAL (app-store download states given to listeners, system-control suspend/wake), so the
 * phone and the stand-in TV share this one file.
 */
public class SRTDEServicesCmdDef {

    /** type "command". */
    public enum SkyDEServiceCommandEnum {
        SKY_COMMAND_TV_SYSTEM_CTRL,
        SKY_CFG_SYSTEM_CTRL_SUSPEND,
        SKY_CFG_SYSTEM_CTRL_WAKE,
        SKY_COMMAND_POWER_OFF,
        SKY_COMMAND_SET_VOLUME,
        SKY_COMMAND_SET_MUTE,
        SKY_COMMAND_SET_UNMUTE,
        SKY_COMMAND_PLAYER_PLAY,
        SKY_COMMAND_PLAYER_PAUSE,
        SKY_COMMAND_PLAYER_RESUME,
        SKY_COMMAND_PLAYER_PAUSE_OR_RESUME,
        SKY_COMMAND_PLAYER_PLAY_OR_PAUSE,
        SKY_COMMAND_PLAYER_STOP,
        SKY_COMMAND_PLAYER_SEEK,
        SKY_COMMAND_PLAY_LIVE_CHANNEL,
        SKY_COMMAND_IPTV_PLAYLIVE,
        SKY_COMMAND_VOICE_TEXT,
        SKY_COMMAND_SET_DISPLAY_MODE,
        SKY_COMMAND_APP_STOP,
        SKY_COMMAND_CHANG_SETTING,
        SKY_COMMAND_IS_SUPPORT_SCREENSHOT
    }

    /** type "input": keys (param = ObbetiaKey name), mouse and touch. */
    public enum SkyDEServiceInputEnum {
        SKY_COMMAND_INPUT_KEY_PRESS,
        SKY_COMMAND_INPUT_MOUSE_CLICK,
        SKY_COMMAND_INPUT_MOVE,
        SKY_COMMAND_INPUT_TOUCH
    }

    /** type "info": queries, answered by the TV with a notification of the same name. */
    public enum SkyDEServiceInfoEnum {
        SKY_INFO_GET_PLAYDATA,
        SKY_INFO_GET_TIMEDATA,
        SKY_INFO_GET_RESOURCEDATA,
        SKY_INFO_GET_VOLUME,
        SKY_INFO_PLAYER_STATE,
        SKY_INFO_PLAYER_SEEK,
        SKY_INFO_MEDIA_DATA,
        SKY_INFO_SYSTEM_SETTING,
        SKY_SYSTEM_SETTING,
        SKY_INFO_GET_DGTV_SETTING,
        SKY_INFO_GET_UPGRADEDATA,
        SKY_INFO_DONGLE_UPDATE,
        /** User token query (SKYUserManager). */
        SKY_INFO_GET_USER_TOKEN
    }

    /** type "command". */
    public enum SkyDESensorEnum {
        SKY_COMMAND_SENSOR_CHANGED
    }

    /**
     * App-store channel (session "tianci_appstore"), type "command". The TV-side download events
     * reach listeners as their ordinal.
     */
    public enum SkyDEServiceChannelEnum {
        SKY_COMMAND_APPSTORE_MOBILE_GET_VERSION,
        SKY_COMMAND_APPSTORE_MOBILE_INSTALL_APP,
        SKY_COMMAND_APPSTORE_MOBILE_START_APP,
        SKY_COMMAND_APPSTORE_MOBILE_GET_INSTALLED_APPS,
        SKY_COMMAND_APPSTORE_MOBILE_UNINSTALL_APP,
        SKY_COMMAND_APPSTORE_MOBILE_GET_DOWNLOADED_SKYAPPS,
        SKY_COMMAND_APPSTORE_MOBILE_GET_TV_CHANNELVERSION,
        SKY_COMMAND_APPSTORE_MOBILE_STARTDOWNLOAD_SKYAPP,
        SKY_COMMAND_APPSTORE_MOBILE_DOWNLOAD_SKYAPP,
        SKY_COMMAND_APPSTORE_MOBILE_PAUSEDOWNLOAD_SKYAPP,
        SKY_COMMAND_APPSTORE_MOBILE_CANCELDOWNLOAD_SKYAPP,
        SKY_COMMAND_APPSTORE_MOBILE_GET_APPSTATUS,
        SKY_COMMAND_APPSTORE_MOBILE_GET_APKINFO,
        SKY_COMMAND_APPSTORE_TV_DOWNLOAD_ONREADY,
        SKY_COMMAND_APPSTORE_TV_DOWNLOAD_ONPREPARE,
        SKY_COMMAND_APPSTORE_TV_DOWNLOAD_ONSTART,
        SKY_COMMAND_APPSTORE_TV_DOWNLOAD_ONPROCESS,
        SKY_COMMAND_APPSTORE_TV_DOWNLOAD_ONSTOP,
        SKY_COMMAND_APPSTORE_TV_DOWNLOAD_ONERROR,
        SKY_COMMAND_APPSTORE_TV_DOWNLOAD_ONFINISH,
        SKY_COMMAND_APPSTORE_TV_DOWNLOAD_ONDELETE,
        SKY_COMMAND_APPSTORE_TV_APPMANAGER_ONINSTALLSTART,
        SKY_COMMAND_APPSTORE_TV_APPMANAGER_ONINSTALLED,
        SKY_COMMAND_APPSTORE_TV_APPMANAGER_ONUNINSTALLSTART,
        SKY_COMMAND_APPSTORE_TV_APPMANAGER_ONUNINSTALLED
    }

    /**
     * Laser-TV commands. The code names none; RemoteManager.sendLaserTVCMD passes names through,
     * and names no enum knows are not sent.
     */
    public enum SkyLaserTVCmdEnum {
    }
}
