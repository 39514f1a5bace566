/*
 * Base for JSON messages: getMessage writes the runtime class's simple name and a LocalInfo from
 * MessageManager into this object's own fields, then serializes the whole object, subclass fields
 * included, with Gson.
 */
package com.selsarix.videocall.message;

import com.google.gson.Gson;

/**
 * 消息基类，所有消息继承
 */

public class BaseMessage {
    protected IMessageHandle iMessageHandle;
    public LocalInfo localInfo;
    public int optType;
    public String name;
    public long sendTime;

    public String getMessage() {
        name = getName();
        localInfo=MessageManager.instance().generateLocalInfo();
        return new Gson().toJson(this);
    }

    public String getName() {
        return this.getClass().getSimpleName();
    }


    public boolean needHandle(String name) {
        if (this.getClass().getSimpleName().equals(name))
            return true;
        return false;
    }


    /**
     * The registered instance gets a freshly decoded copy, and optType is read from that copy, not
     * from this object.
     */
    public void onHandle(BaseMessage messageData) {
        if (iMessageHandle != null)
            iMessageHandle.onHandle(messageData.optType,messageData);
    }

    public void setMessageHandle(IMessageHandle iMessageHandle) {
        this.iMessageHandle = iMessageHandle;
    }
}
