package com.selsarix.tvpi.dlna.activity;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsarix.tvpi.R;
import com.selsarix.tvpi.base.BaseActionBarActivity;
import com.selsarix.tvpi.module.local.adapter.AlbumAdapter;

import app.dlna.impl.DeviceControllerManager;
import h.b.a.a.dlna.ImageCache;

/**
 * The phone's photo albums (the groups the DLNA controller makes, "所有照片" last) in AlbumAdapter's
 * rows; a tap opens the album's photos (PictureActivity), where a tap shows a photo on the TV.
 */
public class DLNAPictureActivity extends BaseActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.dlna_pictures);
        // Fills the shared caches: the album names and each album's photos.
        DeviceControllerManager.getInstance().getPictrueRes(this);
        RecyclerView list = new RecyclerView(this);
        list.setId(R.id.dlna_media_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new AlbumAdapter(this, ImageCache.imageIds, ImageCache.imagesByGroup));
        setContentView(list);
    }
}
