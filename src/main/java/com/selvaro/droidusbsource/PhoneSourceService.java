/*
 * Finds one fixed USB accessory, gets the user's permission for it, opens it and wraps the file
 * descriptor in an AoaStreamTransport. Later, onActivityResult builds an AccessoryDisplay session
 * on that transport from the sink data saved by start, then starts both. The bAttached flag,
 * accessory and connection are shared by the start paths, the USB broadcast receiver and
 * disconnect, and bAttached keeps a second open from happening. Progress goes out as int status
 * codes through statusEvent, while errors are posted to the main thread and passed to
 * onConnectError.
 */
package com.selvaro.droidusbsource;

import app.display.AccessoryDisplay;
import app.display.AoaStreamTransport;
import app.display.ServiceStatusListener;

import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

public class PhoneSourceService extends Service implements ServiceStatusListener {

    public static final String VERSION_NAME = "1.3.0";

    public static final int ERROR_PERMISSION_DENIED = 101;
    public static final int ERROR_OPEN_FAILED = 102;
    public static final int ERROR_ACTIVITY_RESULT = 103;
    public static final int ERROR_NO_ACCESSORY = 104;

    public static final String ACTION_ACCESSORY_PERMISSION = "com.selvaro.droidusbsource.ACTION_USB_ACCESSORY_PERMISSION";
    public static final String ACTION_USB_STATE = "android.hardware.usb.action.USB_STATE";
    public final String logTag = PhoneSourceService.class.getSimpleName();
    public UsbEventReceiver usbReceiver = null;
    public UsbManager usbManager;
    /**
     * True only between a successful openAccessory and the next disconnect, and every connect path
     * checks it.
     */
    public boolean bAttached = false;
    public UsbAccessory accessory = null;
    public AoaStreamTransport connection = null;
    public AccessoryDisplay session = null;
    /**
     * Each emit carries a single int status code, so connected receivers must take one int
     * argument.
     */
    public final EventEmitter statusEvent = new EventEmitter(int.class);
    public Handler uiHandler = new Handler(Looper.getMainLooper());
    public ServiceStatusNotifier notifier;
    /**
     * Sink data kept by start and handed to each new AccessoryDisplay in onActivityResult.
     */
    public ByteBuffer data;
    public final IBinder binder = new LocalBinder();


    private void handleIntent(Intent intent) {
        UsbAccessory accessory;
        // An attach intent carries its own accessory, while any other intent falls back to
        // scanning the accessory list. Only that fallback reports ERROR_NO_ACCESSORY when nothing
        // matches.
        if (UsbManager.ACTION_USB_ACCESSORY_ATTACHED.equals(intent.getAction())) {
            accessory = intent.getParcelableExtra(UsbManager.EXTRA_ACCESSORY);
            if (accessory == null || bAttached) {
                return;
            }
        } else {
            accessory = findAccessory();
            if (accessory == null) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onConnectError(ERROR_NO_ACCESSORY);
                    }
                });

                return;
            }

            if (bAttached) {
                return;
            }
        }

        connectAccessory(accessory);
    }

    public void disconnect(boolean notify) {
        Log.d(logTag, "disconnect: Disconnecting from accessory: " + accessory);
        // State is cleared before the transport and session are shut down, so isConnected already
        // returns false while teardown runs.
        bAttached = false;
        accessory = null;
        if (connection != null) {
            connection.close();
            connection = null;
        }

        // The session is stopped through its own transport and marked stopped before it is told
        // the sink is gone.
        if (session != null) {
            AccessoryDisplay s = session;
            s.transport.stopSession(s.sessionType);
            s.heartBeatRunning = true;
            s.stopped = true;
            s.sinkAvailable = true;
            s.handleSinkNotAvailable();
        }

        // onDisconnect runs only when notify is true, but STATUS_DISCONNECTED (6) is emitted on
        // every call, including the quiet call from onDestroy.
        if (notify) {
            onDisconnect();
        }

        statusEvent.emit(ServiceStatusNotifier.STATUS_DISCONNECTED);
    }

    public void start(ByteBuffer sinkData) {
        Log.d(logTag, "start");
        // Stored before connecting because onActivityResult reads it. If start was never called,
        // data stays null and onActivityResult reports ERROR_ACTIVITY_RESULT.
        data = sinkData;

        UsbAccessory accessory = findAccessory();
        if (accessory != null) {
            if (!bAttached) {
                connectAccessory(accessory);
            }
        } else {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    onConnectError(ERROR_NO_ACCESSORY);
                }
            });
        }
    }

    /**
     * Returns the first accessory whose manufacturer and model both equal fixed strings, or null
     * when the list is null or nothing matches.
     */
    private UsbAccessory findAccessory() {
        UsbAccessory[] accessories = usbManager.getAccessoryList();
        if (accessories != null) {
            // 遍历查找指定的配件
            for (UsbAccessory acc : accessories) {
                if ("SelvaRo".equals(acc.getManufacturer()) &&
                        "SelvaRo USB Display".equals(acc.getModel())) {
                    return acc;
                }
            }
        }
        return null;
    }

    private void connectAccessory(UsbAccessory accessory) {
        Log.d(logTag, "connect: ");

        // A previous link is torn down with notify set, so onDisconnect fires before the
        // reconnect.
        if (bAttached) {
            disconnect(true);
        }

        // Without permission the method stops here. The permission broadcast later reaches
        // UsbEventReceiver, which calls connectIfIdle with the same accessory.
        if (!usbManager.hasPermission(accessory)) {

            Log.d(logTag, "connect: Prompting the user for access to the accessory.");
            requestUsbPermission(accessory);
            return;
        }
        Log.d(logTag, "connect: open openAccessory");


        ParcelFileDescriptor accessoryDescriptor = usbManager.openAccessory(accessory);
        if (accessoryDescriptor == null) {
            Log.e(logTag, "connect: Could not obtain accessory connection.");

            uiHandler.post(new Runnable() {
                public void run() {
                    onConnectError(ERROR_OPEN_FAILED);
                }
            });
            return;
        }

        // Reached only with an open descriptor. It emits STATUS_ACCESSORY_OPEN (0), but streaming
        // waits for onActivityResult.
        bAttached = true;
        this.accessory = accessory;
        connection = new AoaStreamTransport(getApplicationContext(), accessoryDescriptor);
        statusEvent.emit(ServiceStatusNotifier.STATUS_ACCESSORY_OPEN);
    }

    private void onAccessoryDetached() {
        Log.d(logTag, "onAccessoryDetached: ");
        disconnect(true);
    }

    /**
     * Does nothing while a link is open, whereas connectAccessory would tear the link down first.
     */
    private void connectIfIdle(UsbAccessory acc) {
        if (!bAttached) {
            connectAccessory(acc);
        }
    }

    /**
     * A USB_STATE intent whose connected extra is false triggers a detach. Intents that carry an
     * accessory are then sent on by action: attach and granted permission both connect only when
     * idle, detach disconnects with notify, and denied permission is posted as
     * ERROR_PERMISSION_DENIED.
     */
    class UsbEventReceiver extends BroadcastReceiver {

        public UsbEventReceiver() {
        }

        public void onReceive(Context context, Intent intent) {
            UsbAccessory accessory = intent.getParcelableExtra(UsbManager.EXTRA_ACCESSORY);

            if (intent.getAction().equals(ACTION_USB_STATE)) {
                boolean isConnected = intent.getExtras().getBoolean("connected");
                if (!isConnected) {
                    onAccessoryDetached();
                }
            }

            if (accessory != null) {
                String action = intent.getAction();
                if (action.equals(UsbManager.ACTION_USB_ACCESSORY_ATTACHED))
                {
                    connectIfIdle(accessory);
                } else if (action.equals(UsbManager.ACTION_USB_ACCESSORY_DETACHED)) {
                    onAccessoryDetached();
                } else if (action.equals(ACTION_ACCESSORY_PERMISSION))
                {
                    boolean permissionGranted = intent.getBooleanExtra(
                            UsbManager.EXTRA_PERMISSION_GRANTED, false);
                    if (permissionGranted) {
                        connectIfIdle(accessory);

                    } else {
                        Log.e(logTag, "onReceive: Accessory permission denied: " + accessory);


                        uiHandler.post(new Runnable() {
                            public void run() {
                                onConnectError(ERROR_PERMISSION_DENIED);
                            }
                        });
                    }
                }
            }
        }
    }

    private void requestUsbPermission(UsbAccessory accessory) {
        // setPackage makes the broadcast explicit to this app, so the non-exported receiver gets
        // it.
        Intent permissionIntent = new Intent(ACTION_ACCESSORY_PERMISSION);
        permissionIntent.setPackage(getPackageName());

        int piFlags = PendingIntent.FLAG_ONE_SHOT;
        // From Android 12 a PendingIntent must state its mutability. It has to be mutable so the
        // system can add the grant result and accessory extras.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            piFlags |= PendingIntent.FLAG_MUTABLE;
        }
        PendingIntent pi = PendingIntent.getBroadcast(this, 0,
                permissionIntent, piFlags);


        usbManager.requestPermission(accessory, pi);

    }

    public void disconnect() {
        disconnect(false);
    }

    public String getExtMsg() {
        return null;
    }

    /**
     * getExtMsg returns null here, so unless it is overridden the payload is the four UTF-8 bytes
     * of "mesg".
     */
    public ByteBuffer getPhoneInfo() {
        String extMsg = getExtMsg();
        if (TextUtils.isEmpty(extMsg))
            extMsg = "mesg";
        return ByteBuffer.wrap(extMsg.getBytes(Charset.forName("UTF-8")));
    }

    public boolean hasAccessoryPermission() {
        UsbAccessory acc = findAccessory();
        if (acc != null) {
            return usbManager.hasPermission(acc);
        }
        return false;
    }

    public boolean isConnected() {
        return bAttached;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // Rewinds the shared buffer so each new session reads the sink data from its start.
            this.data.position(0);
            session = new AccessoryDisplay(this, connection, resultCode, data, this.data);
            session.start();
            connection.start();
        } catch (Throwable e) {
            uiHandler.post(new Runnable() {
                public void run() {
                    onConnectError(ERROR_ACTIVITY_RESULT);
                }
            });
        }
    }

    public IBinder onBind(Intent intent) {
        Log.d(logTag, "onBinds");
        return this.binder;
    }

    public void onConnectError(int code) {
    }

    public void onCreate() {
        this.usbManager = ((UsbManager) getSystemService(Context.USB_SERVICE));
        this.notifier = new ServiceStatusNotifier(this);
        // Registers this service as the listener, so service-status broadcasts reach
        // onServiceStatusEvent and are emitted again on statusEvent.
        this.notifier.register(this);
        IntentFilter filter = new IntentFilter();
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(UsbManager.ACTION_USB_ACCESSORY_DETACHED);
        filter.addAction(ACTION_ACCESSORY_PERMISSION);
        filter.addAction(ACTION_USB_STATE);
        this.usbReceiver = new UsbEventReceiver();
        // From Android 13 the receiver is registered as not exported, so other apps cannot deliver
        // to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(this.usbReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(this.usbReceiver, filter);
        }
    }

    public void onDestroy() {
        Log.d(logTag, "onDestroy");
        // Uses the quiet variant so onDisconnect is not called during destruction. Both receivers
        // are unregistered afterwards.
        if (bAttached) {
            disconnect(false);
        }
        super.onDestroy();
        this.notifier.unregister();
        unregisterReceiver(this.usbReceiver);
    }

    public void onDisconnect() {
    }

    public void onServiceStatusEvent(int resume) {
        Log.d(logTag, "onServiceStatusEvent: " + resume);
        statusEvent.emit(resume);
    }


    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(logTag, "onStartCommand");
        handleIntent(intent);
        // If the system kills the service, this return value makes it restart the service with the
        // last intent, so handleIntent runs again.
        return START_REDELIVER_INTENT;
    }

    public boolean onUnbind(Intent intent) {
        Log.d(logTag, "onUnbind");
        super.onUnbind(intent);
        // Returning true makes the system call onRebind when a client binds again.
        return true;
    }

    /**
     * Does nothing when no matching accessory is present. Otherwise the outcome arrives later
     * through the permission broadcast.
     */
    public void requestAccessoryPermission() {
        UsbAccessory accessory = findAccessory();
        if (accessory != null) {
            requestUsbPermission(accessory);
        }
    }

    /**
     * Binder for binding the service to the application.
     */
    public class LocalBinder extends Binder {
        public PhoneSourceService getService() {
            return PhoneSourceService.this;
        }
    }
}
