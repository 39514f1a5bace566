// Stand-in for the Tuya home SDK (not served): support types of the com.tuya.sdk.home request classes in the tree; no cloud.
package com.tuya.sdk.home;

import java.util.concurrent.CountDownLatch;

/** A request that counts down a shared latch when it is done. */
public abstract class LatchRequest {
    protected volatile CountDownLatch latch;

    public void setLatch(CountDownLatch latch) {
        this.latch = latch;
    }

    public void finish() {
        CountDownLatch l = latch;
        if (l != null) {
            l.countDown();
        }
    }
}
