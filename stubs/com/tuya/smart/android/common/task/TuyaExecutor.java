// Stand-in for the Tuya smart-camera / home SDK (not served): only the members this app calls; answers come from a local stand-in cloud (TuyaStandInCloud), no network.
package com.tuya.smart.android.common.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class TuyaExecutor {
    private static final TuyaExecutor INSTANCE = new TuyaExecutor();
    private final ExecutorService single = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "tuya-single");
        t.setDaemon(true);
        return t;
    });

    private TuyaExecutor() {
    }

    public static TuyaExecutor getInstance() {
        return INSTANCE;
    }

    public void executeSingleThread(Runnable r) {
        single.execute(r);
    }
}
