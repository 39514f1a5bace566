package com.selsarix.tvpi.remote;

import com.selsarix.standin.StandInTv;
import com.selsarix.tvpi.StandInRig;

/** For each test: a stand-in TV started and the app connected to it by a scan; all undone after. */
final class ConnectedTvRig extends StandInRig {

    StandInTv tv;

    @Override
    public void start() throws Exception {
        tv = TvTestSupport.startTv();
        TvTestSupport.connect(tv);
    }

    @Override
    public void stop() {
        TvTestSupport.tearDown(tv);
    }
}
