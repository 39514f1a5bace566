/*
 * Saves a bitmap as a JPEG file under the external storage root, then has the media system index
 * it so gallery apps can list it. Control runs from saveImageToGallery: it writes and closes the
 * file, then picks one of two private scan methods by ScannerType, then shows a toast with the
 * saved path. Scanning must come after the stream is closed, so the indexer reads a complete file.
 */
package com.selsarix.tvpi.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;

public class ScannerUtils {

    /**
     * Chooses how a saved image is announced to the media store.
     */
    public enum ScannerType {
        RECEIVER,//广播的方式通知系统图库更新
        MEDIA    //使用android提供的MediaScannerConnection
    }

    /**
     * 提供两种方式更新相册
     */
    private static void scanWithMediaScanner(Context context, String filename) {

        // No MIME types and no callback are passed, so the request is only queued and the log line
        // runs before indexing ends.
        MediaScannerConnection.scanFile(context, new String[]{filename}, null, null);
        Log.v("TAG", "media scanner completed");
    }

    private static void broadcastScanFile(Context context, String filename) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri fileContentUri = Uri.parse("file://" + filename);
        mediaScanIntent.setData(fileContentUri);
        context.sendBroadcast(mediaScanIntent);
        Log.v("TAG", "receiver scanner completed");
    }

    public static void saveImageToGallery(Context context, Bitmap bmp, ScannerType type) {
        // 首先保存图片
        File appDir = new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath(), "哈哈哈");
        if (!appDir.exists()) {
            // The result of mkdirs is not checked; if the folder cannot be made, opening the
            // stream throws and saved stays false.
            appDir.mkdirs();
        }
        // Names come from the current milliseconds, e.g. 12345.jpg; two saves in the same
        // millisecond share a name and the second overwrites the first.
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        boolean saved = false;
        try {
            FileOutputStream fos = new FileOutputStream(file);
            try {
                // Quality 100 keeps the most JPEG detail; the compress result is not used to
                // decide success.
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            } finally {
                // Closing in an inner finally releases the file even when compress or flush
                // throws; the outer catch then logs the error.
                fos.close();
            }
            // Reached only when writing, flushing and closing all succeeded, so it gates both the
            // scan and the toast.
            saved = true;
        } catch (Exception e) {

            e.printStackTrace();
        } finally {

            // Runs in finally, but the scan and toast only happen when writing succeeded. A null type
            // skips the scan.
            if (saved && type == ScannerType.RECEIVER) {
                broadcastScanFile(context, file.getAbsolutePath());
            } else if (saved && type == ScannerType.MEDIA) {
                scanWithMediaScanner(context, file.getAbsolutePath());
            }

            if (!bmp.isRecycled()) {
                System.gc();
            }
            if (saved) {
                Toast.makeText(context, "图片保存为" + file.getAbsolutePath(), Toast.LENGTH_SHORT).show();
            }
        }

    }

}
