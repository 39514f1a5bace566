/*
 * Fans one call out to chained child emitters and to ReflectiveInvoker receivers, where every
 * invoker is built against this emitter's fixed argument types. emit walks the children before the
 * receivers, in the order they were connected. All calls share plain unsynchronized ArrayLists.
 */
package com.selvaro.droidusbsource;

import app.display.ReflectiveInvoker;

import java.util.ArrayList;

public final class EventEmitter {
    public final ArrayList<ReflectiveInvoker> receivers;
    public final ArrayList<EventEmitter> children;
    public final Class<?>[] argTypes;

    /**
     * Removes only the first receiver whose target equals the given object, so other receivers on
     * that target stay connected.
     */
    public void disconnectReceiver(Object target) {
        int len = receivers.size();
        int i;
        for (i = 0; i < len; ++i) {
            ReflectiveInvoker ri = receivers.get(i);
            if (ri.target.equals(target)) {
                receivers.remove(ri);
                break;
            }
        }
    }

    public EventEmitter(Class<?>... argTypes) {
        this.receivers = new ArrayList<>();
        this.children = new ArrayList<>();
        // Copies the varargs array so that later edits to the caller's array cannot change the
        // types used by connect.
        this.argTypes = new Class[argTypes.length];
        int i = 0;

        for (int len = argTypes.length; i < len; ++i) {
            this.argTypes[i] = argTypes[i];
        }

    }

    public ReflectiveInvoker connect(Object target, String methodName) {
        ReflectiveInvoker r = new ReflectiveInvoker(target, methodName, this.argTypes);
        this.receivers.add(r);
        return r;
    }

    public void connect(ReflectiveInvoker invoker) {
        this.receivers.add(invoker);
    }

    public void connect(EventEmitter output) {
        this.children.add(output);
    }

    public void disconnect(ReflectiveInvoker invoker) {
        this.receivers.remove(invoker);
    }

    public void disconnect(EventEmitter output) {
        this.children.remove(output);
    }

    public void disconnectAll() {
        this.receivers.clear();
        this.children.clear();
    }

    /**
     * Each list length is read once before its loop, so a receiver added during emit is not called
     * in that pass. Because emit recurses into children, the child graph has to stay free of
     * cycles.
     */
    public void emit(Object... args) {
        int i;
        int len;
        for (len = this.children.size(), i = 0; i < len; ++i) {
            this.children.get(i).emit(args);
        }

        for (len = this.receivers.size(), i = 0; i < len; ++i) {
            (this.receivers.get(i)).invoke(args);
        }

    }
}
