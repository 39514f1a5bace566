/*
 * Glide bitmap transformation that rotates each loaded image by a fixed angle using a Matrix.
 */
package com.selsarix.tvpi.module.mine.myappdetail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class RotateTransformation extends BitmapTransformation {
    private float rotationDegrees = 0.0f;

    public RotateTransformation(Context context, float rotateRotationAngle) {
        this.rotationDegrees = rotateRotationAngle;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Matrix matrix = new Matrix();
        matrix.postRotate(rotationDegrees);

        // Returns a new filtered bitmap and ignores the requested output size, so a 90-degree turn
        // of a 200x100 source gives 100x200.
        return Bitmap.createBitmap(toTransform, 0, 0, toTransform.getWidth(), toTransform.getHeight(), matrix, true);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {

    }

    /**
     * Exposes the angle as text, for example "90.0" for 90 degrees.
     */
    public String getId() {
        return rotationDegrees + "";
    }
}
