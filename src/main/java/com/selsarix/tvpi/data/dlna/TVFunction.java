/*
 * Holds the command names a TV reports as supported, plus an enum naming the command kinds the app
 * knows, from key events and capture to app installs and rotation.
 */
package com.selsarix.tvpi.data.dlna;

import java.util.List;

public class TVFunction {
    public List<String> supportCmdList;

    public enum TVFunctionEnum{
        RemoteKeyEvent,
        LaserTVEvent,
        Capture,
        GetTVInfo,
        GetFunction,
        GetSourceInfo,
        SetSource,
        PlayMedia,
        getMediaSorce,
        PlayLiveTV,
        Write,
        Read,
        GetAppList,
        InstallApp,
        UninstallApp,
        IsRotatable,
        SwitchRotation,
        GetRotation
    }

}
