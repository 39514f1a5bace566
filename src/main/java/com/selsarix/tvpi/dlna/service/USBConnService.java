/*
 * Runs as a foreground service that, on each start request, posts a notification and then binds to
 * PhoneSourceService. When the bind completes or drops, it hands the bound service, or the
 * disconnection, to one static listener. Because that listener is static and set through a static
 * setter, it must be registered before the bind completes to receive the service. getPhoneInfo
 * packs a text description into a byte buffer, and onDestroy releases the binding.
 */
package com.selsarix.tvpi.dlna.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.selvaro.droidusbsource.PhoneSourceService;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

public class USBConnService extends Service {
    final String logTag = USBConnService.class.getSimpleName();
	String channelId = "CHANNEL_ONE_ID_USB";
    String channelName = "CHANNEL_ONE_ID_USB";

	/**
	 * Returns null here, so getPhoneInfo falls back to its default text unless a subclass
	 * overrides this method.
	 */
	protected String getSourceInfo(){
	    return null;
	}
    private PhoneSourceService phoneSource = null;
	/**
	 * Static, so one listener serves every instance of the service, and each call to
	 * setPhoneSourceListener replaces the previous one.
	 */
	private static PhoneSourceListener phoneSourceListener ;

	public static interface PhoneSourceListener {
		public void onPhoneSource(PhoneSourceService phoneSource);
		public void onPhoneSourceDisConnected();

	}
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {


            // The binder is cast to PhoneSourceService.LocalBinder, so the bound service must
            // return that type or this throws ClassCastException.
            phoneSource = ((PhoneSourceService.LocalBinder) service).getService();
			if (phoneSourceListener!=null){
				phoneSourceListener.onPhoneSource(phoneSource);
			}
			Log.d(logTag, "local PhoneSourceActivity onServiceConnected");


        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
			Log.d(logTag, "local PhoneSourceActivity onServiceDisconnected");

			if (phoneSourceListener!=null){
				phoneSourceListener.onPhoneSourceDisConnected();
			}

		}
    };

    private void showForegroundNotification() {

        // Notification channels exist from Android 8.0 (API 26); on those releases the
        // notification must name a created channel, while older releases accept a bare
        // Notification.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(
                    channelId, channelName, NotificationManager.IMPORTANCE_HIGH);

            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(notificationChannel);


            Notification notification = new Notification.Builder(USBConnService.this).setChannelId(channelId)
                    .build();

            // Both branches use id 1024, so a later call replaces the same foreground notification
            // rather than adding another.
            startForeground(1024, notification);

        } else {
            startForeground(1024, new Notification());
        }

    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind to this service; it runs only through start
        // requests.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        showForegroundNotification();
        Intent i = new Intent(this, PhoneSourceService.class);
        // BIND_AUTO_CREATE creates PhoneSourceService if it is not running; the result arrives
        // later in serviceConnection.onServiceConnected.
        bindService(i, serviceConnection , Context.BIND_AUTO_CREATE);

        return super.onStartCommand(intent, flags, startId);
    }
    public static void setPhoneSourceListener(PhoneSourceListener listener) {
		phoneSourceListener = listener;
    }

	/**
	 * Encodes the source info as UTF-8 and wraps a copy of the bytes. With the "mesg" fallback,
	 * this gives 4 bytes with position 0 and limit 4.
	 */
	public ByteBuffer getPhoneInfo(){
		byte bRet[]=null;
        String mesg = getSourceInfo();
        if (TextUtils.isEmpty(mesg)){
    		mesg = "mesg";
    	}
    	byte bT[] = mesg.getBytes(Charset.forName("UTF-8"));
    	bRet = new byte[bT.length ];
        System.arraycopy(bT, 0, bRet,0, bT.length); 
		ByteBuffer bf = ByteBuffer.wrap(bRet);
		return bf;		
	}

    @Override
    public void onDestroy() {

		Log.d(logTag, "onDestroy");
        if(serviceConnection!=null){
			// Releases the binding made in onStartCommand.
			unbindService(serviceConnection);
			Log.d(logTag, "@@USBConnService destroy PhoneSourceActivity");
		}
        super.onDestroy();
    }

}
