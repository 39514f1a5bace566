// Stand-in for the Tuya smart-camera / home SDK (not served): only the members this app calls; answers come from a local stand-in cloud (TuyaStandInCloud), no network.
package com.tuya.smart.camera.camerasdk.typlayer.callback;

import java.nio.ByteBuffer;

public interface OnP2PCameraListener {
    void receiveFrameDataForMediaCodec(int sessionId, byte[] buffer, int length, int size, byte[] header,
                                       boolean isKeyFrame, int type);

    void onReceiveFrameYUVData(int sessionId, ByteBuffer y, ByteBuffer u, ByteBuffer v, int width, int height,
                               int frameRate, int isKeyFrame, long timestamp, long progress, long duration,
                               Object camera);

    void onSessionStatusChanged(Object camera, int sessionId, int sessionStatus);

    void onReceiveAudioBufferData(int sessionId, int type, int sampleRate, long timestamp, long pts, long dts);

    void onReceiveSpeakerEchoData(ByteBuffer pcm, int sampleRate);
}
