/*
 * Starts and cancels vibration patterns through one lazily created instance. Vibrate keeps the
 * Vibrator it used so that stop can cancel it.
 */
package com.wellaren.videocall.util;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

public class VibratorUtil
{
    private static VibratorUtil instance = null;
    private Vibrator vibrator;

    public static VibratorUtil getInstance()
    {
        if (instance == null)
        {
            synchronized (VibratorUtil.class)
            {
                if (instance == null)
                {
                    instance = new VibratorUtil();
                }
            }
        }
        return instance;
    }

    /**
     * @param pattern  long[] 数组，数组第一个元素代表静默时长，第二个元素代表震动时长，交替更换。
     * @param isRepeat 是否循环，若为true从数组下标1开始循环。
     */
    public synchronized void Vibrate(Context ctx, long[] pattern, boolean isRepeat) {
        // The system service is fetched on every call, so stop does nothing until Vibrate has run
        // once.
        vibrator = ( Vibrator )ctx.getSystemService(Context.VIBRATOR_SERVICE);

        // VibrationEffect exists only from API 26; older devices use the long[] overload of
        // vibrate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // Repeat index 1 means later rounds restart at pattern[1], so the first pause plays
            // only once, while -1 plays the pattern once. For example, {1000, 500, 1000} waits 1
            // s, vibrates 0.5 s, pauses 1 s, then loops from the vibration.
            VibrationEffect effect=VibrationEffect.createWaveform(pattern, isRepeat ? 1 : -1);
            vibrator.vibrate(effect);
        } else {
            vibrator.vibrate(pattern, isRepeat ? 1: -1);
        }

    }

    public void stop() {
        if(vibrator != null) {
            vibrator .cancel();
        }
    }
}
