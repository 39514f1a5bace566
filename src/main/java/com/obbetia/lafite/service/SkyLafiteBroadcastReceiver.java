/*
 * Listens for one wakeup broadcast action and passes it on by starting SkyLafiteMobileService with
 * a wakeup flag and the broadcast's result text.
 */
package com.obbetia.lafite.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class SkyLafiteBroadcastReceiver extends BroadcastReceiver {
    private static final String logTag = SkyLafiteBroadcastReceiver.class.getSimpleName();
    private static Context appContext;

    @Override
    public void onReceive(Context context, Intent intent) {
        try
        {
            Log.d(logTag,"onReceive : " + intent.getAction());
            // Only the first context received is kept in the static field.
            if(appContext == null) {
                appContext = context;
            }

            // Calling equalsIgnoreCase on the constant means an intent with no action just fails
            // the check.
            if("com.obbetia.srtnj.wakeup.audio.data".equalsIgnoreCase(intent.getAction())){
                Intent intent1 = new Intent(context, SkyLafiteMobileService.class);
                intent1.putExtra("wakeup",true);
                String result = intent.getStringExtra("result");
                Log.d(logTag, "wakeup data:" + result);
                intent1.putExtra("wakeup_data", result);
                context.startService(intent1);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

    }

}
