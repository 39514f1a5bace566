/*
 * Receives RtcEngine callbacks and turns them into RtcEventListener events, renaming them and
 * translating SDK codes. RtcEngineWrapper creates one dispatcher as the engine's handler and
 * routes its addEventListener and removeEventListener calls here. Each override calls the
 * superclass first. Most then forward to every listener; some forward only selected states or
 * reasons, and a few only log.
 */
package app.rtc.engine;

import android.util.Log;

import io.agora.rtc2.IRtcEngineEventHandler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import videocall.api.callback.RtcEventListener;

/**
 * Turns SDK callbacks into RtcEventListener calls. Listeners may be added or removed from any
 * thread, even inside a callback: the loops walk a snapshot of this copy-on-write list, so a
 * change takes effect from the next event.
 */
public class RtcEventDispatcher extends IRtcEngineEventHandler {
    /**
     * Public, so other code can modify it directly and bypass the duplicate check in
     * addEventListener.
     */
    public List<RtcEventListener> listeners = new CopyOnWriteArrayList<RtcEventListener>();
    private static final String tag = "RtcEventHandlerManager";

    public void addEventListener(RtcEventListener listener) {
        // Uses equals, so a listener already present is not added again and does not receive each
        // event twice.
        if (!listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    public void removeEventListener(RtcEventListener listener) {
        // Removes one occurrence; removing a listener that is not present does nothing.
        this.listeners.remove(listener);
    }

    @Override
    public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
        super.onAudioVolumeIndication(speakers, totalVolume);
        Log.i(tag, "onAudioVolumeIndication: " + speakers.length + " " + totalVolume);
        for (RtcEventListener listener : listeners) {
            // Each listener gets its own newly built list; for example, speakers with uids 7 and 9
            // become two VideoSize entries with widths 7 and 9 and their volumes as heights.
            listener.onAudioVolumeIndication(RtcHelper.getSpeakerList(speakers));
        }
    }

    @Override
    public void onConnectionStateChanged(int state, int reason) {
        super.onConnectionStateChanged(state, reason);
        // Only this state is forwarded. Every other state and the reason are dropped, so listeners
        // hear nothing when the connection is lost.
        if (state == 3) { // connected
            for (RtcEventListener listener : listeners) {
                listener.onConnected();
            }
        }
    }

    @Override
    public void onError(int err) {
        super.onError(err);
        Log.i(tag, "onError: " + err);
        for (RtcEventListener listener : listeners) {
            listener.onError(err);
        }
    }

    @Override
    public void onFirstLocalVideoFrame(int width, int height, int elapsed) {
        // Logged only; no listener method is called for the first local frame.
        super.onFirstLocalVideoFrame(width, height, elapsed);
        Log.i(tag, "onFirstLocalVideoFrame: ");
    }

    @Override
    public void onFirstRemoteVideoFrame(int uid, int width, int height, int elapsed) {
        super.onFirstRemoteVideoFrame(uid, width, height, elapsed);
        Log.i(tag, "onFirstRemoteVideoFrame: ");

        for (RtcEventListener listener : listeners) {
            listener.onFirstRemoteVideoFrame(uid, width, height, elapsed);
        }
    }

    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        super.onJoinChannelSuccess(channel, uid, elapsed);
        Log.i(tag, "onJoinChannelSuccess: " + uid);
        // Forwarded as onJoinMeetingSuccess with the channel as the meeting name; elapsed is
        // dropped.
        for (RtcEventListener listener : listeners) {
            listener.onJoinMeetingSuccess(channel, uid);
        }
    }

    @Override
    public void onLocalVideoStateChanged(int localVideoState, int error) {
        super.onLocalVideoStateChanged(localVideoState, error);
        Log.i(tag, "onLocalVideoStateChanged: state:"+localVideoState+"---error:"+error);
        // 相机异常
        if(localVideoState==3){
            for (RtcEventListener listener : listeners) {
                listener.onCameraOpenError();
            }
        }

    }

    @Override
    public void onRemoteAudioStateChanged(int uid, REMOTE_AUDIO_STATE state, REMOTE_AUDIO_STATE_REASON reason, int elapsed) {
        super.onRemoteAudioStateChanged(uid, state, reason, elapsed);
        Log.i(tag, "onRemoteAudioStateChanged: uid:"+uid+"--state:"+state+"--reason:"+reason+"--elapsed:"+elapsed);
        // Listeners get true when the remote user muted and false when they unmuted. Any other
        // reason produces no event.
        if (reason == REMOTE_AUDIO_STATE_REASON.REMOTE_AUDIO_REASON_REMOTE_MUTED) {
            // 音频关
            for (RtcEventListener listener : listeners) {
                listener.onRemoteAudioChange(uid,true);
            }
        } else if (reason == REMOTE_AUDIO_STATE_REASON.REMOTE_AUDIO_REASON_REMOTE_UNMUTED) {
            // 音频开
            for (RtcEventListener listener : listeners) {
                listener.onRemoteAudioChange(uid,false);
            }
        }
    }

    @Override
    public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {
        super.onRemoteVideoStateChanged(uid, state, reason, elapsed);
        Log.i(tag, "onRemoteVideoStateChanged: uid:"+uid+"--state:"+state+"--reason:"+reason+"--elapsed:"+elapsed);

        // Uses the same boolean convention as audio, where true means the remote video went off.
        // Every other reason and the state value produce no event.
        if (reason == 5) {
            // 视频关
            for (RtcEventListener listener : listeners) {
                listener.onRemoteVideoChange(uid,true);
            }
        } else if (reason == 6) {
            // 视频开
            for (RtcEventListener listener : listeners) {
                listener.onRemoteVideoChange(uid,false);
            }
        }

    }

    @Override
    public void onRemoteVideoStats(RemoteVideoStats stats) {
        // Statistics are discarded after the superclass call.
        super.onRemoteVideoStats(stats);

    }

    @Override
    public void onUserJoined(int uid, int elapsed) {
        super.onUserJoined(uid, elapsed);
        // The log includes the listener count, which shows how many listeners will receive this
        // join.
        Log.i(tag, "onUserJoined: " + uid + "   size:" + listeners.size());
        for (RtcEventListener listener : listeners) {
            listener.onUserJoined(uid);
        }
    }

    @Override
    public void onUserOffline(int uid, int reason) {
        super.onUserOffline(uid, reason);
        for (RtcEventListener listener : listeners) {
            // The SDK reason code is passed through unchanged, unlike the connection and video
            // callbacks, which filter by code.
            listener.onUserOffline(uid, reason);
        }
    }

    @Override
    public void onWarning(int warn) {
        // Warnings are logged only and never reach listeners.
        super.onWarning(warn);
        Log.i(tag, "onWarning: " + warn);
    }
}
