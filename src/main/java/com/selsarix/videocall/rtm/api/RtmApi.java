/*
 * Contract for the real-time messaging layer: logging a user in with a token, joining and leaving
 * one channel, sending channel and peer messages, writing channel attributes, and registering
 * listeners for messages, init results, online status, remote login and token expiry.
 * AgoraRtmManager implements it directly on an RtmClient, while RemoteRtmManager forwards each
 * call to an RtmService.
 */
package com.selsarix.videocall.rtm.api;

import com.selsarix.videocall.rtm.ChannelAttribute;
import com.selsarix.videocall.rtm.callback.ChannelAttributeListener;
import com.selsarix.videocall.rtm.callback.MessageReceiveListener;
import com.selsarix.videocall.rtm.callback.OnlineStatusListener;
import com.selsarix.videocall.rtm.callback.RemoteLoginListener;
import com.selsarix.videocall.rtm.callback.ResultCallback2;
import com.selsarix.videocall.rtm.callback.TokenExpiredListener;

import java.util.List;

public interface RtmApi {
    void addChannelAttribute(String channelName, List<ChannelAttribute> attributes, boolean enableNotification);

    void addInitListener(ResultCallback2 resultCallback2);

    void addListener(MessageReceiveListener messageReceiveListener);

    /**
     * In AgoraRtmManager the value is 0 before login or after loginOut, 1 while a login runs, 2
     * once logged in and 3 after a failure.
     */
    int getInitStatus();

    void init(String userId, String token);

    boolean isInit();

    void joinChannel(String channelName);

    void leaveChannel(String channelName);

    void loginOut();

    void removeInitListener(ResultCallback2 resultCallback2);

    void removeListener(MessageReceiveListener messageReceiveListener);

    void renewToken(String token);

    void requestOfflineMessage();

    void sendChannelMessage(String channelName, String message);

    void sendPearMessage(String peerId, String message);

    void setChannelAttributeListener(ChannelAttributeListener channelAttributeListener);

    void setClient(String clientId, String clientToken);

    void setOnRemoteLoginListener(RemoteLoginListener remoteLoginListener);

    void setOnlineListener(OnlineStatusListener onlineStatusListener);

    void setSubscribeOnline(String peerId, boolean subscribe);

    void setTokenExpiredListener(TokenExpiredListener tokenExpiredListener);
}
