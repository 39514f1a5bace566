package com.selsarix.delib.deservice.def;

/** "parseStatus" of SKY_COMMAND_PLAYER_PLAY; sent as the ORDINAL in a string. */
public enum SkyMediaParseStatus {
    MEDIA_URL_UNPARSE,
    MEDIA_URL_PARSED
}
