/*
 * Wraps each background theme slot in a ColorTextBlender so that foreground N steps can be chained
 * onto it. Every B method reads the slot's color from ThemeConfig through its getter right away
 * and passes the int, not the ThemeType. The blender therefore keeps that fixed value and uses the
 * bgColor-based foreground lookup, with forceMRule false. CustomColor does the same for a color
 * the caller supplies.
 */
package com.tuya.smart.theme.core.color

import com.tuya.smart.theme.config.ThemeConfig
import com.tuya.smart.theme.config.type.ThemeType

class ColorBackgroundBlender : IColorBackgroundBlender {
  /**
   * A color of 0 stays as the background, because no ThemeType is stored that a later lookup could
   * resolve.
   */
  override  fun CustomColor(color:Int):ColorTextBlender {
      return ColorTextBlender(color)
  }
    /**
     * The color is fixed at this call, so a theme change made afterwards does not reach the
     * returned blender.
     */
    override fun B1(): ColorTextBlender {
        return ColorTextBlender(getB1())
    }

    override fun B1_2(): ColorTextBlender {
        return ColorTextBlender(getB1_2())
    }

    override fun B2(): ColorTextBlender {
        return ColorTextBlender(getB2())
    }

    override fun B2_2(): ColorTextBlender {
        return ColorTextBlender(getB2_2())
    }

    override fun B3(): ColorTextBlender {
        return ColorTextBlender(getB3())
    }

    override fun B3_2(): ColorTextBlender {
        return ColorTextBlender(getB3_2())
    }

    override fun B4(): ColorTextBlender {
        return ColorTextBlender(getB4())
    }

    override fun B4_2(): ColorTextBlender {
        return ColorTextBlender(getB4_2())
    }

    override fun B5(): ColorTextBlender {
        return ColorTextBlender(getB5())
    }

    override fun B5_2(): ColorTextBlender {
        return ColorTextBlender(getB5_2())
    }

    override fun B6(): ColorTextBlender {
        return ColorTextBlender(getB6())
    }

    override fun B6_2(): ColorTextBlender {
        return ColorTextBlender(getB6_2())
    }

    /**
     * Each getter returns the raw slot color from ThemeConfig on every call, without wrapping it.
     */
    override fun getB1(): Int {
        return  ThemeConfig.getThemeColor(ThemeType.B1);
    }

    override fun getB1_2(): Int {
        return  ThemeConfig.getThemeColor(ThemeType.B1_2);
    }

    override fun getB2(): Int {
        return  ThemeConfig.getThemeColor(ThemeType.B2);
    }

    override fun getB2_2(): Int {
        return  ThemeConfig.getThemeColor(ThemeType.B2_2);
    }

    override fun getB3(): Int {
        return  ThemeConfig.getThemeColor(ThemeType.B3);
    }

    override fun getB3_2(): Int {
        return  ThemeConfig.getThemeColor(ThemeType.B3_2);
    }

    override fun getB4(): Int {
        return  ThemeConfig.getThemeColor(ThemeType.B4);
    }

    override fun getB4_2(): Int {
        return  ThemeConfig.getThemeColor(ThemeType.B4_2);
    }

    override fun getB5(): Int {
        return  ThemeConfig.getThemeColor(ThemeType.B5);
    }

    override fun getB5_2(): Int {
        return  ThemeConfig.getThemeColor(ThemeType.B5_2);
    }

    override fun getB6(): Int {
        return  ThemeConfig.getThemeColor(ThemeType.B6);
    }

    override fun getB6_2(): Int {
        return  ThemeConfig.getThemeColor(ThemeType.B6_2);
    }
}
