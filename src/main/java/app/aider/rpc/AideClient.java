package app.aider.rpc;

/** Sends one message to the TV's aide service: target is the JSON header, string the content. */
public interface AideClient {
    void post(String target, String string);
}
