// Stand-in for the Tuya smart-camera / home SDK (not served): only the members this app calls; no cloud, calls fail through their callbacks.
package com.tuya.smart.api.service;

/** Service registry of the BizBundle: no services are installed, lookups return null. */
public final class MicroServiceManager {
    private static final MicroServiceManager INSTANCE = new MicroServiceManager();

    private MicroServiceManager() {
    }

    public static MicroServiceManager getInstance() {
        return INSTANCE;
    }

    public <T extends MicroService> T findServiceByInterface(String name) {
        return null;
    }
}
