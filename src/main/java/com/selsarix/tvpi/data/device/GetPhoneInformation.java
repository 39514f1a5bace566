package com.selsarix.tvpi.data.device;

import android.content.Context;

import com.selsarix.tvpi.library.data.device.DeviceInfo;

/** The phone's id for VUIDHelper.generateVuid: the device id that DeviceInfo builds. */
public class GetPhoneInformation {

    public static String getMyUUID(Context context) {
        return DeviceInfo.getUniquePsuedoID();
    }
}
