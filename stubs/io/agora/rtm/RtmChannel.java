// Stand-in for the Agora RTM 1.x SDK (cloud messaging, not served): only the members this app calls; clients talk through RtmRelay on this machine.
package io.agora.rtm;

/** A channel of the relay: join and send need the client to be logged in; members see each other's events. */
public class RtmChannel {
    final RtmClient client;
    final String id;
    final RtmChannelListener listener;
    /** The user id this handle joined as, while joined. */
    volatile String memberId;

    RtmChannel(RtmClient client, String id, RtmChannelListener listener) {
        this.client = client;
        this.id = id;
        this.listener = listener;
    }

    public String getId() {
        return id;
    }

    public void join(ResultCallback<Void> callback) {
        memberId = client.loggedInAs;
        if (RtmRelay.joinChannel(this)) {
            RtmClient.succeed(callback);
        } else {
            memberId = null;
            RtmClient.fail(callback, RtmClient.ERR_NOT_LOGGED_IN, "not logged in");
        }
    }

    public void leave(ResultCallback<Void> callback) {
        RtmRelay.leaveChannel(this);
        memberId = null;
        RtmClient.succeed(callback);
    }

    public void sendMessage(RtmMessage message, ResultCallback<Void> callback) {
        if (message != null && RtmRelay.sendToChannel(this, message.getText())) {
            RtmClient.succeed(callback);
        } else {
            RtmClient.fail(callback, RtmClient.ERR_FAILURE, "not a member of channel " + id);
        }
    }

    /** Frees the handle: a released channel is no longer a member of the relay's channel. */
    public void release() {
        RtmRelay.leaveChannel(this);
        memberId = null;
    }
}
