/*
 * Builds and sends intents that launch or control external music, live-TV, video and calling apps,
 * and removes their entries from the recent-task list through ActivityManager. ThirdAppType is the
 * shared key: checkApkExist and go2ApkDetailPage map it to a package name with the same switch,
 * while isThirdAppTask keeps its own fixed package list. Live-TV lookups take a SkyTvStationInfo,
 * require error "success" and status 0, and pick the result whose source equals a string resource.
 * The open methods start that activity themselves, and the matching get methods only build and
 * return the intent. Task removal first resolves removeTask by reflection, with a signature chosen
 * by SDK level, and then walks up to 100 recent tasks.
 */
package com.obbetia.lafite.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.obbetia.lafite.R;
import com.obbetia.srtnj.voicestandardsdk.intention.tvstation.SkyTvStationInfo;
import com.obbetia.srtnj.voicestandardsdk.intention.tvstation.SkyTvStationResult;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * Every member is static, so the class holds no instance state; the keyword and id arrays are the
 * only data shared between calls.
 */
public class ThirdAppCmdUtils {

    public static final int STATE_ONE = 1;
    public static final int STATE_TWO = 2;
    public static final int STATE_THREE = 3;
    public static final int STATE_FOUR = 4;

    private static final String TAG = "ThirdAppCmdUtils";

    /**
     * Keys for the external apps the class knows. OTHER has no case in either switch, so
     * packageName keeps the value it was initialised with.
     */
    public enum ThirdAppType {
        QQMUSIC,
        VOIP,
        VSTLIVE,
        VOICE_HOME,
        HDP,
        MANGO,
        OTHER
    }

    /**
     * Eighteen search keywords for random music playback. The count must stay 18 because
     * playLatestSongs and getQqMusicIntent call nextInt(18) instead of reading the array length: a
     * shorter array would throw ArrayIndexOutOfBoundsException, and any extra entries would never
     * be picked.
     */
    static String[] SEARCH_KEYWORDS = new String[]{
            "咖啡馆",
            "学习",
            "夜店",
            "广场舞",
            "放松",
            "开车",
            "运动",
            "校园",
            "起床",
            "酒吧",
            "约会",
            "休闲",
            "散步",
            "70后",
            "80后",
            "90后",
            "00后",
            "文艺青年"
    };

    static String[] APP_IDS = new String[]{
            "YOUR_APP_ID_1",
            "YOUR_APP_ID_2",
            "YOUR_APP_ID_3",
            "YOUR_APP_ID_4"
    };

    /**
     * Starts the music activity with a keyword chosen at random. nextInt(18) yields 0 to 17, so a
     * draw of 13 picks the fourteenth entry. Any exception, such as ActivityNotFoundException when
     * nothing handles the action, is printed and swallowed, and the caller gets no sign that the
     * launch failed.
     */
    public static void playLatestSongs(Context context) {
        try {
            int randNum = new Random().nextInt(18);
            Intent intent = new Intent("com.ktcp.music.MusicTV");
            intent.putExtra("pull_from", "12121");
            intent.putExtra("action", 8);
            intent.putExtra("search_key", SEARCH_KEYWORDS[randNum]);
            intent.putExtra("m1", true);
            intent.putExtra("mb", true);
            // setFlags first replaces every flag with CLEAR_TASK, and addFlags then ORs in
            // NEW_TASK. In the reverse order NEW_TASK would be wiped out. CLEAR_TASK only takes
            // effect together with NEW_TASK, and NEW_TASK is required when the Context is not an
            // activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the same intent as playLatestSongs, but with the caller's key. The key is passed
     * through unchecked, so a null or empty value goes out as is.
     */
    public static void playSearchSongs(Context context, String search_key) {
        try {
            Intent intent = new Intent("com.ktcp.music.MusicTV");
            intent.putExtra("pull_from", "12121");
            intent.putExtra("action", 8);
            intent.putExtra("search_key", search_key);
            intent.putExtra("m1", true);
            intent.putExtra("mb", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 打开线上直播
    public static boolean openXiaoweiTvStation(Context context, SkyTvStationInfo skyTvStationInfo) {
        // Only a non-null info whose error equals "success" is considered. Calling equals on the
        // literal also tolerates a null error.
        if (skyTvStationInfo != null && "success".equals(skyTvStationInfo.getError())) {
            // With any status other than 0, the method shows a long toast and returns false
            // without looking at the results.
            if (skyTvStationInfo.getStatus() == 0) {
                List<SkyTvStationResult> find_result = skyTvStationInfo.getFind_result();
                if (find_result != null) {
                    for (int i = 0; i < find_result.size(); i++) {
                        SkyTvStationResult skyTvStationResult = find_result.get(i);
                        // Every entry scanned before a match needs a non-null source, because
                        // equals is called on it. The comparison is case-sensitive. The first
                        // match launches and returns true, and later entries are never read.
                        if (skyTvStationResult.getSource().equals(context.getString(R.string.xiaowei_lineplay))) {
                            // setPackage limits resolution to one package for this action. The
                            // channel id travels as the "vid" extra.
                            Intent in = new Intent("myvst.intent.action.LivePlayer");
                            in.setPackage("com.vst.live");
                            in.putExtra("vid", skyTvStationResult.getChannel_id());
                            in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(in);
                            return true;
                        }
                    }
                }
            } else {
                Toast.makeText(context, "抱歉，因广电总局要求，下架此功能！", Toast.LENGTH_LONG).show();
            }
        }
        return false;
    }

    // 小微跳转线上电视台Intent
    public static Intent getXiaoWeiIntent(Context context, SkyTvStationInfo skyTvStationInfo) {
        // Builds the same intent as openXiaoweiTvStation but neither starts it nor shows a toast.
        // It returns null when info is null, the error is not "success", the status is non-zero or
        // no source matches.
        Intent intent = null;
        if (skyTvStationInfo != null && "success".equals(skyTvStationInfo.getError())) {
            if (skyTvStationInfo.getStatus() == 0) {
                List<SkyTvStationResult> find_result = skyTvStationInfo.getFind_result();
                if (find_result != null) {
                    // The loop does not stop at a match, so with several matching entries the
                    // returned intent carries the last one's channel id. For matches at indexes 1
                    // and 4, the intent from index 4 is returned.
                    for (int i = 0; i < find_result.size(); i++) {
                        SkyTvStationResult skyTvStationResult = find_result.get(i);
                        if (skyTvStationResult.getSource().equals(context.getString(R.string.xiaowei_lineplay))) {
                            intent = new Intent("myvst.intent.action.LivePlayer");
                            intent.setPackage("com.vst.live");
                            intent.putExtra("vid", skyTvStationResult.getChannel_id());
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                    }
                }
            }
        }
        return intent;
    }

    /**
     * Same flow as openXiaoweiTvStation: success check, status 0 or a toast, then the first result
     * whose source equals the hdp_lineplay resource launches and returns true.
     */
    public static boolean openHdpTvStation(Context context, SkyTvStationInfo skyTvStationInfo) {
        if (skyTvStationInfo != null && "success".equals(skyTvStationInfo.getError())) {
            if (skyTvStationInfo.getStatus() == 0) {
                List<SkyTvStationResult> find_result = skyTvStationInfo.getFind_result();
                if (find_result != null) {
                    for (int i = 0; i < find_result.size(); i++) {
                        SkyTvStationResult skyTvStationResult = find_result.get(i);
                        if (skyTvStationResult.getSource().equals(context.getString(R.string.hdp_lineplay))) {
                            // No package is set on this intent, so any app that declares the
                            // action can resolve it.
                            Intent insIntent = new Intent();
                            insIntent.putExtra("HIDE_EXIT_DIAG", true);              // 隐藏退出对话框
                            insIntent.putExtra("HIDE_LOADING_DEFAULT", true);        // 隐藏启动加载对话框
                            insIntent.setAction("com.hdpfans.live.start");
                            // The channel id goes through Integer.valueOf and is stored under
                            // ChannelNum as an Integer extra, not as the raw id.
                            insIntent.putExtra("ChannelNum", Integer.valueOf(skyTvStationResult.getChannel_id()));
                            insIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(insIntent);
                            return true;
                        }
                    }
                }
            } else {
                Toast.makeText(context, "抱歉，因广电总局要求，下架此功能！", Toast.LENGTH_LONG).show();
            }
        }
        return false;
    }

    // 小微跳转线上电视台Intent
    public static Intent getHdpIntent(Context context, SkyTvStationInfo skyTvStationInfo) {
        // Builds the intent that openHdpTvStation would start, but does not start it. It returns
        // null in the same cases as getXiaoWeiIntent, and with several matches the last one wins.
        Intent intent = null;
        if (skyTvStationInfo != null && "success".equals(skyTvStationInfo.getError())) {
            if (skyTvStationInfo.getStatus() == 0) {
                List<SkyTvStationResult> find_result = skyTvStationInfo.getFind_result();
                if (find_result != null) {
                    for (int i = 0; i < find_result.size(); i++) {
                        SkyTvStationResult skyTvStationResult = find_result.get(i);
                        if (skyTvStationResult.getSource().equals(context.getString(R.string.hdp_lineplay))) {
                            intent = new Intent();
                            intent.putExtra("HIDE_EXIT_DIAG", true);              // 隐藏退出对话框
                            intent.putExtra("HIDE_LOADING_DEFAULT", true);        // 隐藏启动加载对话框
                            intent.setAction("com.hdpfans.live.start");
                            intent.putExtra("ChannelNum", Integer.valueOf(skyTvStationResult.getChannel_id()));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                    }
                }
            }
        }
        return intent;
    }

    /**
     * 构建QQ音乐搜索Intent，未指定关键词时随机选取一个
     */
    public static Intent getQqMusicIntent(Context context, String search_key) {
        // Unlike playLatestSongs, this adds only NEW_TASK and no CLEAR_TASK, and nothing is
        // started: the caller launches the returned intent.
        Intent intent = new Intent("com.ktcp.music.MusicTV");
        intent.putExtra("pull_from", "12121");
        intent.putExtra("action", 8);
        intent.putExtra("m1", true);
        intent.putExtra("mb", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A null or empty key falls through to a random keyword, so the returned intent always
        // carries a search_key extra.
        if (search_key != null && !TextUtils.isEmpty(search_key)) {
            intent.putExtra("search_key", search_key);
            return intent;
        } else {
            // 随机打开
            int randNum = new Random().nextInt(18);
            intent.putExtra("search_key", SEARCH_KEYWORDS[randNum]);
            return intent;
        }
    }

    /**
     * Packs the jump request into one JSON string under the "value" extra. jumpKind "1" and
     * action_source_id "1008" are fixed, while Id and EpisodeId become jumpId and playpartId. The
     * context argument is not read.
     */
    public static Intent getMangguoIntent(Context context, String Id, String EpisodeId) {
        JSONObject data = new JSONObject();
        data.put("cmd_ex", "mgtv_jump");
        data.put("jumpKind", "1");
        data.put("jumpId", Id);
        data.put("playpartId", EpisodeId);
        data.put("action_source_id", "1008");
        Intent intent = new Intent();
        // MULTIPLE_TASK together with NEW_TASK makes the launch start a new task even when one
        // already exists for the target.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        intent.setAction("com.hunantv.license.external.letv");
        intent.putExtra("value", data.toString());
        return intent;
    }

    /**
     * Maps the enum to a package name, then checks that name against every installed package. A
     * null type returns false without querying PackageManager.
     */
    public static boolean checkApkExist(Context context, ThirdAppType packageType) {
        boolean flag = false;
        String packageName = "";
        if (packageType != null && !"".equals(packageType)) {
            switch (packageType) {
                case QQMUSIC:
                    packageName = "com.tencent.qqmusictv";
                    break;
                case VOIP:
                    packageName = "com.obbetia.voip";
                    break;
                case VSTLIVE:
                    packageName = "com.vst.live";
                    break;
                case VOICE_HOME:
                    packageName = "com.obbetia.srtnj.voicehome";
                    break;
                case HDP:
                    packageName = "hdpfans.com";
                    break;
                case MANGO:
                    packageName = "com.starcor.mango";
                    break;
            }
            PackageManager packageManager = context.getPackageManager();
            // The names of all installed packages are copied into a list only so contains() can be
            // called on it. The result is true only when one installed name equals the mapped name
            // exactly.
            List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
            List pName = new ArrayList<String>();
            if (pinfo != null) {
                for (int i = 0; i < pinfo.size(); i++) {
                    String pn = pinfo.get(i).packageName;
                    pName.add(pn);
                }
            }
            flag = pName.contains(packageName) ? true : false;
        }
        return flag;
    }

    /**
     * 跳转应用详情
     */
    public static void go2ApkDetailPage(Context context, ThirdAppType packageType, Intent eIntent) {
        // Starts a detail activity for a custom action, passing the mapped package as "pkg" and,
        // when given, the caller's intent as the Parcelable extra "eIntent". After the launch it
        // sends an analytics event.
        try {
            Intent intent = new Intent();
            intent.setAction("selsarix.intent.action.SMART_DETAIL");
            String packageName = "";
            // A null packageType makes this switch throw NullPointerException. The outer catch
            // prints it, so nothing starts and no event is sent.
            switch (packageType) {
                case QQMUSIC:
                    packageName = "com.tencent.qqmusictv";
                    break;
                case VOIP:
                    packageName = "com.obbetia.voip";
                    break;
                case VSTLIVE:
                    packageName = "com.vst.live";
                    break;
                case VOICE_HOME:
                    packageName = "com.obbetia.srtnj.voicehome";
                    break;
                case HDP:
                    packageName = "hdpfans.com";
                    break;
                case MANGO:
                    packageName = "com.starcor.mango";
                    break;
            }
            intent.putExtra("pkg", packageName);
            if (eIntent != null) {
                intent.putExtra("eIntent", eIntent);
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            // Analytics has its own try, so a failure there is reported separately from the
            // launch, which has already happened. The event name is "OBBETIA_" plus the enum
            // name, for example "OBBETIA_QQMUSIC".
            try {
                HashMap map = new HashMap();
                map.put("name", "OBBETIA_" + packageType.toString());
                map.put("package", packageName);
                MobclickAgent.onEvent(context, "sky_open_app", map);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 通过广播控制QQ音乐播放器
     */
    public static void controlQqMusicPlayer(Context context, int control, int offset) {
        try {
            Intent intent = new Intent();
            String uri;
            if (offset == 0) {
                uri = "musictv://?action=20&pull_from=12121&m0=" + control;
            } else {
                uri = "musictv://?action=20&pull_from=12121&m0=" + control + "&m1=" + offset;
            }
            // No action or package is set, so the data URI is the only routing information on this
            // intent.
            intent.setData(Uri.parse(uri));
            context.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolves the launcher activity of one package and returns it in a list. resolveActivity
     * returns null when nothing matches, and that null is still added, so a package with no
     * launcher gives a one-element list holding null. The list is empty only when an exception
     * occurs before the add.
     */
    public static List<ComponentName> getComponentName(Context context, String packageName) {
        List<ComponentName> list = new ArrayList<ComponentName>();
        try {
            Intent it = new Intent("android.intent.action.MAIN");
            it.setPackage(packageName);
            it.addCategory("android.intent.category.LAUNCHER");
            ComponentName ac = it.resolveActivity(context.getPackageManager());
            list.add(ac);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 从最近任务中移除第一个属于目标包的任务
     *
     * @param context
     * @param targetName 目标包名
     */
    public static void clearStack(Context context, String targetName) {
        // A null or empty target returns at once, before any system service is touched.
        if (TextUtils.isEmpty(targetName)) {
            return;
        }
        Log.i(TAG, "clearStack " + targetName);
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        Method mRemoveTask = null;

        // removeTask
        int sdkVersion = Build.VERSION.SDK_INT;

        Log.i(TAG, "android sdkVersion: " + sdkVersion);

        try {
            Class ActivityManagerClass = ActivityManager.class;

            // From API 22 the lookup is removeTask(int); below that it is removeTask(int, int),
            // and the loop passes 0 as the second argument. The Method is resolved once, before
            // the task walk, and reused for the removal.
            if (sdkVersion >= 22) {
                mRemoveTask = ActivityManagerClass.getMethod("removeTask", new Class[]{int.class});
            } else {
                mRemoveTask = ActivityManagerClass.getMethod("removeTask", new Class[]{int.class, int.class});
            }
            mRemoveTask.setAccessible(true);

        } catch (Exception e) {
            Log.i(TAG, "getMethod exception");
            e.printStackTrace();
        }

        // 获取Task
        List<ActivityManager.RecentTaskInfo> recentTasks = mActivityManager.getRecentTasks(100, ActivityManager.RECENT_IGNORE_UNAVAILABLE);
        if (recentTasks == null) {
            Log.i(TAG, "recentTasks == null");
        } else {
            // 查找目标包的task并删除
            for (ActivityManager.RecentTaskInfo recentTaskInfo : recentTasks) {
                Log.i(TAG, "recentTask: " + getRecentTaskInfoPkg(recentTaskInfo));
                // The false flag is not read by isTargetTask. Matching is by the package of the
                // task's base intent component.
                if (isTargetTask(recentTaskInfo, false, targetName, mActivityManager)) {
                    Log.i(TAG, "remove recentTaskInfo: " + getRecentTaskInfoPkg(recentTaskInfo));
                    if (sdkVersion >= 22) {
                        try {
                            mRemoveTask.invoke(mActivityManager, new Object[]{recentTaskInfo.persistentId});
                        } catch (Exception e) {
                            Log.i(TAG, "RemoveTask: " + getRecentTaskInfoPkg(recentTaskInfo) + " err");
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            // On the older signature this branch logs the failure but does not
                            // print the stack trace.
                            mRemoveTask.invoke(mActivityManager, new Object[]{recentTaskInfo.persistentId, 0});
                        } catch (Exception e) {
                            Log.i(TAG, "RemoveTask: " + getRecentTaskInfoPkg(recentTaskInfo) + " err");
                        }
                    }
                    // Returning after the first match means one call removes one task, even when
                    // the target package owns several recent tasks.
                    return;
                }
            }
        }
    }

    /**
     * 清空所有第三方应用
     *
     * @param context
     */
    public static void clearStackThirdApp(Context context) {
        // Uses the same reflection setup and task walk as clearStack, but never returns early, so
        // every recent task whose base package is on isThirdAppTask's list is removed in one pass.
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        Method mRemoveTask = null;

        // removeTask
        int sdkVersion = Build.VERSION.SDK_INT;

        Log.i(TAG, "android sdkVersion: " + sdkVersion);

        try {
            Class ActivityManagerClass = ActivityManager.class;

            if (sdkVersion >= 22) {
                mRemoveTask = ActivityManagerClass.getMethod("removeTask", new Class[]{int.class});
            } else {
                mRemoveTask = ActivityManagerClass.getMethod("removeTask", new Class[]{int.class, int.class});
            }
            mRemoveTask.setAccessible(true);

        } catch (Exception e) {
            Log.i(TAG, "getMethod exception");
            e.printStackTrace();
        }

        // 获取Task
        List<ActivityManager.RecentTaskInfo> recentTasks = mActivityManager.getRecentTasks(100, ActivityManager.RECENT_IGNORE_UNAVAILABLE);
        if (recentTasks == null) {
            Log.i(TAG, "recentTasks == null");
        } else {
            // 循环删除第三方应用的task

            for (ActivityManager.RecentTaskInfo recentTaskInfo : recentTasks) {

                Log.i(TAG, "recentTask: " + getRecentTaskInfoPkg(recentTaskInfo));
                // Each task is checked on its own, and a failed removal only logs and moves on to
                // the next task.
                if (isThirdAppTask(recentTaskInfo, false, mActivityManager)) {
                    Log.i(TAG, "remove recentTaskInfo: " + getRecentTaskInfoPkg(recentTaskInfo));

                    if (sdkVersion >= 22) {
                        try {
                            mRemoveTask.invoke(mActivityManager, new Object[]{recentTaskInfo.persistentId});
                        } catch (Exception e) {
                            Log.i(TAG, "RemoveTask: " + getRecentTaskInfoPkg(recentTaskInfo) + " err");
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            mRemoveTask.invoke(mActivityManager, new Object[]{recentTaskInfo.persistentId, 0});
                        } catch (Exception e) {
                            Log.i(TAG, "RemoveTask: " + getRecentTaskInfoPkg(recentTaskInfo) + " err");
                        }
                    }
                }
            }
        }
    }


    /**
     * The result depends only on the base intent's component class name, which must equal one
     * fixed name. killSystemProcess, protectedPkgList and mActivityManager play no part in the
     * result.
     */
    private static boolean isProtectedTask(ActivityManager.RecentTaskInfo taskInfo, boolean killSystemProcess, List<ComponentName> protectedPkgList, ActivityManager mActivityManager) {
        if (taskInfo != null && taskInfo.baseIntent != null) {
            ComponentName comName = taskInfo.baseIntent.getComponent();
            if (comName != null && comName.getClassName() != null && comName.getClassName().equals("com.selsarix.x.app.appstore3.pages.manager.SpeedUpManagerActivity")) {
                Log.i(TAG, "protect task: " + comName.getPackageName() + comName.getClassName());
                return true;
            }
        }
        return false;
    }

    /**
     * Matches on the package of the base intent's component, not on origActivity as
     * getRecentTaskInfoPkg prefers. A base intent without an explicit component never matches.
     * targetName must be non-null, which clearStack ensures before calling.
     */
    private static boolean isTargetTask(ActivityManager.RecentTaskInfo taskInfo, boolean killSystemProcess, String targetName, ActivityManager mActivityManager) {
        if (taskInfo != null && taskInfo.baseIntent != null) {
            ComponentName comName = taskInfo.baseIntent.getComponent();
            if (comName != null && comName.getClassName() != null) {
                if (targetName.equals(comName.getPackageName())) {
                    Log.i(TAG, targetName + "Target task: " + comName.getPackageName() + comName.getClassName());
                    return true;
                }

            }
        }

        return false;
    }

    /**
     * Has the same null guards as isTargetTask, but compares against a fixed package list instead
     * of a parameter. killSystemProcess and mActivityManager are not read.
     */
    private static boolean isThirdAppTask(ActivityManager.RecentTaskInfo taskInfo, boolean killSystemProcess, ActivityManager mActivityManager) {
        if (taskInfo != null && taskInfo.baseIntent != null) {
            ComponentName comName = taskInfo.baseIntent.getComponent();
            Log.i(TAG, "comName.getClassName(): " + (comName != null ? comName.getClassName() : null));

            if (comName != null && comName.getClassName() != null) {
                // This list has five packages and leaves out com.obbetia.srtnj.voicehome, so
                // VOICE_HOME tasks are never cleared even though ThirdAppType includes it.
                if ("com.starcor.mango".equals(comName.getPackageName())
                        || "hdpfans.com".equals(comName.getPackageName())
                        || "com.vst.live".equals(comName.getPackageName())
                        || "com.tencent.qqmusictv".equals(comName.getPackageName())
                        || "com.obbetia.voip".equals(comName.getPackageName())) {
                    Log.i(TAG, "Target task: " + comName.getPackageName() + comName.getClassName());
                    return true;
                }

            }
        }

        return false;
    }

    /**
     * Builds a log label for a task. It tries origActivity first, then the base intent's
     * component, and finally falls back to toString(). The label is the package and the class
     * joined by one space, so package p with class p.Main gives "p p.Main".
     */
    public static String getRecentTaskInfoPkg(ActivityManager.RecentTaskInfo recentTaskInfo) {
        if (recentTaskInfo == null) {
            return "null";
        }

        if (recentTaskInfo.origActivity != null && recentTaskInfo.origActivity.getPackageName() != null) {
            return recentTaskInfo.origActivity.getPackageName() + " " + recentTaskInfo.origActivity.getClassName();
        }

        if (recentTaskInfo.baseIntent != null && recentTaskInfo.baseIntent.getComponent() != null
                && recentTaskInfo.baseIntent.getComponent().getPackageName() != null) {
            return recentTaskInfo.baseIntent.getComponent().getPackageName() + " " + recentTaskInfo.baseIntent.getComponent().getClassName();
        }

        return recentTaskInfo.toString();
    }

    /**
     * make call with qyq
     *
     * @param context
     * @param name    qyq name
     */
    public static void makeCallQyq(Context context, String name) {
        // Runs in a fixed order: start a service by its action alone, then broadcast the call
        // action with the name extra. startService returns without waiting, so the broadcast can
        // go out while the service is still starting. If startService throws, the catch skips the
        // broadcast too.
        try {
            Intent service = new Intent("com.tencent.device.RemoteTXDeviceService");
            context.startService(service);
            Log.d(TAG, "start service com.tencent.device.RemoteTXDeviceService");
            Intent callintent = new Intent("com.obbetia.voip.video.call.action");
            callintent.putExtra("name", name);
            context.sendBroadcast(callintent);
            Log.d(TAG, "sendBroadcast com.obbetia.voip.video.call.action ; name: " + name);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "make call error!!!");
        }
    }

    /**
     * 检查是否为顶层第三方包
     *
     * @param context
     * @param packageName
     * @return
     */
    public static boolean isRunningTopPkg(Context context, String packageName) {
        // Runs up to three checks, each only when the previous one found nothing: the top activity
        // of the first running task, then the most recent task, then the first two running
        // processes. Any exception returns the value reached so far, including
        // IndexOutOfBoundsException when getRunningTasks returns an empty list.
        boolean isTop = false;
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
            if (cn != null && packageName.equals(cn.getPackageName())) {
                isTop = true;
            } else {
                // getRecentTasks(1) returns at most one task, so this loop runs at most once. The
                // name comes from origActivity first and otherwise from the base intent's
                // component.
                List<ActivityManager.RecentTaskInfo> recentTasks = am.getRecentTasks(1, ActivityManager.RECENT_IGNORE_UNAVAILABLE);
                if (recentTasks != null) {
                    String name = null;
                    // 循环 判断最近任务的顶部activity是否为 确定第三方是不是前台应用
                    for (ActivityManager.RecentTaskInfo recentTaskInfo : recentTasks) {
                        if (recentTaskInfo.origActivity != null && recentTaskInfo.origActivity.getPackageName() != null) {
                            name = recentTaskInfo.origActivity.getPackageName();
                        } else if (recentTaskInfo.baseIntent != null && recentTaskInfo.baseIntent.getComponent() != null
                                && recentTaskInfo.baseIntent.getComponent().getPackageName() != null) {
                            name = recentTaskInfo.baseIntent.getComponent().getPackageName();
                        }
                        Log.e("dev", "recentTask: " + name);
                        if (packageName.equals(name)) {
                            isTop = true;
                        }

                    }
                }
                //任务栈中为非第三方应用 底层是第三方应用
                if (!isTop) {
                    List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
                    // Requires at least two processes and checks only indexes 0 and 1. A match
                    // needs IMPORTANCE_FOREGROUND and a process name equal to packageName, which
                    // an app's default process has. With three processes, the third is never
                    // examined.
                    if (appProcesses != null && appProcesses.size() > 1) {
                        for (int i = 0; i < 2; ++i) {
                            ActivityManager.RunningAppProcessInfo appProcess = appProcesses.get(i);
                            Log.e("dev", "appProcess:" + appProcess.processName);
                            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                                    && appProcess.processName.equals(packageName)) {
                                isTop = true;
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            // Returning here skips the final isTop log line when a check fails.
            e.printStackTrace();
            return isTop;
        }
        Log.e("dev", "isTop:" + isTop);
        return isTop;
    }
}
