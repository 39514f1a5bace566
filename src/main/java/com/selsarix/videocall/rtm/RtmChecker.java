/*
 * Watches RTM initialization with a one-shot timer. Each start cancels any earlier check and
 * schedules a new one, which logs out through RtmManager if the init status is 3, failure. Starts
 * are counted, and a check that runs resets the count.
 */
package com.selsarix.videocall.rtm;

import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Rtm 检测
 */

public class RtmChecker {

    private static final String TAG = "RtmChecker";

    private static Timer timer;
    private static TimerTask timerTask;
    private static int startCount;// 连续启动次数

    private static boolean rtmNotLogin;

    public static boolean isRtmNotLogin() {
        return rtmNotLogin;
    }

    public static void setRtmNotLogin(boolean rtmNotLogin) {
        RtmChecker.rtmNotLogin = rtmNotLogin;
    }

    public static void start() {
        Log.i(TAG, "start count: " + startCount);
        // Cancelling first drops any earlier pending check rather than letting it also run.
        stop();
        startCount++;
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // 检测间隔时间足够长，如果此时仍未初始化成功的话，就认为 RTM 失效。登出，重置。
                // 3: 初始化失败
                if (3 == RtmManager.instance().getInitStatus()) {
                    Log.i(TAG, "RTM Init timeout, logout, reset.");
                    RtmManager.instance().loginOut();
                }
                startCount = 0;
            }
        };

        timer = new Timer();
        // The count rises before this test: starts one to four wait 300 seconds, and a fifth start
        // with no check in between (count 5) checks at once.
        if (startCount < 5) {
            timer.schedule(timerTask, 300 * 1000);
        } else {
            timer.schedule(timerTask, 0);//执行一次
        }
    }

    public static void stop() {

        Log.i(TAG, "stop: ");

        if (null != timer) {
            timer.cancel();
            timer.purge();
            timer = null;
        }

        if (null != timerTask) {
            timerTask.cancel();
            timerTask = null;
        }

    }

}
