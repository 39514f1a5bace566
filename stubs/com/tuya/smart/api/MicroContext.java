// Stand-in for the Tuya smart-camera / home SDK (not served): only the members this app calls; answers come from a local stand-in cloud (TuyaStandInCloud), no network.
package com.tuya.smart.api;

import android.app.Application;

import com.tuya.smart.api.service.MicroService;

/** BizBundle context: no services are installed; the application is whatever was handed in. */
public final class MicroContext {
    private static Application application;

    private MicroContext() {
    }

    public static void init(Application app) {
        application = app;
    }

    public static Application getApplication() {
        return application;
    }

    public static <T extends MicroService> T findServiceByInterface(String name) {
        return null;
    }
}
