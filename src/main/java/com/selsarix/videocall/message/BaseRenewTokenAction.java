/*
 * MessageManager calls onRenew on token expiry; setRenewToken passes the new token to RtmManager.
 */
package com.selsarix.videocall.message;

import com.selsarix.videocall.rtm.RtmManager;

public abstract  class BaseRenewTokenAction {
    public abstract void onRenew();

    public void setRenewToken(String token){
        RtmManager.instance().renewToken(token);
    }
}
