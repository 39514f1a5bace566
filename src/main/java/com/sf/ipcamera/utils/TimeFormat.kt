/*
 * Pads a one-character number to two, e.g. 5 gives "05", 12 stays "12".
 */
package com.sf.ipcamera.utils

object TimeFormat {
fun getToFormatTime(item: Int): String {
    val itemString = item.toString()

    return if(itemString.length>1) {
        itemString
    } else  {
        "0${itemString}"
    }
}
}
