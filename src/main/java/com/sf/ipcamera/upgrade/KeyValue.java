/*
 * Holds one key and an untyped value; callers must cast the value themselves.
 */
package com.sf.ipcamera.upgrade;

public class KeyValue {
    private Object value;

    private String key;


    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
