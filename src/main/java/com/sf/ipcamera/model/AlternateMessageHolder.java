package com.sf.ipcamera.model;

/** Posted on EventBus when adding a camera finished: the add-device pages close. */
public class AlternateMessageHolder {
}
