package com.tuya.smart.theme.core.color

/**
 * Contract for chained foreground steps: N methods return a ColorTextBlender so steps can be
 * chained, while getN methods return one step's color without advancing the chain.
 */
interface IColorTextBlender {
    fun N1(): ColorTextBlender
    fun N2(): ColorTextBlender
    fun N3(): ColorTextBlender
    fun N4(): ColorTextBlender
    fun N5(): ColorTextBlender
    fun N6(): ColorTextBlender
    fun N7(): ColorTextBlender
    fun N8(): ColorTextBlender

    fun getN1(): Int
    fun getN2(): Int
    fun getN3(): Int
    fun getN4(): Int
    fun getN5(): Int
    fun getN6(): Int
    fun getN7(): Int
    fun getN8(): Int
}
