package com.selsarix.videocall.message;

/**
 * 消息接收处理。
 */
public interface IMessageHandle<T extends BaseMessage> {
    /**
     * 消息处理
     * 
     * @param optType 根据需要定义
     * @param messageData 消息体
     */
    void onHandle(int optType, T messageData);
}
