package com.wellaren.videocall.data;

/**
 * Body of a custom push notification (type 100 = "please upgrade"), serialised with fastjson.
 */
public class CustomNotificationContent {
    public int type;
    public String message;

    public CustomNotificationContent() {
    }

    public CustomNotificationContent(int type) {
        this.type = type;
    }
}
