package com.selsarix.tvpi.module.local.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.pelvalix.mirror.dlna.bean.ImageData;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The phone's photos from MediaStore, newest first, grouped by album (bucket name). init() runs on
 * MediaManager's thread. (The album screen and PictureActivity list the DLNA controller's groups,
 * ImageCache.)
 */
public final class LocalMediaHelper {

    private static volatile LinkedHashMap<String, ArrayList<ImageData>> albums = new LinkedHashMap<>();

    private LocalMediaHelper() {
    }

    public static void init(Context context) {
        String[] projection = {
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.TITLE,
                MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME
        };
        LinkedHashMap<String, ArrayList<ImageData>> result = new LinkedHashMap<>();
        try (Cursor c = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.Media.DATE_ADDED + " desc")) {
            while (c != null && c.moveToNext()) {
                ImageData image = new ImageData();
                image.id = c.getLong(c.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                image.data = c.getString(c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                image.tittle = c.getString(c.getColumnIndexOrThrow(MediaStore.Images.Media.TITLE));
                image.size = c.getLong(c.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE));
                String bucket = c.getString(c.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                image.bucketName = bucket == null ? "" : bucket;
                ArrayList<ImageData> list = result.get(image.bucketName);
                if (list == null) {
                    list = new ArrayList<>();
                    result.put(image.bucketName, list);
                }
                list.add(image);
            }
        }
        albums = result;
    }
}
