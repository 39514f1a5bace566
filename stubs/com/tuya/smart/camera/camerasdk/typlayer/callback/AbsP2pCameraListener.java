// Stand-in for the Tuya smart-camera / home SDK (not served): only the members this app calls; answers come from a local stand-in cloud (TuyaStandInCloud), no network.
package com.tuya.smart.camera.camerasdk.typlayer.callback;

import java.nio.ByteBuffer;

/** Listener base with empty bodies; subclasses override what they need. */
public abstract class AbsP2pCameraListener implements OnP2PCameraListener {
    @Override
    public void receiveFrameDataForMediaCodec(int sessionId, byte[] buffer, int length, int size, byte[] header,
                                              boolean isKeyFrame, int type) {
    }

    @Override
    public void onReceiveFrameYUVData(int sessionId, ByteBuffer y, ByteBuffer u, ByteBuffer v, int width, int height,
                                      int frameRate, int isKeyFrame, long timestamp, long progress, long duration,
                                      Object camera) {
    }

    @Override
    public void onSessionStatusChanged(Object camera, int sessionId, int sessionStatus) {
    }

    @Override
    public void onReceiveAudioBufferData(int sessionId, int type, int sampleRate, long timestamp, long pts, long dts) {
    }

    @Override
    public void onReceiveSpeakerEchoData(ByteBuffer pcm, int sampleRate) {
    }
}
