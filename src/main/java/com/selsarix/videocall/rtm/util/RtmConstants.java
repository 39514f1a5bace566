/*
 * Shared string constants, so every caller uses the same text: four keys prefixed "sp_", one
 * parameter key and one intent action name.
 */
package com.selsarix.videocall.rtm.util;

/**
 * constants
 */
public class RtmConstants {

    public static final String UID_KEY = "sp_uid_key";

    public static final String TOKEN_KEY = "sp_token_key";

    public static final String CLIENT_PACKAGE_KEY = "sp_client_package_key";

    public static final String CLIENT_ACTION_KEY = "sp_client_action_key";
    public static final String RTM_PARAMS_FOREGROUND = "rtm_params_foreground";

    public static final String VIDEOCALL_RTM_ACTION = "selsarix.intent.action.VIDEOCALL_RTM";

}
