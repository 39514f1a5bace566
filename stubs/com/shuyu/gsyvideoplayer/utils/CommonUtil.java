// Stand-in for GSYVideoPlayer (old 2.x-4.x API, not served): only the members this app calls.
package com.shuyu.gsyvideoplayer.utils;

import java.io.File;

public class CommonUtil {
    /** Deletes a file, or a directory with everything in it. */
    public static void deleteFile(String filePath) {
        if (filePath == null) return;
        delete(new File(filePath));
    }

    private static void delete(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) delete(c);
        }
        f.delete();
    }
}
