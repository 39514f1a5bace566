/*
 * Holds one public, mutable text string, set by the constructor.
 */
package com.wellaren.videocall.message;

public class TextHolder {
    public String text;

    public TextHolder(String text) {
        this.text = text;
    }
}
