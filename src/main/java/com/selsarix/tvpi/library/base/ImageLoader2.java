package com.selsarix.tvpi.library.base;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * The app's image loader: {@code ImageLoader2.with(ctx).load(x).centerCrop().into(view)}.
 * A thin front over Glide; the returned RequestManager gives the usual load/transform/into chain.
 */
public class ImageLoader2 {

    private ImageLoader2() {
    }

    public static RequestManager with(Context context) {
        return Glide.with(context);
    }
}
