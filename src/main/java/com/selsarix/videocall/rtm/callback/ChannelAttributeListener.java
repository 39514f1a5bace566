/*
 * RtmListenerManager calls onChange with channel attributes already converted to ChannelAttribute
 * objects.
 */
package com.selsarix.videocall.rtm.callback;

import com.selsarix.videocall.rtm.ChannelAttribute;

import java.util.List;

/**
 * Rtm 通道属性回调
 */
public interface ChannelAttributeListener {
    void onChange(List<ChannelAttribute> attributes);
}
