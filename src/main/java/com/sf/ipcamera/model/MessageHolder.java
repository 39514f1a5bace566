package com.sf.ipcamera.model;

/** Posted on EventBus when adding a camera failed: the add-device pages close. */
public class MessageHolder {
}
