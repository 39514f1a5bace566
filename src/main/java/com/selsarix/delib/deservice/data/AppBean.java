/*
 * Groups plain public-field holders for apps, download tasks, download progress and install or
 * uninstall events, plus two static helpers that turn JSON text into these types. The install and
 * uninstall event holders and DownloadTask each convert themselves into an AppMessage object by
 * copying a few of their fields into a freshly created instance. Nested types are static except
 * ProcessInfo and DownloadError, which can only be created through an enclosing AppBean instance.
 * The holders share no state.
 */
package com.selsarix.delib.deservice.data;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class AppBean {
    public static class DownloadAppResult {
        public String pkgName;
        public String apkPath;
        public String appid;
        public String appname;
    }

    public static class AppInfo {
        /**
         * Bit for the flag field; test it with (flag & FLAG_MASK_CHILD_LOCK) != 0. For example,
         * flag 3 gives 3 & 1 = 1, so the bit is set.
         */
        public static final int FLAG_MASK_CHILD_LOCK = 0x00000001;
        public String appName = "";
        public String pkgName = "";
        public String mainActivity = "";
        public String versionName = "";
        public int versionCode = 0;
        public String apkPath = "";
        public int minSdkVersion = 0;
        public int usedTimes = 0;
        public long firstInstallTime = 0L;
        public long size = 0L;
        public boolean isSystemApp = false;
        public boolean hasUpdate = false;
        public int flag = 0;
    }

    public static class MobileApkInfo {
        public String name = "";
        public String path = "";
        public String extra = "";
    }

    public static class DownloadTask {
        public String ID = null;
        public String createtime = null;
        public String title = "";
        public String url = "";
        public String filename = "";
        public String savepath = "";
        public String extra = "";
        public String info = "";

        /**
         * Only ID is carried over, as appid; title, url and the other task fields are not part of
         * the result.
         */
        public AppMessage.Result.DownloadSkyAppResult toDownloadSkyAppResult() {
            AppMessage.Result.DownloadSkyAppResult result = new AppMessage.Result.DownloadSkyAppResult();
            result.appid = ID;
            return result;
        }
    }

    public static class onError {
        /**
         * DownloadError is non-static, so building one in code needs an enclosing AppBean, as in
         * bean.new DownloadError().
         */
        public DownloadError error;
        public DownloadTask task;
    }

    public static class OnProcessInfo {
        public String appid;
        public String pkgName;
        public long current = 0;
        public long length = 0;
        public float speed = 0;

        /**
         * Divides current by length as a float, scales by 100 and clamps the result to 0..100, so
         * current 512 and length 2048 give 25. With length 0 nothing is thrown: current 0 gives
         * NaN, which casts to 0. Current above 0 gives Infinity, which casts to Integer.MAX_VALUE
         * and is clamped to 100.
         */
        public int getPercent() {
            int pecent = (int) (current / (float) length * 100);
            return Math.max(0, Math.min(pecent, 100));
        }
    }

    /**
     * Non-static, so it needs an enclosing AppBean; unlike OnProcessInfo, percent is a stored
     * field rather than computed from current and length.
     */
    public class ProcessInfo {
        public long current = 0;
        public long length = 0;
        public float speed = 0;
        public int percent = 0;
    }

    public static class PageInfo {
        public String total;
        public String page;
    }

    public static class GetAppStatus {
        public String pkgName;
    }

    public static class GetInstalled {
        public String path;
        public String appId;
        public String appName;
        public String pkgName;
        public String apkPath;
        public int versionCode;
        public int flag;
        public boolean hasUpdate;
        public boolean isSystemApp;
        public int status;
        public int progress;
        public String iconUrl;
        public int usedTimes;
        public String mainActivity;

        public boolean fromPause = false;
    }

    public static class GetVerson {
        public int versionCode;
    }

    public class DownloadError {
        public static final int ERRCODE = -5000;
        public static final int ERRCODE_NO_DISK_SPACE = -5001;

        public int errcode = 0;
        public String error = "";
    }

    public static class OnInstallstart {
        public String pkgname;
        public String apkfile;

        /**
         * Copies only the package name and APK path; the other AppInfo fields keep whatever the
         * AppMessage constructor gives them.
         */
        public AppMessage.Objects.AppInfo toAppInfo() {
            AppMessage.Objects.AppInfo info = new AppMessage.Objects.AppInfo();
            info.pkgName = pkgname;
            info.apkPath = apkfile;
            return info;
        }
    }

    public static class OnInstalled {
        public String pkgname;
        public String apkfile;
        public boolean success;
        public String extra;
        public String appname;

        public OnInstalled() {
        }

        public OnInstalled(String _pkgname, String _apkfile, boolean _success, String _extra, String _appname) {
            pkgname = _pkgname;
            apkfile = _apkfile;
            success = _success;
            extra = _extra;
            appname = _appname;
        }

        /**
         * Maps pkgname, appname, apkfile and extra. The success flag is not copied, so a listener
         * that needs it must keep the OnInstalled itself.
         */
        public AppMessage.Objects.AppInfo toAppInfo() {
            AppMessage.Objects.AppInfo info = new AppMessage.Objects.AppInfo();
            info.pkgName = pkgname;
            info.appName = appname;
            info.apkPath = apkfile;
            info.extra = extra;
            return info;
        }
    }

    public static class OnUnInstallStart {
        public String pkgname;

        public OnUnInstallStart() {
        }

        public OnUnInstallStart(String _pkgname) {
            pkgname = _pkgname;
        }

        public AppMessage.Objects.AppInfo toAppInfo() {
            AppMessage.Objects.AppInfo info = new AppMessage.Objects.AppInfo();
            info.pkgName = pkgname;

            return info;
        }
    }

    public static class OnUnInstalled {
        public String pkgname;
        public boolean success;
        public String extra;

        public OnUnInstalled() {
        }

        public OnUnInstalled(String _pkgname, boolean _success, String _extra) {
            pkgname = _pkgname;
            success = _success;
            extra = _extra;
        }

        /**
         * Only the package name is copied; success and extra are dropped.
         */
        public AppMessage.Objects.AppInfo toAppInfo() {
            AppMessage.Objects.AppInfo info = new AppMessage.Objects.AppInfo();
            info.pkgName = pkgname;

            return info;
        }
    }

    /**
     * Builds the List-of-clazz type at runtime with TypeToken.getParameterized, because List<T>
     * has no class literal after erasure. Without it, Gson would produce maps instead of clazz
     * objects. For example, [{"pkgName":"a"}] with AppInfo gives one AppInfo whose pkgName is a.
     * Any exception is printed and leaves the result null.
     */
    public static <T> List<T> getArray(String json, Class<T> clazz) {
        List<T> array = null;
        Gson gson;
        try {
            gson = new Gson();
            Type type = TypeToken.getParameterized(List.class, clazz).getType();
            array = gson.fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return array;
    }

    /**
     * Delegates to BaseData.load. Any exception it throws is printed and turned into a null
     * result, so callers must check for null.
     */
    public static <T> T getObject(String json, Class<T> clazz) {
        T obj = null;
        try {
            obj = BaseData.load(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }
}
