package com.tuya.smart.theme.core.color

/**
 * Contract for picking a background color slot. Each B method returns a ColorTextBlender seeded
 * with that slot, CustomColor seeds one with any ARGB int, and each getB method returns the slot's
 * raw color int.
 */
interface IColorBackgroundBlender {
    fun B1(): ColorTextBlender
    fun B1_2(): ColorTextBlender
    fun B2(): ColorTextBlender
    fun B2_2(): ColorTextBlender
    fun B3(): ColorTextBlender
    fun B3_2(): ColorTextBlender
    fun B4(): ColorTextBlender
    fun B4_2(): ColorTextBlender
    fun B5(): ColorTextBlender
    fun B5_2(): ColorTextBlender
    fun B6(): ColorTextBlender
    fun B6_2(): ColorTextBlender
     fun CustomColor(color:Int):ColorTextBlender
    fun getB1(): Int
    fun getB1_2(): Int
    fun getB2(): Int
    fun getB2_2(): Int
    fun getB3(): Int
    fun getB3_2(): Int
    fun getB4(): Int
    fun getB4_2(): Int
    fun getB5(): Int
    fun getB5_2(): Int
    fun getB6(): Int
    fun getB6_2(): Int
}
