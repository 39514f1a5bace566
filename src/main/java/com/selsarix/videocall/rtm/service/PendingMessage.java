/*
 * Holds one received message and its timestamp while no client callback is registered.
 */
package com.selsarix.videocall.rtm.service;

/**
 * 消息缓存类
 */
public class PendingMessage {
    public String message;
    public long timestamp;

    public PendingMessage(String message, long timestamp) {
        this.message = message;
        this.timestamp = timestamp;
    }
}
