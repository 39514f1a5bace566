/*
 * Computes layered foreground colors over a background. Each N step asks ThemeConfig for a
 * foreground color suited to the current background, blends it in with ColorUtil.blendARGB, and
 * keeps the result as the background for the next step. A blender starts either from a fixed
 * background int or from a background ThemeType that is resolved on the first step. All state
 * lives in the instance and every N call changes it, so reusing an instance continues from where
 * its last chain ended.
 */
package com.tuya.smart.theme.core.color

import com.tuya.smart.theme.config.ThemeConfig
import com.tuya.smart.theme.config.type.ThemeType
import com.tuya.smart.theme.config.util.ColorUtil

class ColorTextBlender: IColorTextBlender {
    /**
     * Current background; with a ThemeType given, 0 means it has not been resolved yet.
     */
    private var bgColor = 0;
    /**
     * Holds the foreground color chosen by the most recent N step.
     */
    private var color = 0;

   /**
    * Affects only the first N step; preHandleParam clears it before the second.
    */
   private var forceMRule = false
    /**
     * Set by the first preHandleParam, so every later step counts as a follow-on step.
     */
    private var nStepStarted = false
    private var backgroundThemeType: ThemeType? = null
    


    /**
     * Leaves bgColor at 0, so the first N step or getter resolves the color from this type.
     */
    constructor(backgroundThemeType: ThemeType) {
        this.backgroundThemeType = backgroundThemeType
    }


    // True while no background color has been resolved yet for a blender built from a theme type
    private fun isFirstNForSpecifiedBackgroundType() :Boolean{
        return bgColor == 0 && backgroundThemeType != null

    }


    /**
     * Runs before every N step. It resolves a pending background once, then turns forceMRule off
     * on every step after the first. For example, CustomMRuleColor(c).N1().N2() looks up N1 with
     * forceMRule true and N2 with false.
     */
    private fun preHandleParam() {
        if (isFirstNForSpecifiedBackgroundType()) {
           bgColor = ThemeConfig.getThemeColor(backgroundThemeType!!);
        }
        if (nStepStarted) forceMRule = false
        nStepStarted = true
    }

    /**
     * forceMRule defaults to false here.
     */
    constructor(bgColor: Int) : this(bgColor, false)


    constructor(bgColor: Int, forceMRule: Boolean) {
        this.bgColor = bgColor
        this.forceMRule = forceMRule
    }

    // Each N step blends its color onto the current background, which becomes the background for the next step
    override  fun N1(): ColorTextBlender {
        preHandleParam()
        color = getN1();
        bgColor = ColorUtil.blendARGB(color, bgColor)
        return this
    }

    override fun N2(): ColorTextBlender {
        preHandleParam()
        color = getN2();
        bgColor = ColorUtil.blendARGB(color, bgColor)
        return this
    }

    override  fun N3(): ColorTextBlender {
        preHandleParam()
        color = getN3();
        bgColor = ColorUtil.blendARGB(color, bgColor)
        return this
    }

    override  fun N4(): ColorTextBlender {
        preHandleParam()
        color = getN4();
        bgColor = ColorUtil.blendARGB(color, bgColor)
        return this
    }

    override fun N5(): ColorTextBlender {
        preHandleParam()
        color = getN5();
        bgColor = ColorUtil.blendARGB(color, bgColor)
        return this
    }

    override  fun N6(): ColorTextBlender {
        preHandleParam()
        color = getN6();
        bgColor = ColorUtil.blendARGB(color, bgColor)
        return this
    }

    override  fun N7(): ColorTextBlender {
        preHandleParam()
        color = getN7();
        bgColor = ColorUtil.blendARGB(color, bgColor)
        return this
    }

    override  fun N8(): ColorTextBlender {
        preHandleParam()
        color = getN8();
        bgColor = ColorUtil.blendARGB(color, bgColor)
        return this
    }

    override fun getN1(): Int {
       // The type-based lookup is taken only while bgColor is still 0. Once an N step's
       // preHandleParam has stored the theme color, this falls through to the bgColor branch. The
       // type branch is therefore reached by a direct getter call before any step, or when the
       // lookup returned 0.
       return if(isFirstNForSpecifiedBackgroundType()){
           ThemeConfig.getThemeForegroundColor(ThemeType.N1, backgroundThemeType!!)
       }else{
           ThemeConfig.getThemeForegroundColor(ThemeType.N1, bgColor,forceMRule)
       }
    }

    /**
     * getN2 through getN8 make the same two-branch choice, each with its own ThemeType.
     */
    override  fun getN2(): Int {
       return if(isFirstNForSpecifiedBackgroundType()){
           ThemeConfig.getThemeForegroundColor(ThemeType.N2, backgroundThemeType!!)
       }else{
           ThemeConfig.getThemeForegroundColor(ThemeType.N2, bgColor,forceMRule)
       }
    }
    override  fun getN3(): Int {
        return if(isFirstNForSpecifiedBackgroundType()){
            ThemeConfig.getThemeForegroundColor(ThemeType.N3, backgroundThemeType!!)
        }else{
            ThemeConfig.getThemeForegroundColor(ThemeType.N3, bgColor,forceMRule)
        }
    }
    override  fun getN4(): Int {
        return if(isFirstNForSpecifiedBackgroundType()){
            ThemeConfig.getThemeForegroundColor(ThemeType.N4, backgroundThemeType!!)
        }else{
            ThemeConfig.getThemeForegroundColor(ThemeType.N4, bgColor,forceMRule)
        }
    }
    override  fun getN5(): Int {
        return if(isFirstNForSpecifiedBackgroundType()){
            ThemeConfig.getThemeForegroundColor(ThemeType.N5, backgroundThemeType!!)
        }else{
            ThemeConfig.getThemeForegroundColor(ThemeType.N5, bgColor,forceMRule)
        }
    }
    override  fun getN6(): Int {
        return if(isFirstNForSpecifiedBackgroundType()){
            ThemeConfig.getThemeForegroundColor(ThemeType.N6, backgroundThemeType!!)
        }else{
            ThemeConfig.getThemeForegroundColor(ThemeType.N6, bgColor,forceMRule)
        }
    }
    override  fun getN7(): Int {
        return if(isFirstNForSpecifiedBackgroundType()){
            ThemeConfig.getThemeForegroundColor(ThemeType.N7, backgroundThemeType!!)
        }else{
            ThemeConfig.getThemeForegroundColor(ThemeType.N7, bgColor,forceMRule)
        }
    }
    override  fun getN8(): Int {
        return if(isFirstNForSpecifiedBackgroundType()){
            ThemeConfig.getThemeForegroundColor(ThemeType.N8, backgroundThemeType!!)
        }else{
            ThemeConfig.getThemeForegroundColor(ThemeType.N8, bgColor,forceMRule)
        }
    }
}
