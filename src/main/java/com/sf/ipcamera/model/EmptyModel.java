package com.sf.ipcamera.model;

/** Posted on EventBus when a camera was renamed: the camera lists reload. */
public class EmptyModel {
}
