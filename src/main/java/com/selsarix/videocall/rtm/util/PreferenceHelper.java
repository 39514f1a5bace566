/*
 * Stores small values in one private SharedPreferences file named "RTMServer", which is cached in
 * a static field after the first call. The boolean, int, long and string getters and setters map
 * directly onto it, and each write is committed synchronously. Lists, maps and other Serializable
 * objects go through writeSerialized and readSerialized: they are serialized with Java
 * serialization, turned into Base64 text and stored with putString under the same key, so all
 * value types share one key space. The serialized getters and setters catch exceptions and print
 * them. A failed get returns null, and a failed put leaves the stored value as it was.
 */
package com.selsarix.videocall.rtm.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 偏好设置辅助
 */
public class PreferenceHelper {

    /**
     * Filled by the first getPreferences call and then reused; a Context passed on later calls is
     * not used.
     */
    private static SharedPreferences prefs;

    private static SharedPreferences getPreferences(Context context) {
        if(prefs == null) {
            // Only the first caller's context is used to open the file.
            prefs = context.getSharedPreferences("RTMServer", Context.MODE_PRIVATE);
        }
        return prefs;
    }

    /**
     * 布尔值
     */
    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return getPreferences(context).getBoolean(key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        SharedPreferences.Editor prefsPrivateEditor = getPreferences(context).edit();
        prefsPrivateEditor.putBoolean(key, value);
        // commit writes on the calling thread before returning, and its boolean result is ignored.
        prefsPrivateEditor.commit();
    }

    /**
     * int值
     */
    public static int getInt(Context context, String key, int defaultValue) {
        return getPreferences(context).getInt(key, defaultValue);
    }

    public static void putInt(Context context, String key, int value) {
        SharedPreferences.Editor prefsPrivateEditor = getPreferences(context).edit();
        prefsPrivateEditor.putInt(key, value);
        prefsPrivateEditor.commit();
    }

    public static <E extends Serializable> List<E> getList(Context context, String key) {
        // Returns null when the key is missing, when its stored string is empty, or when
        // deserializing fails. The cast checks only that the object is a List; element types are
        // not checked, so a wrong E shows up later as a ClassCastException in the caller.
        List<E> list = null;
        try {
            list = (List<E>) readSerialized(context, key);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    public static void putList(Context context, String key, List<? extends Serializable> list) {
        try {
            // A null list writes nothing, so any earlier value under the key stays in place.
            writeSerialized(context, key, list);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * long 值
     */
    public static long getLong(Context context, String key, long value) {
        return getPreferences(context).getLong(key, value);
    }

    public static void putLong(Context context, String key, long value) {
        SharedPreferences.Editor prefsPrivateEditor = getPreferences(context).edit();
        prefsPrivateEditor.putLong(key, value);
        prefsPrivateEditor.commit();
    }

    public static <K extends Serializable, V extends Serializable> Map<K, V> getMap(Context context, String key) {
        Map<K, V> map = null;

        try {
            map = (Map<K, V>) readSerialized(context, key);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return map;
    }

    public static <K extends Serializable, V extends Serializable> void putMap(Context context, String key, Map<K,V> map) {
        try {
            writeSerialized(context, key, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static <T extends Serializable> T getObject(Context context, String key) {
        T object = null;

        try {
            // T is erased, so this cast checks nothing here. A stored object of another type
            // throws ClassCastException at the caller's assignment, outside this catch.
            object = (T) readSerialized(context, key);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return object;
    }

    public static <T extends Serializable> void putObject(Context context, String key, T object) {
        try {
            writeSerialized(context, key, object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A missing key yields the empty string, which readSerialized treats as having no stored
     * object.
     */
    public static String getString(Context context, String key) {
        return getPreferences(context).getString(key, "");
    }

    // 字符串
    public static void putString(Context context, String key, String value) {
        SharedPreferences.Editor prefsPrivateEditor = getPreferences(context).edit();
        prefsPrivateEditor.putString(key, value);
        prefsPrivateEditor.commit();
    }

    /**
     * Same lookup as the two-argument getString, except that the caller chooses the value returned
     * for a missing key.
     */
    public static String getString(Context context, String key, String defaultValue) {
        return getPreferences(context).getString(key, defaultValue);
    }

    private static void writeSerialized(Context context, String key, Object object) throws IOException {
        // Returns before writing anything, so putObject with null does not clear an existing
        // value.
        if(object == null) {
            return;
        }

        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bout);
        out.writeObject(object);
        // Base64.DEFAULT adds line breaks to long output, and decoding with DEFAULT accepts them.
        // For example, a 100-byte stream becomes 136 Base64 characters plus line breaks.
        String string = new String(Base64.encode(bout.toByteArray(), Base64.DEFAULT));

        bout.close();
        out.close();

        // Stored with putString, so getString on the same key returns the Base64 text, and a later
        // putString on that key overwrites the object.
        putString(context, key, string);
    }

    private static Object readSerialized(Context context, String key) throws IOException, ClassNotFoundException {
        String objectStringEncoded = getString(context, key);

        // A missing or empty value returns null before the decoder runs.
        if(TextUtils.isEmpty(objectStringEncoded)) {
            return null;
        } else {
            byte [] buffer = Base64.decode(objectStringEncoded.getBytes(), Base64.DEFAULT);

            ByteArrayInputStream bin = new ByteArrayInputStream(buffer);
            ObjectInputStream in = new ObjectInputStream(bin);

            // readObject rebuilds the stored object's class, which must be available at runtime;
            // otherwise a ClassNotFoundException is thrown here and caught by the public getter.
            Object object = in.readObject();

            bin.close();
            in.close();

            return object;
        }
    }
}
