/*
 * Turns main theme color slots into text blenders by two routes. M1 through M4_2 hand the
 * ThemeType itself to ColorTextBlender, so the color is not read until the first N step or getter.
 * A getter on a blender that is still unresolved asks ThemeConfig for a foreground tied to that
 * background type. M5, M5_1 and M5_2 instead read the color at once through their getM methods and
 * start from that int, as the background blenders do. CustomMRuleColor starts from a given color
 * with forceMRule set for the first step.
 */
package com.tuya.smart.theme.core.color

import com.tuya.smart.theme.config.ThemeConfig
import com.tuya.smart.theme.config.type.ThemeType

class ColorMainBlender :IColorMainBlender{
    /**
     * forceMRule stays true only for the first N step, because preHandleParam clears it when the
     * second step begins.
     */
    override fun CustomMRuleColor(color: Int): ColorTextBlender {
        return ColorTextBlender(color,true)
    }

    /**
     * Because the lookup is deferred, the background is whatever ThemeConfig returns at the first
     * N step, not at this call.
     */
    override fun M1(): ColorTextBlender {
        return ColorTextBlender(ThemeType.M1)
    }

    override fun M1_1(): ColorTextBlender {
        return ColorTextBlender(ThemeType.M1_1)
    }

    override fun M1_2(): ColorTextBlender {
        return ColorTextBlender(ThemeType.M1_2)
    }

    override fun M2(): ColorTextBlender {
        return ColorTextBlender(ThemeType.M2)
    }

    override fun M2_1(): ColorTextBlender {
        return ColorTextBlender(ThemeType.M2_1)    }

    override fun M2_2(): ColorTextBlender {
        return ColorTextBlender(ThemeType.M2_2)
    }

    override fun M3(): ColorTextBlender {
        return ColorTextBlender(ThemeType.M3)
    }

    override fun M3_1(): ColorTextBlender {
        return ColorTextBlender(ThemeType.M3_1)
    }

    override fun M3_2(): ColorTextBlender {
        return ColorTextBlender(ThemeType.M3_2)
    }

    override fun M4(): ColorTextBlender {
        return ColorTextBlender(ThemeType.M4)
    }

    override fun M4_1(): ColorTextBlender {
        return ColorTextBlender(ThemeType.M4_1)
    }

    override fun M4_2(): ColorTextBlender {
        return ColorTextBlender(ThemeType.M4_2)
    }

    /**
     * Unlike M1 to M4_2, this reads the color now, so the N getters use the bgColor-based lookup
     * from the start.
     */
    override fun M5(): ColorTextBlender {
        return ColorTextBlender(getM5())
    }

    override fun M5_1(): ColorTextBlender {
        return ColorTextBlender(getM5_1())
    }

    override fun M5_2(): ColorTextBlender {
        return ColorTextBlender(getM5_2())
    }

    /**
     * Each getter returns a slot's raw color from ThemeConfig on every call; within this class
     * only the M5 group's blender factories use them.
     */
    override fun getM1(): Int {
        return  ThemeConfig.getThemeColor(ThemeType.M1);
    }

    override fun getM1_1(): Int {
        return  ThemeConfig.getThemeColor(ThemeType.M1_1);
    }

    override fun getM1_2(): Int {
        return  ThemeConfig.getThemeColor(ThemeType.M1_2);
    }

    override fun getM2(): Int {
        return  ThemeConfig.getThemeColor(ThemeType.M2);
    }

    override fun getM2_1(): Int {
        return  ThemeConfig.getThemeColor(ThemeType.M2_1);
    }

    override fun getM2_2(): Int {
        return  ThemeConfig.getThemeColor(ThemeType.M2_2);
    }

    override fun getM3(): Int {
        return  ThemeConfig.getThemeColor(ThemeType.M3);
    }

    override fun getM3_1(): Int {
        return  ThemeConfig.getThemeColor(ThemeType.M3_1);
    }

    override fun getM3_2(): Int {
        return  ThemeConfig.getThemeColor(ThemeType.M3_2);
    }

    override fun getM4(): Int {
        return  ThemeConfig.getThemeColor(ThemeType.M4);
    }

    override fun getM4_1(): Int {
        return  ThemeConfig.getThemeColor(ThemeType.M4_1);
    }

    override fun getM4_2(): Int {
        return  ThemeConfig.getThemeColor(ThemeType.M4_2);
    }

    override fun getM5(): Int {
        return  ThemeConfig.getThemeColor(ThemeType.M5);
    }

    override fun getM5_1(): Int {
        return  ThemeConfig.getThemeColor(ThemeType.M5_1);
    }

    override fun getM5_2(): Int {
        return  ThemeConfig.getThemeColor(ThemeType.M5_2);
    }
}
