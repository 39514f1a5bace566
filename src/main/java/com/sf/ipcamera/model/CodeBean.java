package com.sf.ipcamera.model;

/** Posted on EventBus when a camera was removed: the camera lists reload. */
public class CodeBean {
}
