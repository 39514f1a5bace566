/*
 * Starts and binds the RTM service in the app's own package by a fixed action, and hands the AIDL
 * proxy to a caller's callback. One static connection and one volatile proxy are shared
 * process-wide. initService creates the connection on first use, and on every call it starts and
 * binds the service. When the remote binder dies, a death recipient unlinks itself, clears the
 * proxy and binds again with the same foreground flag, so the connection recovers without the
 * caller.
 */
package com.selsarix.videocall.rtm.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.selsarix.videocall.rtm.RtmService;

/**
 * 绑定Service管理类
 */

public class ServiceManager {
    private static final String TAG = "smanager";
    private static ServiceConnection connection;
    private static volatile RtmService rtmService;

    /**
     * Starting before binding keeps the service running as a started service even after an unbind.
     * startForegroundService is used only when checkForeground is set on API 26 and up, and the
     * extra tells RtmService to call startForeground.
     */
    private static boolean bindRtmService(boolean checkForeground, Context context) {
        Intent intent = new Intent();
        intent.setAction("selsarix.intent.action.VIDEOCALL_RTM");
        intent.setPackage(context.getPackageName());
        Log.i(TAG, "checkForeground: " + checkForeground);
        if (checkForeground && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.putExtra("rtm_params_foreground", true);
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
        boolean isBindSuccess = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        return isBindSuccess;
    }

    private static IBinder.DeathRecipient createDeathRecipient(boolean checkForeground, Context context) {
        return new IBinder.DeathRecipient() {
            @Override
            public void binderDied() {
                Log.i(TAG, "binderDied s =" + (rtmService == null));
                RtmService service = rtmService;
                // A null proxy means onServiceDisconnected or an earlier death has already cleared
                // it, and then no rebind happens here.
                if (service == null) {
                    return;
                }
                service.asBinder().unlinkToDeath(this, 0);
                rtmService = null;
                boolean isBindSuccess = bindRtmService(checkForeground, context);
                Log.i(TAG, "binderDied: bindService isBindSuccess = " + isBindSuccess + " checkForeground=" + checkForeground);
            }
        };
    }

    public static void initService(boolean checkForeground, Context context, ConnectCallback connectCallback) {
        // Only the first call builds the connection, so its checkForeground, context and callback
        // are the ones used by every later connect and death rebind.
        if (connection == null) {
            connection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder binder) {
                    try {
                        rtmService = RtmService.Stub.asInterface(binder);
                        // Linking to death lets the recipient rebind when the service process
                        // dies; an exception here or in the callback is caught, logged and shown
                        // as a toast.
                        binder.linkToDeath(createDeathRecipient(checkForeground, context), 0);
                        if (connectCallback != null) {
                            connectCallback.onConnect(rtmService);
                        }
                    } catch (Exception error) {
                        Toast.makeText(context, "初始化 Service 失败 error =" + error.getMessage(), Toast.LENGTH_LONG).show();
                        Log.e(TAG, "onServiceConnected: error = " + error.getMessage());
                        error.printStackTrace();
                    }

                }

                @Override
                public void onServiceDisconnected(ComponentName componentName) {
                    rtmService = null;
                    Log.i(TAG, "onServiceDisconnected: ");
                }
            };
        }
        Log.i(TAG, "bindservice: " + bindRtmService(checkForeground, context));
    }

    public interface ConnectCallback {
        void onConnect(RtmService service);
    }
}
