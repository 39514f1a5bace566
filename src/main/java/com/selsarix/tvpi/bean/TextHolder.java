package com.selsarix.tvpi.bean;

/** A text message posted on the EventBus for the current screen to show (e.g. a reverse-screen tip). */
public class TextHolder {
    public String text;

    public TextHolder(String text) {
        this.text = text;
    }
}
