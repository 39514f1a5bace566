package com.sf.ipcamera.utils

/** Log levels for Logger2; NONE filters nothing. */
enum class Lever(private val value: Int) {
    NONE(0), VERBOSE(2), DEBUG(3), INFO(4), WARNING(5), ERROR(6);

    operator fun invoke(): Int = value
}
