package com.selsarix.tvpi.feed;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selsarix.tvpi.home.HomeActivity;
import com.selsarix.tvpi.library.network.okhttp.HttpConfig;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import standin.backend.BackendServer;

/** The stand-in backend on 127.0.0.1 for one test, with the app's base-URL setting pointed at it. */
final class FeedServer implements AutoCloseable {
    final BackendServer server;

    private FeedServer(JsonObject data) throws Exception {
        server = (data == null ? BackendServer.withDefaultData() : new BackendServer(data)).start(0);
        System.setProperty(HttpConfig.BASE_URL_PROPERTY, server.baseUrl());
    }

    /** With the data file beside the server. */
    static FeedServer start() throws Exception {
        return new FeedServer(null);
    }

    /** With the given data instead (JSON object text). */
    static FeedServer start(String json) throws Exception {
        return new FeedServer(JsonParser.parseString(json).getAsJsonObject());
    }

    @Override
    public void close() {
        server.stop();
        System.clearProperty(HttpConfig.BASE_URL_PROPERTY);
    }

    /** The launcher screen, its home tab showing; the caller destroys it. */
    static ActivityController<HomeActivity> launch() {
        return Robolectric.buildActivity(HomeActivity.class).setup();
    }

    /** Lays a list out on a tall phone screen, so that all its rows are bound. */
    static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 20000);
    }

    /** Runs the main looper until the condition holds (the replies come on real threads). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        com.selsarix.tvpi.AppRunner.waitFor("the condition", 15000, condition);
    }
}
