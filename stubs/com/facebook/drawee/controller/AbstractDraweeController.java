// Stand-in for Fresco (com.facebook.drawee, native image pipeline, not served): images loaded with the served Glide; only the members this app calls.
package com.facebook.drawee.controller;

import android.net.Uri;

import com.facebook.drawee.interfaces.DraweeController;

/** A controller that shows the image at a uri. */
public class AbstractDraweeController implements DraweeController {
    private final Uri uri;

    public AbstractDraweeController(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }
}
