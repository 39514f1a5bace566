/*
 * Relays room events to a single RoomStatusListener that it holds only weakly, so the listener can
 * be garbage collected without being unregistered. Every callback except onCameraOpenError checks
 * the listener, posts a Runnable to a main-looper Handler and checks again when the Runnable runs,
 * so these events arrive on the main thread in posting order. onCameraOpenError calls the listener
 * directly on the caller's thread. With no listener set, or one already collected, events are
 * dropped.
 */
package com.selsarix.videocall.roomcontrol.room;

import android.content.Context;
import android.os.Handler;

import com.selsarix.videocall.roomcontrol.member.Member;

import java.lang.ref.WeakReference;
import java.util.List;

public class RoomStatusNotifier implements RoomStatusListener {

    /**
     * Bound to the main looper of the given context, so every posted Runnable runs on the main
     * thread.
     */
    private Handler handler;

    /**
     * Null until setRoomStatusListener is called. isListenerAlive covers both this case and a
     * cleared reference.
     */
    private WeakReference<RoomStatusListener> listenerRef;

    public RoomStatusNotifier(Context context) {
        handler = new Handler(context.getMainLooper());
    }

    @Override
    public void onAddMembers(List<Member> list) {
        // The first check avoids posting work for a listener that is already gone. The second
        // check, inside run, is needed because the listener can be collected between posting and
        // running.
        if (isListenerAlive()) {
            // The anonymous Runnable captures the parameters as they are at call time and reads
            // them later on the main thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (isListenerAlive())
                        listenerRef.get().onAddMembers(list);
                }
            });
        }
    }

    @Override
    public void onAudioChange(int uid, boolean enable) {
        if (isListenerAlive()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (isListenerAlive())
                        listenerRef.get().onAudioChange(uid, enable);
                }
            });
        }
    }

    @Override
    public void onCallSuccess() {
        if (isListenerAlive()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (isListenerAlive())
                        listenerRef.get().onCallSuccess();
                }
            });
        }
    }

    /**
     * Delivered synchronously rather than posted, so the listener runs on whichever thread reports
     * the camera error.
     */
    @Override
    public void onCameraOpenError() {
        if (isListenerAlive())
            listenerRef.get().onCameraOpenError();
    }

    @Override
    public void onError(int error) {
        if (isListenerAlive()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (isListenerAlive())
                        listenerRef.get().onError(error);
                }
            });
        }
    }

    @Override
    public void onFirstRemoteVideoFrame(int uid) {
        if (isListenerAlive()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (isListenerAlive())
                        listenerRef.get().onFirstRemoteVideoFrame(uid);
                }
            });
        }
    }


    @Override
    public void onHangup(int reason) {
        if (isListenerAlive()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (isListenerAlive())
                        listenerRef.get().onHangup(reason);
                }
            });
        }
    }

    @Override
    public void onJoinSuccess() {
        if (isListenerAlive()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (isListenerAlive())
                        listenerRef.get().onJoinSuccess();
                }
            });
        }
    }

    @Override
    public void onMemberReject(Member member) {
        if (isListenerAlive()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (isListenerAlive())
                        listenerRef.get().onMemberReject(member);
                }
            });
        }
    }

    /**
     * The list is passed by reference, so changes made to it after posting are visible when the
     * Runnable runs.
     */
    @Override
    public void onMemberTimeout(List<Member> members) {
        if (isListenerAlive()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (isListenerAlive())
                        listenerRef.get().onMemberTimeout(members);
                }
            });
        }
    }

    @Override
    public void onReportSpeaker(List<Integer> conn) {
        if (isListenerAlive()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (isListenerAlive())
                        listenerRef.get().onReportSpeaker(conn);
                }
            });
        }
    }

    @Override
    public void onUserBusy(Member member) {
        if (isListenerAlive()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (isListenerAlive())
                        listenerRef.get().onUserBusy(member);
                }
            });
        }
    }

    /**
     * Like the other posted events, a join is delivered after any event posted before it, because
     * the Handler runs Runnables in order.
     */
    @Override
    public void onUserJoin(int uid) {
        if (isListenerAlive()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (isListenerAlive())
                        listenerRef.get().onUserJoin(uid);
                }
            });
        }
    }

    @Override
    public void onUserLeave(int uid, int reason) {
        if (isListenerAlive()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (isListenerAlive())
                        listenerRef.get().onUserLeave(uid, reason);
                }
            });
        }
    }

    @Override
    public void onUserReject(int uid) {
        if (isListenerAlive()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (isListenerAlive())
                        listenerRef.get().onUserReject(uid);
                }
            });
        }
    }

    @Override
    public void onVideoChange(int uid, boolean enable) {
        if (isListenerAlive()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (isListenerAlive())
                        listenerRef.get().onVideoChange(uid, enable);
                }
            });
        }
    }

    /**
     * Replaces any earlier listener. Passing null leaves isListenerAlive false, so later events
     * are dropped.
     */
    public void setRoomStatusListener(RoomStatusListener listener) {
        this.listenerRef = new WeakReference<>(listener);
    }

    /**
     * True only when a listener was set and has not been garbage collected.
     */
    private boolean isListenerAlive() {
        return listenerRef != null && listenerRef.get() != null;
    }
}
