/*
 * Mutable holder that pairs a command string with a CommandCallback and a destination IP. The
 * constructor leaves the IP null until setDestIp is called.
 */
package com.selsarix.tvpi.protocol.client;

public class CommandRequest {

    private String content;
    private CommandCallback callback;
    private String destIp;

    public CommandRequest(String content, CommandCallback callback) {
        this.content = content;
        this.callback = callback;
    }

    public CommandCallback getCallback() {
        return callback;
    }

    public String getContent() {
        return content;
    }

    public String getDestIp() {
        return destIp;
    }

    public void setCallback(CommandCallback callback) {
        this.callback = callback;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDestIp(String destIp) {
        this.destIp = destIp;
    }

    /**
     * Four separate notification hooks; this class never calls them, so which one fires and when
     * depends on the code that processes the request.
     */
    public interface CommandCallback {

        void onEcho(String echo);
        void onRequest(String msg);
        void onSuccess(String successResponse);
        void onError(String errorResponse);
    }
}
