package com.sf.ipcamera.utils;

import android.os.Message;

public class MessageUtils {
    public static Message getMessage(int what, int arg1) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.arg1 = arg1;
        return msg;
    }
}
