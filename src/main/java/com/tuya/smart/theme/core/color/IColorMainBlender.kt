package com.tuya.smart.theme.core.color

/**
 * Contract for the main color slots M1 to M5 and their _1 and _2 variants. Each M method returns a
 * ColorTextBlender on which N foreground steps can be chained. CustomMRuleColor starts one from an
 * arbitrary color with forceMRule set, and the getM methods return raw color ints.
 */
interface IColorMainBlender {
    fun M1(): ColorTextBlender
    fun M1_1(): ColorTextBlender
    fun M1_2(): ColorTextBlender
    fun M2(): ColorTextBlender
    fun M2_1(): ColorTextBlender
    fun M2_2(): ColorTextBlender
    fun M3(): ColorTextBlender
    fun M3_1(): ColorTextBlender
    fun M3_2(): ColorTextBlender
    fun M4(): ColorTextBlender
    fun M4_1(): ColorTextBlender
    fun M4_2(): ColorTextBlender
    fun M5(): ColorTextBlender
    fun M5_1(): ColorTextBlender
    fun M5_2(): ColorTextBlender
    fun CustomMRuleColor(color: Int):ColorTextBlender


     fun getM1(): Int
     fun getM1_1(): Int
     fun getM1_2(): Int
     fun getM2(): Int
     fun getM2_1(): Int
     fun getM2_2(): Int
     fun getM3(): Int
     fun getM3_1(): Int
     fun getM3_2(): Int
     fun getM4(): Int
     fun getM4_1(): Int
     fun getM4_2(): Int
     fun getM5(): Int
     fun getM5_1(): Int
     fun getM5_2(): Int

}
