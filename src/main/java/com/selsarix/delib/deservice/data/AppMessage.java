package com.selsarix.delib.deservice.data;

import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.UUID;

/**
 * App-store message on the "tianci_appstore" session: {"id":UUID,"params":...} from the phone;
 * replies carry the same "id" and a "result" (kept here as its JSON text).
 */
public class AppMessage {

    public String id = UUID.randomUUID().toString();
    public Object params;
    public String result;

    public AppMessage() {
    }

    /** Parses a reply; missing keys leave the fields at their defaults (result null). */
    public AppMessage(String json) {
        try {
            JSONObject object = new JSONObject(json);
            id = object.optString("id", id);
            Object r = object.opt("result");
            if (r != null && r != JSONObject.NULL) {
                result = r.toString();
            }
            Object p = object.opt("params");
            if (p != null && p != JSONObject.NULL) {
                params = p.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    public static class Objects {

        public static class AppInfo {
            public String appName = "";
            public String pkgName = "";
            public String mainActivity = "";
            public String versionName = "";
            public int versionCode = 0;
            public String apkPath = "";
            public String extra = "";
            public boolean isSystemApp = false;

            @Override
            public String toString() {
                return new Gson().toJson(this);
            }
        }

        public static class ApkInfo {
            public String path;
        }
    }

    public static class Params {

        /** Params that can travel on their own as an AppMessage's "params". */
        public static class BaseParams {
            public AppMessage toAppMessage() {
                AppMessage message = new AppMessage();
                message.params = this;
                return message;
            }
        }

        public static class CommonAppParams extends BaseParams {
            public String pkgname;

            public CommonAppParams() {
            }

            public CommonAppParams(String pkgname) {
                this.pkgname = pkgname;
            }
        }

        public static class DownloadSkyAppParams extends BaseParams {
            public String appid;
            public String extra;
        }

        public static class GetApkInfoParams extends BaseParams {
            public String appid;
            public String extra;
        }
    }

    public static class Result {

        /** status: 0 not on the TV, 1 installed, 2 downloading (the app-list adapters' STATUS_*). */
        public static class GetAppStatusResult {
            public Objects.AppInfo appinfo;
            public int status;
            public int downloadStatus;

            public boolean isInstalled() {
                return status == 1;
            }

            public int getDownloadStatus() {
                return status == 2 && downloadStatus <= 0 ? 1 : downloadStatus;
            }

            @Override
            public String toString() {
                return new Gson().toJson(this);
            }
        }

        public static class TvInfoResult {
            public String channel;
            public String version;
        }

        public static class DownloadSkyAppResult {
            public String appid;
        }
    }
}
