/*
 * Gathers build, app, network, screen, telephony and location values into one shared object
 * created on first use, whose public fields callers read directly. getInstance builds it: the
 * constructor copies static Build values, then initBase adds version, Wi-Fi MAC, user id, screen
 * size and android id. Telephony and location fields keep their defaults until a caller runs
 * getPhoneInfo or getLocationInfo with a context. Coordinates may also arrive later through the
 * registered listener, which writes the same fields.
 */
package com.selsarix.tvpi.data.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import androidx.core.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import com.selsarix.tvpi.base.MyApplication;
import com.selsarix.tvpi.library.base.Logger2;
import com.selsarix.tvpi.data.user.UserInfoCenter;

public class DeviceInfo {
    private static String TAG = "DeviceInfo";

    private static DeviceInfo sInstance;
    public String imei;
    public String imsi;
    public String tel;
    public String iccid;
    public String wifiMac;
    public String model;
    public String brand;
    public String mobileDevice;
    public String manufacturer;
    public String sdk;
    public int sdkInt;
    public String release;
    public String display;
    public String versionName;
    public int versionCode;
    public int buildVersion;
    public String channel;
    public String umengChannel;
    public int screenHeight;//屏幕高度
    public int screenWidth;//屏幕宽度
    public boolean isTablet;//是否是平板
    public String umengDeviceToken;//友盟推送DeviceToken
    public String phoneTypeName;
    /**
     * Both coordinates stay 0.0 until a cached fix is read or the listener gets an update, so 0.0
     * also means no location yet.
     */
    public double latitude = 0.0;//纬度
    public double longitude = 0.0;//经度
    public String userId;
    public String androidId;//设备的android Id
    /**
     * Assigned by getLatitudeAndLongtitude; the listener uses it to unregister, which works
     * because the listener is only registered after this field is set.
     */
    public LocationManager locationManager;

    /**
     * Reads only static Build constants, so no context is needed here; the fields that need a
     * context are filled by initBase.
     */
    private DeviceInfo() {
        Log.d(TAG, "DeviceInfo");

        model = android.os.Build.MODEL;
        brand = android.os.Build.BRAND;
        mobileDevice = android.os.Build.DEVICE;
        manufacturer = android.os.Build.MANUFACTURER;
        display = android.os.Build.DISPLAY;
        sdk = android.os.Build.VERSION.SDK;
        sdkInt = android.os.Build.VERSION.SDK_INT;
        release = android.os.Build.VERSION.RELEASE;
        channel = "";
        umengChannel = "";
    }

    /**
     * The application context must be available before the first call, because initBase reads
     * services through it and also triggers UserInfoCenter.getInstance. sInstance is assigned
     * before initBase runs, so if initBase throws, later calls return the partly filled object
     * without running initBase again.
     */
    public static DeviceInfo getInstance() {
        if (sInstance == null) {
            sInstance = new DeviceInfo();
            sInstance.initBase(MyApplication.getContext());
        }
        return sInstance;
    }

    /**
     * Overwrites imei, tel, imsi, iccid, isTablet and phoneTypeName each time it runs; nothing in
     * this class calls it automatically.
     */
    public void getPhoneInfo(Context ctx) {
        Logger2.d(TAG, "start getPhoneInfo....");
        PackageManager pm = ctx.getPackageManager();
        try {

            // A NameNotFoundException from this lookup jumps to the catch and skips every
            // telephony read below.
            pm.getPackageInfo(ctx.getPackageName(), 0);
            TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            imei = tm.getDeviceId();
            tel = tm.getLine1Number();
            imsi = tm.getSubscriberId();
            iccid = tm.getSimSerialNumber();
            isTablet = isTablet(ctx);
            int phoneType = tm.getPhoneType();
            // Maps the platform phone type to a label; any other value, such as PHONE_TYPE_NONE,
            // gives "NONE".
            if (TelephonyManager.PHONE_TYPE_GSM == phoneType) {
                phoneTypeName = "GSM";
            } else if (TelephonyManager.PHONE_TYPE_CDMA == phoneType) {
                phoneTypeName = "CDMA";
            } else if (TelephonyManager.PHONE_TYPE_SIP == phoneType) {
                phoneTypeName = "SIP";
            } else {
                phoneTypeName = "NONE";
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Logger2.d(TAG, "end getPhoneInfo....");
    }

    /**
     * Any exception from the lookup is logged and not passed to the caller, so the coordinates
     * simply keep their previous values.
     */
    public void getLocationInfo(Context ctx) {
        Logger2.d(TAG, "start getLocationInfo....");
        try {
            getLatitudeAndLongtitude(ctx);
        } catch (Exception e) {
            Log.e(TAG,"getLatitudeAndLongtitude.Exception:\n"+e.toString());
        }
        Logger2.d(TAG, "end getLocationInfo....");
    }

    /**
     * Runs in two independent steps: a NameNotFoundException in the first skips version, MAC, user
     * id, screen size and logging, yet the android id is still read.
     */
    private void initBase(Context ctx) {
        Logger2.d(TAG, "start initBase...");
        PackageManager pm = ctx.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), 0);
            versionName = pi.versionName;
            versionCode = pi.versionCode;


            WifiManager wifi = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            wifiMac = info.getMacAddress();
            // The user id is copied once, when the object is built, and later logins do not
            // refresh it in this class.
            userId =  UserInfoCenter.getInstance().getUserId();
            WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);// 获取屏幕像素
            screenHeight = wm.getDefaultDisplay().getHeight();
            screenWidth = wm.getDefaultDisplay().getWidth();

            // Logs before getPhoneInfo and getLocationInfo have run, so on this path telephony
            // fields print null and coordinates print 0.0.
            printDeviceInfo();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        try{
            androidId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        }catch (Exception e){
        }
        // A failed or empty lookup yields the placeholder "NoAndroidId", so androidId is not empty
        // once this step is reached.
        if(TextUtils.isEmpty(androidId)){
            androidId = "NoAndroidId";
        }
        Logger2.d(TAG, "end initBase...");
    }

    public void printDeviceInfo() {
        Logger2.d(TAG, "versionName: " + versionName);
        Logger2.d(TAG, "versionCode: " + versionCode);
        Logger2.d(TAG, "buildVersion: " + buildVersion);
        Logger2.d(TAG, "channel: " + channel);
        Logger2.d(TAG, "umengChannel: " + umengChannel);
        Logger2.d(TAG, "imei: " + imei);
        Logger2.d(TAG, "唯一的用户ID IMSI: " + imsi);
        Logger2.d(TAG, "唯一的取出iccid : " + iccid);
        Logger2.d(TAG, "tel: " + tel);
        Logger2.d(TAG, "wifiMac: " + wifiMac);
        Logger2.d(TAG, "model: " + model);
        Logger2.d(TAG, "brand: " + brand);
        Logger2.d(TAG, "mobileDevice: " + mobileDevice);
        Logger2.d(TAG, "manufacturer: " + manufacturer);
        Logger2.d(TAG, "sdk: " + sdk);
        Logger2.d(TAG, "sdkInt: " + sdkInt);
        Logger2.d(TAG, "release: " + release);
        Logger2.d(TAG, "display: " + display);
        Logger2.d(TAG, "经度: " + latitude);
        Logger2.d(TAG, "纬度: " + longitude);
        Logger2.d(TAG, "用户id: " + userId);
        Logger2.d(TAG, "友盟token: " + umengDeviceToken);
        Logger2.d(TAG, "是否平板: " + isTablet);
        Logger2.d(TAG, "手机制式类型: " + phoneTypeName);
        Logger2.d(TAG, "屏幕高度: " + screenHeight);
        Logger2.d(TAG, "屏幕宽度: " + screenWidth);

    }

    /**
     * Picks a provider in the order GPS, then network, then passive, and reads its cached fix.
     * With no cached fix, it registers the listener for updates at most every 3000 ms or every 1 m
     * of movement.
     */
    public void getLatitudeAndLongtitude(Context ctx) {
        String locationProvider;
        locationManager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
        if(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
            //如果是GPS

            locationProvider = LocationManager.GPS_PROVIDER;
        }else if(locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)){
            //如果是Network

            locationProvider = LocationManager.NETWORK_PROVIDER;
        }else{
            //没有可用的位置提供器
            locationProvider = LocationManager.PASSIVE_PROVIDER;
        }
        // Returns early only when both fine and coarse location are denied; holding either one
        // lets the lookup continue.
        if (ActivityCompat.checkSelfPermission( ctx, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission( ctx , android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED ) {
            return;
        }
        Location location = locationManager.getLastKnownLocation(locationProvider);
        if(location!=null){
            //不为空,显示地理位置经纬度
            latitude = location.getLatitude();
            // A cached fix is used as it is, with no age check, and no listener is registered in
            // that case.
            longitude = location.getLongitude();

        }else{
            //为空
            locationManager.requestLocationUpdates(locationProvider, 3000, 1, locationListener);
        }
    }
    // 创建监听
    LocationListener locationListener = new LocationListener() {
        // 设备的位置信息发生变化的回调函数 经度 纬度  海拔
        @Override
        public void onLocationChanged(Location location) {
            // 更新当前的位置信息
            latitude = location.getLatitude();
            // Both coordinates come from the first callback, after which the listener removes
            // itself, so each registration takes only one update.
            longitude = location.getLongitude();
            // 移除定位监听
            locationManager.removeUpdates(locationListener);
        }

        // 获取位置提供器的状态发生变化时
        @Override
        public void onStatusChanged(String provider, int status, Bundle arg2) {

        }
        // 用户打开了位置提供器的时候调用
        @Override
        public void onProviderEnabled(String provider) {

        }
        // 用户关闭了位置提供器的时候调用
        @Override
        public void onProviderDisabled(String provider) {

        }
    };

    /**
     * 是否平板
     */
    public static boolean isTablet(Context context) {
        // Masks screenLayout down to its size class: LARGE and XLARGE count as a tablet, while
        // SMALL, NORMAL and an undefined size (0) do not.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
