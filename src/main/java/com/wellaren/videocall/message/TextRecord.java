/*
 * Keeps a single text string in a public field that callers may reassign.
 */
package com.wellaren.videocall.message;

public class TextRecord {
    public String text;

    public TextRecord(String text) {
        this.text = text;
    }
}
