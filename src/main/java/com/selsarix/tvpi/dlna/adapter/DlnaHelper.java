package com.selsarix.tvpi.dlna.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import app.dlna.impl.DeviceControllerManager;

/**
 * Helper of the cast page: once storage may be read, it indexes the phone's photos (the shared
 * ImageCache the photo screen and the HTTP server's lookups use) off the main thread.
 */
public class DlnaHelper {

    private final FragmentActivity activity;
    private final ViewGroup rootView;
    private Thread loader;
    private volatile boolean destroyed;

    public DlnaHelper(FragmentActivity activity, ViewGroup rootView) {
        this.activity = activity;
        this.rootView = rootView;
    }

    public void initData() {
        if (destroyed || loader != null) {
            return;
        }
        loader = new Thread(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    DeviceControllerManager.getInstance().getPictrueRes(activity.getApplicationContext());
                }
            }
        }, "dlna-media-index");
        loader.start();
    }

    public void destory() {
        destroyed = true;
        loader = null;
    }
}
