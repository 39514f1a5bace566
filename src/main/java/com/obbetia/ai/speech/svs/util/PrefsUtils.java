/*
 * Stores and reads typed values in private SharedPreferences, by default the "speech_config" file.
 * put picks the typed setter from the value's runtime class, and get picks the typed getter from
 * the default's class. A value should therefore be read with a default of the type it was written
 * as; SharedPreferences throws ClassCastException on a mismatch. remove, clear, contains and
 * getAll always act on the default file, even for values written under another prefsName.
 */
package com.obbetia.ai.speech.svs.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class PrefsUtils {
    private static final String PREFS_NAME = "speech_config";

    public static void put(Context context, String prefsName, String key, Object object){
        // The file is looked up by name on each call, so get must be given the same prefsName that
        // put used.
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, ((Integer) object).intValue());
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, ((Boolean) object).booleanValue());
        } else if (object instanceof Float) {
            editor.putFloat(key, ((Float) object).floatValue());
        } else if (object instanceof Long) {
            editor.putLong(key, ((Long) object).longValue());
        } else {
            // Any other type, such as Double, is saved as its toString text and can only be read
            // back with a String default. A null object reaches this branch and throws
            // NullPointerException.
            editor.putString(key, object.toString());
        }
        // apply updates the in-memory copy at once and writes to disk in the background, without
        // reporting a write failure.
        editor.apply();
    }

    /**
     * Always writes to the default file.
     */
    public static void put(Context context, String key, Object object){
        put(context, PREFS_NAME, key, object);
    }

    public static Object get(Context context, String prefsName, String key, Object defaultObject){
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        if (defaultObject instanceof String) {
            return sharedPreferences.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sharedPreferences.getInt(key, ((Integer) defaultObject).intValue());
        } else if (defaultObject instanceof Boolean) {
            return sharedPreferences.getBoolean(key, ((Boolean) defaultObject).booleanValue());
        } else if (defaultObject instanceof Float) {
            return sharedPreferences.getFloat(key, ((Float) defaultObject).floatValue());
        } else if (defaultObject instanceof Long) {
            return sharedPreferences.getLong(key, ((Long) defaultObject).longValue());
        } else {
            // A null default, or a default of any other type, returns null without looking the key
            // up.
            return null;
        }
    }

    public static Object get(Context context, String key, Object defaultObject){
        return get(context, PREFS_NAME, key, defaultObject);
    }

    /**
     * Only removes keys from the default file; keys written under another prefsName stay.
     */
    public static void remove(Context context, String key){
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(key);
        editor.apply();
    }

    public static void clear(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.apply();
    }

    public static boolean contains(Context context, String key){
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.contains(key);
    }

    /**
     * The map holds every key in the default file, each value with the type it was stored as.
     */
    public static Map<String, ?> getAll(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getAll();
    }

}
