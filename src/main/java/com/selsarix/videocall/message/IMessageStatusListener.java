/*
 * MessageManager passes it the raw message text and a register code on sends and receipts.
 */
package com.selsarix.videocall.message;

public interface IMessageStatusListener {
    void onMessageSend(String localRegisterCode, String message);

    void onMessageReceive(String remoteRegisterCode, String message);
}
