/*
 * Makes random identifiers from UUIDs.
 */
package com.selsarix.videocall.roomcontrol.room;

import android.util.Log;

import java.util.UUID;

public class RoomUtils {
    private static final String TAG = "RoomUtils";
    public static String get32UUID() {
        Log.i(TAG, "get32UUID: ");
        // Removing the four hyphens from the 36-character UUID text leaves 32 hex characters.
        return UUID.randomUUID().toString().replaceAll("-", "");
    }
}
