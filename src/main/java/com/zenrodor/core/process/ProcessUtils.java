/*
 * Works out the current process name by matching Process.myPid() against ActivityManager's running
 * app processes, then compares it with the package name to detect the main process.
 */
package com.zenrodor.core.process;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.util.List;

public class ProcessUtils {

    public static String getProcessName(Context context) {
        String currentProcName = "";
        int pid = Process.myPid();
        ActivityManager manager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfoList = manager.
                getRunningAppProcesses();
        // A null list gives an empty name, so isMainProcess then returns false.
        if (processInfoList == null) {
            return currentProcName;
        }
        // The loop keeps scanning after a match, so the last entry with this pid wins.
        for (ActivityManager.RunningAppProcessInfo processInfo : processInfoList) {
            if (processInfo.pid == pid) {
                currentProcName = processInfo.processName;
            }
        }
        return currentProcName;
    }

    /**
     * 判断当前进程是不是App的主进程
     *
     * @param context context
     * @return 是不是主进程
     */
    public static boolean isMainProcess(Context context) {
        return context.getPackageName().equals(getProcessName(context));
    }
}
