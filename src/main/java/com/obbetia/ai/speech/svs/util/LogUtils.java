package com.obbetia.ai.speech.svs.util;

import android.text.TextUtils;
import android.util.Log;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogUtils {

    /**
     * Used whenever a caller passes a null or empty tag.
     */
    private static String TAG="ourex";
    private LogUtils() {
    }


    private static final String LINE_SEPARATOR = System.getProperty("line.separator");

    /**
     * Single entry point for the object overloads. The "f" variants pass formatModel true and the
     * others pass false.
     */
    private static void logObject(final int type, String tag, final Object msg, final Throwable tr, final boolean formatModel) {
        if (!isOpened(type)) {
            return;
        }
        // Arrays, primitive ones too, are expanded element by element, nested arrays included. A
        // null message becomes "", which logText then drops.
        final String wrapped = msg != null && msg.getClass().isArray() ? Arrays.deepToString(new Object[]{msg}) : null;
        logText(type, tag, msg != null ? (wrapped != null ? wrapped.substring(1, wrapped.length() - 1) : msg.toString()) : "", tr, formatModel);
    }

    /**
     * Log with debug.
     *
     * @param msg Object value.
     */
    public static void dc(final Object msg) {
        logObject(Log.DEBUG, null, msg, null, false);
    }

    /**
     * Log with debug.
     *
     * @param msg Object value.
     */
    public static void dcf(final Object msg) {
        logObject(Log.DEBUG, null, msg, null, true);
    }

    /**
     * Log with error.
     *
     * @param msg Object value.
     */
    public static void ec(final Object msg) {
        logObject(Log.ERROR, null, msg, null, false);
    }

    public static void ecf(final Object msg) {
        logObject(Log.ERROR, null, msg, null,true);
    }

    /**
     * Log with info.
     *
     * @param msg Object value.
     */
    public static void ic(final Object msg) {
        logObject(Log.INFO, null, msg, null, false);
    }

    public static void icf(final Object msg) {
        logObject(Log.INFO, null, msg, null,true);
    }

    /**
     * Return whether the log is opened or not.
     *
     * @param type The level of the log.
     * @return {@code true}: yes<br>{@code false}: no
     */
    public static boolean isOpened(int type) {
        // The level argument is ignored. Only whether "dcslog" is loggable at VERBOSE decides, so
        // all levels switch on or off together.
        return Log.isLoggable("dcslog", Log.VERBOSE);
    }

    /**
     * Log with json.
     *
     * @param jsonFormat The json to print.
     */
    public static void jsonC(String jsonFormat) {
        printJson(Log.DEBUG, null, jsonFormat,false);
    }


    public static void jsonCF(String jsonFormat) {
        printJson(Log.DEBUG, null, jsonFormat,true);
    }

    public static void printJson(int type, String tag, final String json,final boolean formatModel) {
        // Nothing is parsed or logged for empty text or when logging is off.
        if (TextUtils.isEmpty(json) || !isOpened(type)) {
            return;
        }
        String message;
        try {
            // Only text starting with "{" or "[" is pretty-printed with a 4-space indent. Other
            // text, and JSON that fails to parse, is logged unchanged.
            if (json.startsWith("{")) {
                JSONObject jsonObject = new JSONObject(json);
                message = jsonObject.toString(4);
            } else if (json.startsWith("[")) {
                JSONArray jsonArray = new JSONArray(json);
                message = jsonArray.toString(4);
            } else {
                message = json;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            message = json;
        }

        // Each line becomes its own log entry with the same tag and level.
        String[] lines = message.split(LINE_SEPARATOR);
        for (String line : lines) {
            logText(type, tag, line, null,formatModel);
        }
    }



    /**
     * Log with verbose.
     *
     * @param msg Object value.
     */
    public static void vc(final Object msg) {
        logObject(Log.VERBOSE, null, msg, null, false);
    }

    public static void vcf(final Object msg) {
        logObject(Log.VERBOSE, null, msg, null,true);
    }

    /**
     * Log with warn.
     *
     * @param msg Object value.
     */
    public static void wc(final Object msg) {
        logObject(Log.WARN, null, msg, null, false);
    }

    public static void wcf(final Object msg) {
        logObject(Log.WARN, null, msg, null,true);
    }

    /**
     * Log with debug.
     *
     * @param msg Object value.
     */
    public static void dc(String tag, final Object msg) {
        logObject(Log.DEBUG, tag, msg, null, false);
    }

    /**
     * Log with debug.
     *
     * @param msg Object value.
     */
    public static void dcf(String tag, final Object msg) {
        logObject(Log.DEBUG, tag, msg, null, true);
    }

    /**
     * Log with error.
     *
     * @param msg Object value.
     */
    public static void ec(String tag, final Object msg,Throwable thr) {
        logObject(Log.ERROR, tag, msg, thr, false);
    }

    public static void ecf(String tag,final Object msg,Throwable thr) {
        logObject(Log.ERROR, tag, msg, thr,true);
    }

    /**
     * Log with info.
     *
     * @param msg Object value.
     */
    public static void ic(String tag, final Object msg) {
        logObject(Log.INFO, tag, msg, null, false);
    }

    public static void icf(String tag,final Object msg) {
        logObject(Log.INFO, tag, msg, null,true);
    }

    /**
     * Log with json.
     *
     * @param jsonFormat The json to print.
     */
    public static void jsonC(String tag,String jsonFormat) {
        printJson(Log.DEBUG, tag, jsonFormat,false);
    }


    public static void jsonCF(String tag,String jsonFormat) {
        printJson(Log.DEBUG, tag, jsonFormat,true);
    }

    /**
     * Log with verbose.
     *
     * @param msg Object value.
     */
    public static void vc(String tag, final Object msg) {
        logObject(Log.VERBOSE, tag, msg, null, false);
    }

    public static void vcf(String tag,final Object msg) {
        logObject(Log.VERBOSE, tag, msg, null,true);
    }

    /**
     * Log with warn.
     *
     * @param msg Object value.
     */
    public static void wc(String tag, final Object msg) {
        logObject(Log.WARN, tag, msg, null, false);
    }

    public static void wcf(String tag,final Object msg) {
        logObject(Log.WARN, tag, msg, null,true);
    }

    /**
     * Log with debug.
     *
     * @param msg Object value.
     */
    public static void dc(String tag, final Object msg, Throwable thr) {
        logObject(Log.DEBUG, tag, msg, thr, false);
    }

    /**
     * Log with debug.
     *
     * @param msg Object value.
     */
    public static void dcf(String tag, final Object msg, Throwable thr) {
        logObject(Log.DEBUG, tag, msg, thr, true);
    }

    /**
     * Log with error.
     *
     * @param msg Object value.
     */
    public static void ec(String tag,final Object msg) {
        logObject(Log.ERROR, tag, msg, null, false);
    }

    public static void ecf(String tag,final Object msg) {
        logObject(Log.ERROR, tag, msg, null,true);
    }

    /**
     * Log with info.
     *
     * @param msg Object value.
     */
    public static void ic(String tag, final Object msg,Throwable thr) {
        logObject(Log.INFO, tag, msg, thr, false);
    }

    public static void icf(String tag,final Object msg,Throwable thr) {
        logObject(Log.INFO, tag, msg, thr,true);
    }

    /**
     * Log with json.
     *
     * @param jsonFormat The json to print.
     */
    public static void jsonC(int type, String tag,String jsonFormat) {
        // The caller picks the level. Values other than the five handled in logText produce no
        // output.
        printJson(type, tag, jsonFormat,false);
    }


    public static void jsonCF(int type,String tag,String jsonFormat) {
        printJson(type, tag, jsonFormat,true);
    }

    /**
     * Log with verbose.
     *
     * @param msg Object value.
     */
    public static void vc(String tag, final Object msg,Throwable thr) {
        logObject(Log.VERBOSE, tag, msg, thr, false);
    }

    public static void vcf(String tag,final Object msg,Throwable thr) {
        logObject(Log.VERBOSE, tag, msg, thr,true);
    }

    /**
     * Log with warn.
     *
     * @param msg Object value.
     */
    public static void wc(String tag, final Object msg,Throwable thr) {
        logObject(Log.WARN, tag, msg, thr, false);
    }

    public static void wcf(String tag, final Object msg,Throwable thr) {
        logObject(Log.WARN, tag, msg, thr,true);
    }

    /**
     * Empty messages are dropped silently.
     */
    private static void logText(int level, final String tag, String msg,Throwable thr, boolean formatModel) {
        if (TextUtils.isEmpty(msg))
            return;
        String realTag;
        if(TextUtils.isEmpty(tag)){
            realTag=TAG;
        }else{
            // Tags of 23 characters or more are cut to their first 22, keeping them within
            // Android's log tag length limit. For example, a 30-character tag logs as 22
            // characters.
            if(tag.length()>=23){
                realTag=tag.substring(0,22);
            }else{
                realTag=tag;
            }
        }
        // Both branches make the same calls, so formatModel does not change the output. Levels
        // outside VERBOSE to ERROR, such as Log.ASSERT, log nothing.
        if(!formatModel){
            switch (level){
                case Log.VERBOSE:
                    Log.v(realTag,msg,thr);
                    break;
                case Log.DEBUG:
                    Log.d(realTag,msg,thr);
                    break;
                case Log.INFO:
                    Log.i(realTag,msg,thr);
                    break;
                case Log.WARN:
                    Log.w(realTag,msg,thr);
                    break;
                case Log.ERROR:
                    Log.e(realTag,msg,thr);
                    break;
            }
            return;
        }else{
            switch (level){
                case Log.VERBOSE:
                    Log.v(realTag,msg,thr);
                    break;
                case Log.DEBUG:
                    Log.d(realTag,msg,thr);
                    break;
                case Log.INFO:
                    Log.i(realTag,msg,thr);
                    break;
                case Log.WARN:
                    Log.w(realTag,msg,thr);
                    break;
                case Log.ERROR:
                    Log.e(realTag,msg,thr);
                    break;
            }
        }
    }

    public static void release(){
    }
}
