package com.selsarix.tvpi.module.local;

import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsarix.tvpi.base.BaseActionBarActivity;
import com.selsarix.tvpi.module.local.adapter.PictureAdapter;
import com.selsarix.tvpi.module.local.adapter.PictureItemDecoration;

import h.b.a.a.dlna.ImageCache;

/**
 * The photos of one album (extra KEY_ALBUM_NAME, from the album list, as the DLNA controller
 * grouped them in ImageCache) in a grid of four; a tap
 * pushes the photo to the TV (PictureAdapter).
 */
public class PictureActivity extends BaseActionBarActivity {
    public static final String KEY_ALBUM_NAME = "KEY_ALBUM_NAME";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String album = getIntent().getStringExtra(KEY_ALBUM_NAME);
        setTitle(album == null ? "" : album);
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new GridLayoutManager(this, 4));
        list.addItemDecoration(new PictureItemDecoration(4, 8, 0));
        list.setAdapter(new PictureAdapter(this, ImageCache.imagesByGroup.get(album)));
        setContentView(list);
    }
}
