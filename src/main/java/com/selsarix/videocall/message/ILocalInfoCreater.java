/*
 * Supplies the LocalInfo that generateLocalInfo attaches to outgoing messages.
 */
package com.selsarix.videocall.message;

public interface ILocalInfoCreater {
    LocalInfo getLocalInfo();
}
