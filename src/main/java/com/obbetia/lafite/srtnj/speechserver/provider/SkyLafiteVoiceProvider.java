/*
 * Exposes one SharedPreferences file, voice_data, to other apps as key/value rows under
 * CONTENT_URI. query returns every entry, or the single key named by the selection, with all
 * values turned into strings. update writes one key, whose type name arrives in the selection, and
 * notifies observers only when the stored value actually changed. The other ContentProvider
 * operations do nothing, and unmatched URIs get null or 0.
 */
package com.obbetia.lafite.srtnj.speechserver.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class SkyLafiteVoiceProvider extends ContentProvider {
    public static final String AUTHORITY = "com.obbetia.srtnj.voice.provider";
    public static final String VOICE_DATA_PATH = "voice_data";
    public static final String STATUS_KEY = "status";

    /**
     * The numeric Voice Data code for URI.
     */
    public static final int VOICE_DATA_CODE = 1;
    /**
     * <code>content://com.obbetia.srtnj.voice.provider/voice_data</code> is the
     * base URI for the voice Provider
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + VOICE_DATA_PATH);

    /**
     * Only the voice_data path under AUTHORITY matches, giving VOICE_DATA_CODE; any other URI
     * gives NO_MATCH.
     */
    static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        uriMatcher.addURI(AUTHORITY, VOICE_DATA_PATH, VOICE_DATA_CODE);
    }


    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        try {
            Log.i(getClass().getSimpleName(), "query");
            switch (uriMatcher.match(uri)) {
                case VOICE_DATA_CODE:
                    SharedPreferences sp = openPrefs(VOICE_DATA_PATH);
                    MatrixCursor cursor = new MatrixCursor(new String[]{"key", "value"});
                    Map map = sp.getAll();
                    // A missing or empty preference file breaks out of the switch and reaches
                    // return null, not an empty cursor.
                    if (map == null) {
                        Log.i(getClass().getSimpleName(), "map is null");
                        break;
                    } else if (map.size() == 0) {
                        Log.i(getClass().getSimpleName(), "map is null");
                        break;
                    }

                    // The selection is used as a key, not as an SQL clause. A key absent from the
                    // file still gives one row, whose value is the text "null".
                    if (selection != null) {
                        Log.i(getClass().getSimpleName(), "select selection");
                        cursor.addRow(new String[]{selection, String.valueOf(map.get(selection))});
                    } else {
                        Log.i(getClass().getSimpleName(), "selection all");
                        Set keySet = map.keySet();
                        for( Iterator it = keySet.iterator(); it.hasNext(); ) {
                            String key = (String) it.next();
                            cursor.addRow(new String[]{key, String.valueOf(map.get(key))});
                        }
                    }
                    return cursor;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private SharedPreferences openPrefs(String str) {
        // MODE_MULTI_PROCESS makes getSharedPreferences check the file again for changes made by
        // other processes.
        return getContext().getSharedPreferences(str, Context.MODE_MULTI_PROCESS);
    }

    /**
     * Writes value under key only when it differs from what is stored, and returns true only on a
     * write. type must be "int" (the simple name of Integer.TYPE) or "String". Any other type, or
     * a value that Integer.parseInt rejects, returns false without writing.
     */
    private boolean saveValue(String type, SharedPreferences.Editor editor, String key, String value) {
        try {
            SharedPreferences sp = openPrefs(VOICE_DATA_PATH);
            Log.i(getClass().getSimpleName(), "type=" + type);
            if (Integer.TYPE.getSimpleName().equals(type)) {
                // A missing key reads as -1, so writing "-1" to a key that was never set counts as
                // unchanged and returns false.
                int va = sp.getInt(key, -1);
                Log.e("SkyLafiteVoiceProvider", "va: " + va);
                Log.e("SkyLafiteVoiceProvider", "value: " + Integer.parseInt(value));
                if (va == Integer.parseInt(value)) {
                    Log.e("SkyLafiteVoiceProvider", "return");
                    return false;
                } else {
                    // commit writes synchronously, so the change is saved before update sends its
                    // notification.
                    editor.putInt(key, Integer.parseInt(value)).commit();
                }
            } else if (String.class.getSimpleName().equals(type)) {
                String va = sp.getString(key, "");
                Log.e("SkyLafiteVoiceProvider", "va: " + va);
                Log.e("SkyLafiteVoiceProvider", "value: " + value);
                // An empty stored string is always written over, so storing "" when the key holds
                // "" or is absent still writes and returns true.
                if (TextUtils.isEmpty(va) || !va.equals(value)) {
                    editor.putString(key, value).commit();
                } else {
                    return false;
                }
            } else {
                Log.e(getClass().getSimpleName(), "unknown type=" + type);
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        boolean rst = false;
        try {
            switch (uriMatcher.match(uri)) {
                case VOICE_DATA_CODE:
                    // The selection carries the type name, and the ContentValues carry the key and
                    // value under "key" and "value". For example, selection "int" with key wake
                    // and value "3" stores int 3.
                    rst = saveValue(selection, openPrefs(VOICE_DATA_PATH).edit(), values.getAsString("key"), values.getAsString("value"));
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Observers of CONTENT_URI are notified only when a value was written; the return count is
        // 1 or 0.
        if (rst) {
            getContext().getContentResolver().notifyChange(CONTENT_URI, null);
        }
        return rst ? 1 : 0;
    }
}
