/*
 * Converts channel attributes in both directions between the app's ChannelAttribute and the SDK's
 * RtmChannelAttribute. Each conversion copies the key, value, last-update user id and timestamp
 * field by field into a new list. The class also builds text-only RtmMessage objects.
 * changeToSpecial is the direction RtmListenerManager uses for incoming attribute updates.
 */
package com.selsarix.videocall.rtm.util;

import com.selsarix.videocall.rtm.ChannelAttribute;

import io.agora.rtm.RtmChannelAttribute;
import io.agora.rtm.RtmMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Rtm类转换工具类
 */
public class RtmConverter {

    public static List<RtmChannelAttribute> changeToNormal(List<ChannelAttribute> specialAttributes) {

        List<RtmChannelAttribute> normalAttributes = new ArrayList<>();

        // Keeps the input order, and an empty input gives an empty list.
        for (ChannelAttribute specialAttribute : specialAttributes) {
            // The constructor takes its arguments in the order key, value, user id, time, matching
            // the getters that changeToSpecial reads, so converting one way and back keeps all
            // four fields.
            RtmChannelAttribute normalAttribute = new RtmChannelAttribute(specialAttribute.getKey(), specialAttribute.getValue(), specialAttribute.getUserId(), specialAttribute.getTime());
            normalAttributes.add(normalAttribute);
        }
        return normalAttributes;
    }

    public static List<ChannelAttribute> changeToSpecial(List<RtmChannelAttribute> normalAttributes) {

        List<ChannelAttribute> specialAttributes = new ArrayList<>();

        for (RtmChannelAttribute normalAttribute : normalAttributes) {
            ChannelAttribute specialAttribute = new ChannelAttribute();
            specialAttribute.setKey(normalAttribute.getKey());
            specialAttribute.setTime(normalAttribute.getLastUpdateTs());
            specialAttribute.setUserId(normalAttribute.getLastUpdateUserId());
            specialAttribute.setValue(normalAttribute.getValue());
            specialAttributes.add(specialAttribute);
        }
        return specialAttributes;
    }

    public static RtmMessage generateRtmMessage(final String message) {

        // A read-only message: the setters ignore their input, getText returns the captured
        // string, the raw payload is an empty array and the server timestamp is 0. A listener that
        // receives this message through onReceive therefore sees a time of 0.
        return new RtmMessage() {
            @Override
            public int getMessageType() {
                return 0;
            }

            @Override
            public String getText() {
                return message;
            }

            @Override
            public void setText(String s) {

            }

            @Override
            public byte[] getRawMessage() {
                return new byte[0];
            }

            @Override
            public void setRawMessage(byte[] bytes) {

            }

            @Override
            public void setRawMessage(byte[] bytes, String s) {

            }

            @Override
            public long getServerReceivedTs() {
                return 0;
            }

            @Override
            public boolean isOfflineMessage() {
                return false;
            }
        };
    }

}
