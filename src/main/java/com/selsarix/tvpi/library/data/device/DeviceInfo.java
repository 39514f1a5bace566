/*
 * Builds one shared, lazily created record of device and app facts. The constructor copies Build
 * constants, then getInstance runs initBase with the application context to add the package
 * version, Wi-Fi MAC, user id, screen size and Android id. Telephony fields and coordinates stay
 * null or 0.0 until a caller runs getPhoneInfo or getLocationInfo. A location may also arrive
 * later through locationListener, which stores the first fix it gets and then unregisters itself.
 * Every field is public and mutable, and all callers share the one instance.
 */
package com.selsarix.tvpi.library.data.device;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.selsarix.tvpi.library.base.BaseApplication;
import com.selsarix.tvpi.library.base.Logger2;
import com.selsarix.tvpi.library.data.user.UserInfoCenter;

import java.util.UUID;

/**
 * 本类用于获取智能终端设备的相关信息和状态
 */
public class DeviceInfo {

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static DeviceInfo sInstance = null;
    private static String TAG = "DeviceInfo";


    public String versionName; // 版本名
    public int versionCode; // 版本号
    public String channel; // 渠道
    public String umengChannel; // 友盟渠道

    public String imei; // imei
    public String imsi; // IMSI
    public String iccid; // 唯一的取出iccid
    public String tel; // 电话号码
    public String wifiMac; // wifi mac
    public String userId;// 用户id

    public String model; // 设备型号
    public String brand; // 手机品牌
    public String mobileDevice; // 设备驱动名称
    public String manufacturer; // 设备制造商

    public String sdk; // 手机sdk版本
    public int sdkInt;
    public String androidId;
    public String release; // 版本

    /**
     * Stays 0.0 until getLatitudeAndLongtitude finds a last known location or locationListener
     * receives a fix.
     */
    public double latitude = 0.00; // 纬度 y
    public double longitude = 0.00; // 经度 x

    public boolean isTablet; // 是否为平板
    public String display; // 显示id
    public String phoneTypeName; // 手机制式类型

    public int screenHeight;   //屏幕高度

    public int screenWidth;   //屏幕宽度

    public int buildVersion; // 程序内部版本

    public String umengDeviceToken; // 友盟的deviceToken

    /**
     * Assigned by getLatitudeAndLongtitude before any listener is registered, so locationListener
     * can use it to unregister.
     */
    public LocationManager locationManager;

    /**
     * 构造方法(私有化)
     */
    private DeviceInfo() {
        super();
        // Both channels start as empty strings rather than null, and nothing in this class fills
        // them.
        channel = "";
        umengChannel = "";
        // Build values are fixed for the device, so reading them once at construction is enough.
        model = android.os.Build.MODEL; // 设备型号
        brand = android.os.Build.BRAND; // 手机品牌
        mobileDevice = android.os.Build.DEVICE; // 设备驱动名称
        manufacturer = android.os.Build.MANUFACTURER; // 设备制造商
        sdk = android.os.Build.VERSION.SDK; // 手机sdk版本
        sdkInt = android.os.Build.VERSION.SDK_INT;
        release = android.os.Build.VERSION.RELEASE;
        display = android.os.Build.DISPLAY;
        Log.d(TAG, "DeviceInfo");
    }

    /**
     * 获取实例
     *
     * @return 单例对象
     */
    public static DeviceInfo getInstance() {

        // initBase runs only when the instance is created, so values it captures, such as userId
        // and screen size, are not refreshed on later calls.
        if (null == sInstance) {

            sInstance = new DeviceInfo();
            // Uses the application context from BaseApplication, so that context must be available
            // before the first call.
            sInstance.initBase(BaseApplication.getContext());
        }
        return sInstance;
    }

    /***
     *
     *
     * @return 返回唯一id
     */
    public static String getUniquePsuedoID() {

        // 由设备信息各字段长度拼出的短id
        String m_szDevIDShort = "35"
                + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10)
                + (Build.CPU_ABI.length() % 10)
                + (Build.DEVICE.length() % 10)
                + (Build.DISPLAY.length() % 10)
                + (Build.HOST.length() % 10) + (Build.ID.length() % 10)
                + (Build.MANUFACTURER.length() % 10)
                + (Build.MODEL.length() % 10)
                + (Build.PRODUCT.length() % 10)
                + (Build.TAGS.length() % 10)
                + (Build.TYPE.length() % 10)
                + (Build.USER.length() % 10); // 13 digits

        // SERIAL is read by reflection. Any failure, including a null field value, falls through
        // to the catch block, which puts the literal "serial" in its place.
        String serial = null;
        try {
            serial = android.os.Build.class.getField("SERIAL").get(null)
                    .toString();

            // The 15-character short id's hash becomes the UUID's high 64 bits and the serial's
            // hash its low 64 bits. Each int hash is sign-extended to a long. The result depends
            // only on Build values, so the same device gives the same id on every call.
            return new UUID(m_szDevIDShort.hashCode(), serial.hashCode())
                    .toString();
        } catch (Exception e) {
            e.printStackTrace();
            serial = "serial";
        }

        return new UUID(m_szDevIDShort.hashCode(), serial.hashCode())
                .toString();
    }

    /**
     * 获取设备信息
     *
     * @param context 上下文
     */
    private void initBase(Context context) {
        Logger2.debug(TAG, "start initBase...");
        // Only NameNotFoundException is caught here. If it is thrown, wifiMac, userId, the screen
        // size and the log dump are all skipped.
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
            versionCode = info.versionCode;

            // 取当前手机的mac
            WifiManager wifi = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
            wifiMac = wifi.getConnectionInfo().getMacAddress();


            // Takes the user id as it stands when the singleton is created.
            userId = UserInfoCenter.getInstance().getSelsarixUserInfo().userId;

            // 取当前手机的显示分辩率,分为高宽
            WindowManager wm = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);

            // Height and width come from the default display at init time, in pixels. A later
            // rotation does not update them.
            screenHeight = wm.getDefaultDisplay().getHeight();

            screenWidth = wm.getDefaultDisplay().getWidth();

            // Logs at this point, so imei, location, isTablet and phoneTypeName still show their
            // defaults.
            printDeviceInfo();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Kept in a separate try so that a failure above does not skip the Android id. Any
        // exception here is swallowed.
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
        }

        // Covers both null and an empty string, so androidId is never empty once init finishes.
        if (TextUtils.isEmpty(androidId)) {
            androidId = "NoAndroidId";
        }


        Logger2.debug(TAG, "end initBase...");

    }

    /***
     * 判断当前设备是手机还是平板
     *
     * @param context 上下文
     * @return 平板返回 True，手机返回 False
     */
    public static boolean isTablet(Context context) {

        // The masked size bucket rises from SMALL through NORMAL and LARGE to XLARGE, so LARGE and
        // XLARGE screens both count as tablets.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * 获取到location
     */
    public void getLatitudeAndLongtitude(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Prefers GPS, then network, then passive. For example, with GPS off and network location
        // on, the network provider is used.
        String provider = LocationManager.GPS_PROVIDER;
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                provider = LocationManager.NETWORK_PROVIDER;
            } else {
                provider = LocationManager.PASSIVE_PROVIDER;
            }
        }
        // Returns without touching the coordinates only when neither permission is granted; either
        // fine or coarse alone is enough to continue.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // A cached fix is used at once. Without one, updates are requested at most every 3000 ms
        // or 1 metre, and the listener fills the coordinates later.
        Location location = locationManager.getLastKnownLocation(provider);

        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        } else {
            // This overload delivers callbacks on the calling thread's Looper. A thread without a
            // Looper throws, and getLocationInfo catches and logs that.
            locationManager.requestLocationUpdates(provider, 3000, 1, locationListener);
        }
    }

    /**
     * A one-shot listener: it stores the first fix it receives and then stops further updates.
     */
    LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();

            locationManager.removeUpdates(locationListener);
        }

        // Status and provider changes are ignored; only an actual location matters here.
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    };

    /**
     * 获取定位信息
     *
     * @param context
     */
    public void getLocationInfo(Context context) {
        Logger2.debug(TAG, "start getLocationInfo....");

        // Catches every exception so that a location failure is logged and never reaches the
        // caller.
        try {
            getLatitudeAndLongtitude(context);
        } catch (Exception e) {
            Log.e(TAG, "getLatitudeAndLongtitude.Exception:\n" + e.toString());
        }
        Logger2.debug(TAG, "end getLocationInfo....");
    }

    /**
     * 获取手机的信息
     *
     * @param context 上下文
     */
    @SuppressLint("MissingPermission")
    public void getPhoneInfo(Context context) {
        Logger2.debug(TAG, "start getPhoneInfo....");
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(context.getPackageName(), 0);


            // 取当前手机的IMEI（国际移动设备身份码）
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // These telephony getters need the phone-state permission. On SecurityException,
            // values already assigned are kept and the remaining fields stay unset.
            imei = tm.getDeviceId();

            tel = tm.getLine1Number();

            // 唯一的用户ID
            imsi = tm.getSubscriberId();

            // 取出ICCID(integrate circult card identity)
            iccid = tm.getSimSerialNumber();

            // isTablet is only set here, so it reads false until getPhoneInfo has run.
            isTablet = isTablet(context);
            // Any phone type other than CDMA, GSM or SIP, such as PHONE_TYPE_NONE, is labelled
            // "NONE".
            if (TelephonyManager.PHONE_TYPE_CDMA == tm.getPhoneType()) {

                phoneTypeName = "CDMA";

            } else if (TelephonyManager.PHONE_TYPE_GSM == tm.getPhoneType()) {

                phoneTypeName = "GSM";
            } else if (TelephonyManager.PHONE_TYPE_SIP == tm.getPhoneType()) {

                phoneTypeName = "SIP";
            } else {
                phoneTypeName = "NONE";
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        Logger2.debug(TAG, "end getPhoneInfo....");
    }

    /**
     * 打印设备信息
     */
    public void printDeviceInfo() {
        // Logs current values only. Fields that have not been filled print as null, 0, 0.0 or
        // false.
        Logger2.debug(TAG, "versionName: " + versionName);
        Logger2.debug(TAG, "versionCode: " + versionCode);
        Logger2.debug(TAG, "buildVersion: " + buildVersion);
        Logger2.debug(TAG, "channel: " + channel);
        Logger2.debug(TAG, "umengChannel: " + umengChannel);

        Logger2.debug(TAG, "imei: " + imei);
        Logger2.debug(TAG, "唯一的用户ID IMSI: " + imsi);
        Logger2.debug(TAG, "唯一的取出iccid : " + iccid);
        Logger2.debug(TAG, "tel: " + tel);
        Logger2.debug(TAG, "wifiMac: " + wifiMac);

        Logger2.debug(TAG, "model: " + model);
        Logger2.debug(TAG, "brand: " + brand);
        Logger2.debug(TAG, "mobileDevice: " + mobileDevice);
        Logger2.debug(TAG, "manufacturer: " + manufacturer);
        Logger2.debug(TAG, "sdk: " + sdk);
        Logger2.debug(TAG, "sdkInt: " + sdkInt);
        Logger2.debug(TAG, "release: " + release);
        Logger2.debug(TAG, "display: " + display);

        Logger2.debug(TAG, "经度: " + longitude);
        Logger2.debug(TAG, "纬度: " + latitude);

        Logger2.debug(TAG, "用户id: " + userId);
        Logger2.debug(TAG, "友盟token: " + umengDeviceToken);


        Logger2.debug(TAG, "是否平板: " + isTablet);

        Logger2.debug(TAG, "手机制式类型: " + phoneTypeName);
        Logger2.debug(TAG, "屏幕高度: " + screenHeight);
        Logger2.debug(TAG, "屏幕宽度: " + screenWidth);

    }


}
