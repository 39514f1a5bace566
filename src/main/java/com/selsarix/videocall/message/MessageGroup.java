/*
 * Routes a raw JSON message to the member whose name matches, decoding the JSON into that member's
 * class first. MessageManager holds groups weakly, so a group only receives messages while its
 * caller keeps a reference.
 */
package com.selsarix.videocall.message;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 继承BaseMessage，使用该类待理下的多个类，自动处理消息
 */

public class MessageGroup extends BaseMessage {

    private List<BaseMessage> mBaseMessageList = new ArrayList<>();

    private Gson mGson = new Gson();

    public MessageGroup() {
    }

    public void addMessage(BaseMessage... messages) {
        // Duplicates are found with equals, which is identity unless overridden, so two instances
        // of one class can both stay and lookup returns the first.
        for (BaseMessage baseMessage : messages)
            if (!mBaseMessageList.contains(baseMessage))
                mBaseMessageList.add(baseMessage);
    }

    @Override
    public String getName() {
        return "";
    }

    public BaseMessage getBaseMessage(String name) {
        for (BaseMessage baseMessage : mBaseMessageList)
            if (baseMessage.getName().equals(name))
                return baseMessage;
        return null;
    }

    /**
     * 按类型，转换并处理消息
     */
    public void handle(String message, String messageClass) {
        BaseMessage baseMessage = getBaseMessage(messageClass);
        if (baseMessage != null) {
            baseMessage.onHandle(mGson.fromJson(message, baseMessage.getClass()));
        }
    }


}
