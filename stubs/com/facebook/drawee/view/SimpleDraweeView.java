// Stand-in for Fresco (com.facebook.drawee, native image pipeline, not served): images loaded with the served Glide; only the members this app calls.
package com.facebook.drawee.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.interfaces.DraweeController;

/** An ImageView whose uri images are loaded with Glide. */
public class SimpleDraweeView extends ImageView {
    private DraweeController controller;

    public SimpleDraweeView(Context context) {
        super(context);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageURI(Uri uri) {
        if (uri == null) {
            setImageDrawable(null);
            return;
        }
        try {
            Glide.with(this).load(uri).into(this);
        } catch (RuntimeException e) {
            // e.g. the activity is already destroyed
            super.setImageURI(uri);
        }
    }

    public void setActualImageResource(int resourceId) {
        setImageResource(resourceId);
    }

    public void setController(DraweeController draweeController) {
        controller = draweeController;
        if (draweeController instanceof AbstractDraweeController) {
            setImageURI(((AbstractDraweeController) draweeController).getUri());
        }
    }

    public DraweeController getController() {
        return controller;
    }
}
