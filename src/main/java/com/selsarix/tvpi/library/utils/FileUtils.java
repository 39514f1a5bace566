package com.selsarix.tvpi.library.utils;

import java.io.File;

/**
 * File system helpers.
 */
public class FileUtils {

    private FileUtils() {
    }

    /**
     * Makes sure the directory exists, creating missing parents. Returns false when the path is
     * empty, is a file, or cannot be created.
     */
    public static boolean createDirectory(String path) {
        if (path == null || path.isEmpty()) {
            return false;
        }
        File dir = new File(path);
        if (dir.isDirectory()) {
            return true;
        }
        return !dir.exists() && dir.mkdirs();
    }
}
