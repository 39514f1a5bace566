/*
 * Holds a changeable pair of an integer type code and a string content, set by the constructor and
 * replaceable through setters.
 */
package com.wellaren.videocall.manager;

public class TypedMessage {

    public TypedMessage(int type,String content) {
        this.type = type;
        this.content = content;
    }

    private int type;
    private String content;

    public String getContent() {
        return content;
    }

    public int getType() {
        return type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setType(int type) {
        this.type = type;
    }
}
