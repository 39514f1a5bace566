/*
 * Single-method listener that receives events of type T.
 */
package com.wellaren.videocall.observer;

public interface EventListener2<T> {
    void onEvent(T event);
}
