/*
 * Tells whether the current local time falls within a daily window given as "H:mm" strings,
 * compared as minutes since midnight with start inclusive and end exclusive.
 */
package com.sf.ipcamera.utils

import java.util.Calendar

internal object TimeScope {

    private fun isInTimeRange(
        beginH: Int,
        beginM: Int,
        endH: Int,
        endM: Int,
    ): Boolean {
        val instance: Calendar = Calendar.getInstance()
        val hours = instance[Calendar.HOUR_OF_DAY]
        val minute = instance[Calendar.MINUTE]
        var time = hours * 60 + minute

        val beginTime = beginH * 60 + beginM
        val endTime = endH * 60 + endM

        // A window past midnight, e.g. 22:00 to 06:00 (1320 to 360), matches 23:30 (1410) because
        // 1410 lies outside 360 until 1320. Equal start and end match nothing.
        return if (beginTime < endTime) {
            return time in beginTime until endTime
        } else {
            // 跨天的时间段
            beginTime > endTime && time !in endTime until beginTime
        }
    }

    fun  isCurrentInTimeScope(beginTime: String,endTime:String): Boolean {
        var result = false
        val string1Arr = beginTime.split(":")
        val string2Arr = endTime.split(":")

        // Non-numeric parts throw NumberFormatException, and a string without ":" throws
        // IndexOutOfBoundsException.
        result = isInTimeRange(string1Arr[0].trim().toInt(),string1Arr[1].trim().toInt(),string2Arr[0].trim().toInt(),string2Arr[1].trim().toInt())
        return result
    }
}
