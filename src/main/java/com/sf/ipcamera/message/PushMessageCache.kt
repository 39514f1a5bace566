package com.sf.ipcamera.message

/** devIds of cameras with alarm messages not read yet (red dot on the camera list). */
object PushMessageCache {
    val messages: MutableList<String> = mutableListOf()
}
