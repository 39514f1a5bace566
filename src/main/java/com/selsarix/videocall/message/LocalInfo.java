/*
 * Sender identity carried inside each message; receivers read registerCode to report the sender.
 */
package com.selsarix.videocall.message;

import java.io.Serializable;

public class LocalInfo implements Serializable {
    public String registerCode;
    public String openId;
    public long accountId;
    public String registerType;
}
