package com.selsarix.delib.deservice.def;

/** Media kinds of SKY_COMMAND_PLAYER_PLAY; sent by name ("mediaType"). */
public enum SkyMediaType {
    MEDIA_VIDEO,
    MEDIA_AUDIO,
    MEDIA_PICTURE,
    MEDIA_LIVE
}
