// Stand-in for the Agora RTM 1.x SDK (cloud messaging, not served): only the members this app calls; clients talk through RtmRelay on this machine.
package io.agora.rtm;

/** A member of a relay channel. */
public class RtmChannelMember {
    private final String userId;
    private final String channelId;

    RtmChannelMember(String userId, String channelId) {
        this.userId = userId;
        this.channelId = channelId;
    }

    public String getUserId() {
        return userId;
    }

    public String getChannelId() {
        return channelId;
    }
}
