package com.selsarix.tvpi.utils;

import android.content.Context;

import com.selsarix.tvpi.library.utils.UIHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Router links and small objects kept in the app's private files.
 */
public class IntentUtil {

    private IntentUtil() {
    }

    /**
     * Opens the screen for a router link; see UIHelper.startActivityByURL.
     */
    public static void startActivityByURL(Context context, String url) {
        UIHelper.startActivityByURL(context, url);
    }

    /**
     * Writes the object (Java serialization) to the named file in the app's files dir; a null
     * object deletes the file. Errors are printed and otherwise ignored.
     */
    public static void saveObject(Context context, String fileName, Object object) {
        File file = new File(context.getFilesDir(), fileName);
        if (object == null) {
            file.delete();
            return;
        }
        if (!(object instanceof Serializable)) {
            return;
        }
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The object saved under fileName, or null when there is none or it cannot be read.
     */
    public static Object getObject(Context context, String fileName) {
        File file = new File(context.getFilesDir(), fileName);
        if (!file.isFile()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
