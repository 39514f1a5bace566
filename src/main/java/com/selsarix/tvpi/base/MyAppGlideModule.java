/*
 * Glide module for the app that turns off reading Glide modules from the manifest.
 */
package com.selsarix.tvpi.base;

/**
 * glide模块
 */
public class MyAppGlideModule extends com.bumptech.glide.module.AppGlideModule {
    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
