package com.selsarix.tvpi.dlna.activity;

import com.pelvalix.mirror.dlna.bean.ImageData;
import com.selsarix.tvpi.R;

import java.util.ArrayList;

import app.dlna.callback.PlaybackCallbacks;
import app.dlna.impl.DeviceControllerManager;
import h.b.a.a.dlna.ImageCache;

/** The phone's photos (all albums, newest first); a tap shows the photo on the TV. */
public class DLNAPictureActivity extends MediaPushListActivity<ImageData> {

    @Override
    protected int titleRes() {
        return R.string.dlna_pictures;
    }

    @Override
    protected void loadItems() {
        // Fills the shared caches; ImageCache.images holds every photo of every album.
        DeviceControllerManager.getInstance().getPictrueRes(this);
        showItems(new ArrayList<>(ImageCache.images));
    }

    @Override
    protected String label(ImageData item) {
        return item.tittle + (item.bucketName != null ? "  (" + item.bucketName + ")" : "");
    }

    @Override
    protected void push(ImageData item, PlaybackCallbacks.PlayCallback callback) {
        DeviceControllerManager.getInstance().pushLocalImg(item, callback);
    }
}
