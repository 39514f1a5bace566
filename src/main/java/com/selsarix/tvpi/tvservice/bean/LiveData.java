/*
 * Holds a channel identifier and channel type as public fields for live play.
 */
package com.selsarix.tvpi.tvservice.bean;

public class LiveData {
    public String channel;//频道标识
    public String channel_class;//频道类型

    public LiveData(String channel, String channel_class) {
        this.channel = channel;
        this.channel_class = channel_class;
    }
}
