package com.selsarix.tvpi.voice;

import com.selsarix.standin.StandInTv;
import com.selsarix.tvpi.StandInRig;

/** For each test: the microphone granted, a stand-in TV started and the app connected to it; all undone after. */
final class VoiceTvRig extends StandInRig {

    StandInTv tv;

    @Override
    public void start() throws Exception {
        VoiceTestSupport.grantMicrophone();
        tv = VoiceTestSupport.startTv();
        VoiceTestSupport.connect(tv);
    }

    @Override
    public void stop() {
        VoiceTestSupport.tearDown(tv);
    }
}
