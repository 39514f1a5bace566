/*
 * Opens a URL in a web view; the empty default ignores every call and does nothing.
 */
package com.sf.ipcamera.config.tvpi;

import android.content.Context;

public interface TvpiFunction {
    void showWebView(Context context, String url);

    class EmptyTvpiFunction implements TvpiFunction {

        @Override
        public void showWebView(Context context, String url) {

        }
    }
}
