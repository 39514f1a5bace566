/*
 * Tracks groups of invited members and reports any group still pending after 45 seconds. Each
 * addMeetingObserver call wraps its list in a TimeoutTask, keeps it in observers and posts it to a
 * Handler on the main looper. Removing members shrinks a task's list, and a task left empty is
 * cancelled. When a task fires, it drops itself from observers and hands its remaining members to
 * the listener on the main thread.
 */
package com.selsarix.videocall.roomcontrol.room;

import android.content.Context;
import android.os.Handler;

import com.selsarix.videocall.roomcontrol.member.Member;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于监听 入会超时观察
 */
public class MeetingTimeoutChecker {
    public interface TimeoutListener {
        void onTimeOut(List<Member> users);
    }

    /**
     * 45 * 1000 = 45000 ms, the wait before a group is reported.
     */
    private final int TIMEOUT_MS = 45 * 1000;
    private Handler handler;
    private List<TimeoutTask> observers;
    private TimeoutListener room;

    public MeetingTimeoutChecker(Context context, TimeoutListener listener) {
        this.room = listener;
        this.handler = new Handler(context.getMainLooper());
        this.observers = new ArrayList<>();
    }

    public void addMeetingObserver(List<Member> users) {
        if (users.isEmpty()) {
            return;
        }

        // The task keeps the caller's list itself rather than a copy, so later removals change
        // that list too.
        TimeoutTask task = new TimeoutTask(users);
        observers.add(task);
        handler.postDelayed(task, TIMEOUT_MS);
    }

    public void clear() {
        // Passing null removes every pending callback and message on this handler, which cancels
        // all tasks.
        handler.removeCallbacksAndMessages(null);
        observers.clear();
    }

    public boolean isContains(Member user) {
        for (TimeoutTask task : observers) {
            if (task.isContains(user)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Users are matched by uid through Member.equals. A task whose list is empty is cancelled, so
     * no empty group is reported.
     */
    public void remove(Member user) {
        for (TimeoutTask task : observers) {
            if (task.isContains(user)) {
                task.remove(user);
            }
            if (task.isEmpty()) {
                handler.removeCallbacks(task);
            }

        }
    }

    /**
     * Cancels all pending tasks but, unlike clear, leaves observers as they are.
     */
    public void removeAllObserver() {
        handler.removeCallbacksAndMessages(null);
    }

    public void remove(List<Member> users) {
        for (Member user : users) {
            remove(user);
        }
    }

    class TimeoutTask implements Runnable {
        public List<Member> users;

        public TimeoutTask(List<Member> users) {
            this.users = users;
        }

        public boolean isContains(Member user) {
            return users.contains(user);
        }

        public boolean isEmpty() {
            return users.isEmpty();
        }

        public void remove(Member user) {
            users.remove(user);
        }

        @Override
        public void run() {
            // Runs on the main thread. Dropping itself first stops isContains from matching
            // members already reported.
            observers.remove(this);
            if (room != null)
                room.onTimeOut(users);
        }
    }
}
