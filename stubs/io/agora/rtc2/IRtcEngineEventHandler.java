// Stand-in for the Agora RTC 4.x SDK (native engine, not served): only the members this app calls; no media, engines meet in RtcRelay on this machine.
package io.agora.rtc2;

/** Engine events; every method does nothing unless overridden. */
public abstract class IRtcEngineEventHandler {
    public static class AudioVolumeInfo {
        public int uid;
        public int volume;
    }

    public static class RemoteVideoStats {
        public int uid;
    }

    public enum REMOTE_AUDIO_STATE {
        REMOTE_AUDIO_STATE_STOPPED, REMOTE_AUDIO_STATE_STARTING, REMOTE_AUDIO_STATE_DECODING,
        REMOTE_AUDIO_STATE_FROZEN, REMOTE_AUDIO_STATE_FAILED
    }

    public enum REMOTE_AUDIO_STATE_REASON {
        REMOTE_AUDIO_REASON_INTERNAL, REMOTE_AUDIO_REASON_NETWORK_CONGESTION, REMOTE_AUDIO_REASON_NETWORK_RECOVERY,
        REMOTE_AUDIO_REASON_LOCAL_MUTED, REMOTE_AUDIO_REASON_LOCAL_UNMUTED, REMOTE_AUDIO_REASON_REMOTE_MUTED,
        REMOTE_AUDIO_REASON_REMOTE_UNMUTED, REMOTE_AUDIO_REASON_REMOTE_OFFLINE
    }

    public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
    }

    public void onConnectionStateChanged(int state, int reason) {
    }

    public void onError(int err) {
    }

    public void onWarning(int warn) {
    }

    public void onFirstLocalVideoFrame(int width, int height, int elapsed) {
    }

    public void onFirstRemoteVideoFrame(int uid, int width, int height, int elapsed) {
    }

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onLocalVideoStateChanged(int localVideoState, int error) {
    }

    public void onRemoteAudioStateChanged(int uid, REMOTE_AUDIO_STATE state, REMOTE_AUDIO_STATE_REASON reason, int elapsed) {
    }

    public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {
    }

    public void onRemoteVideoStats(RemoteVideoStats stats) {
    }

    public void onUserJoined(int uid, int elapsed) {
    }

    public void onUserOffline(int uid, int reason) {
    }
}
