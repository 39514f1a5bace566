package com.obbetia.voice.mtcsdk.bean;

/**
 * One speech event mirrored to the TV ("voice_msg_whole" messages): the event name (onTrigger,
 * onBeginningOfSpeech, onEndOfSpeech, onError, onPartialResults, onResults, onRmsChanged) and its
 * value, sent as JSON {"event":…,"value":…}.
 */
public class VoiceContent {
    private String event;
    private String value;

    public VoiceContent() {
    }

    public VoiceContent(String event, String value) {
        this.event = event;
        this.value = value;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
