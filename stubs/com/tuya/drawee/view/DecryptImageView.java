// Stand-in for the Tuya smart-camera / home SDK (not served): only the members this app calls; answers come from a local stand-in cloud (TuyaStandInCloud), no network.
package com.tuya.drawee.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view for (encrypted) camera snapshots: a plain ImageView. No image loading or decryption
 * happens here; the URI is only remembered.
 */
public class DecryptImageView extends ImageView {
    private Object controller;
    private String uri;

    public DecryptImageView(Context context) {
        super(context);
    }

    public DecryptImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DecryptImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Accepts any image-pipeline controller; it is kept but not run. */
    public void setController(Object controller) {
        this.controller = controller;
    }

    public Object getController() {
        return controller;
    }

    public void setImageURI(String uri) {
        this.uri = uri;
    }

    public void setImageURI(String uri, byte[] key) {
        this.uri = uri;
    }

    @Override
    public void setImageURI(Uri uri) {
        this.uri = uri == null ? null : uri.toString();
    }
}
