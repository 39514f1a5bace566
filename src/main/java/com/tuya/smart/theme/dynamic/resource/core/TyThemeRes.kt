/*
 * Turns themed resource ids into runtime values. A color or dimension whose entry name starts with
 * ty_theme_color_ or ty_theme_dimen_ is not read from the resources; DynamicConfig rebuilds it
 * from the rest of the name, using TyTheme for colors and ThemeConfig for dimensions. Color state
 * lists and drawables instead have their XML parsed by XmlParser and rebuilt by ColorAssembler or
 * DrawableAssembler with the caller's theme. Each public entry first resolves the id through
 * OptToolBox.optTypedValue against the application from MicroContext. When nothing resolves, or
 * Resources.NotFoundException is thrown, it logs the message and returns 0, 0f or null.
 */
package com.tuya.smart.theme.dynamic.resource.core

import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.drawable.Drawable
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes

import com.tuya.smart.api.MicroContext
import com.tuya.smart.theme.TyTheme
import com.tuya.smart.theme.config.ThemeConfig
import com.tuya.smart.theme.config.type.ThemeType
import com.tuya.smart.theme.core.color.ColorTextBlender
import com.tuya.smart.theme.core.extension.asColorWithAlpha
import com.tuya.smart.theme.dynamic.resource.util.Logger

/**
 * This class can be used for get resource with themed alial
 * ruleKey :
 *1. RColor.ty_theme_color_xxx
 *  > ty_theme_color_${baseColorRuleKey}_${textColorRuleKey}
 *  baseColorRuleKey includes [b1,b2,b3,b4,b5,b6,m1,m2,m3,m4,m5,b1_2,b2_2,b3_2,b4_2,b5_2,b6_2,m1_1,m1_2,m2_1,m2_2,m3_1,m3_2,m4_1,m4_2,m5_1,m5_2]
 *  textColorRuleKey includes [n1,n2,n3,n4,n5,n6,n7,n8]
 *3. RDimen.ty_theme_dimen_xxx
 *  > ty_theme_dimen${$dimenRuleKey}
 *  dimenRuleKey includes [c1,c1_1,c1_2,c1_3,c2,c3_1,c3_2,c3_3,c3_4]
 */
object TyThemeRes {

    /**
     * Both prefixes are removed with replace, which strips every occurrence and not only the
     * leading one; what remains is the rule handed to DynamicConfig.
     */
    private const val colorPrefix = "ty_theme_color_"
    private const val dimenPrefix = "ty_theme_dimen_"

    /**
     * 0 is returned both for unknown rules and for failed lookups, so a caller cannot tell it
     * apart from a real, fully transparent color.
     */
    private const val noResColor = 0
    /**
     * Fallback for unknown dimension rules and failed lookups.
     */
    private const val noResDimension = 0.0f

    //Divide the dynamic resource rules
    private val regexDigit = "[0-9]".toRegex()

    /**
     * Maps a rule, with its prefix already removed, to a concrete value. It keeps no state and
     * reads TyTheme and ThemeConfig on every call, so each result follows whatever those return at
     * that moment.
     */
    internal object DynamicConfig {

        // Splits a rule on underscores and glues each single-digit part back onto the part before
        // it, because that digit belongs to the alias name. Example: b1_2_n3 gives the parts b1, 2
        // and n3; 2 matches the digit regex and joins b1, so the result is [b1_2, n3]. Only a part
        // that is exactly one digit is joined, because the regex must match the whole part.
        private fun splitRule(resRule: String): List<String> {
            val newList = mutableListOf<String>()
            val alias = StringBuilder()
            resRule.split("_").forEach {
                if (regexDigit.matches(it)) {
                    alias
                        .append("_")
                        .append(it)
                } else {
                    if (alias.isNotEmpty()) {
                        newList.add(alias.toString())
                        alias.clear()
                    }
                    alias.append(it)
                }
            }
            if (alias.isNotEmpty()) {
                newList.add(alias.toString())
            }
            return newList
        }

        fun getColor(resRule: String): Int {
            // The alpha value is read from the first _alpha_ to the end of the rule, so it must be
            // the last part. Example: m1_alpha_50 yields 50, which becomes 0.5; values above 100
            // are capped at 1.
            val alphaIndex = resRule.indexOf("_alpha_")
            val alpha = if (alphaIndex != -1) {
                resRule
                    .substring(alphaIndex)
                    .replace("_alpha_", "")
                    .toInt()
                    .div(100f)
                    .coerceAtMost(1f)
            } else {
                1f
            }
            // The alpha part is stripped before splitting so that its digits are not glued onto a
            // color alias.
            val splitRule = resRule.replace("_alpha_[0-9]*".toRegex(), "")
            val colorRules = splitRule(splitRule)
            // A single alias is a plain base color. Only the b1 to b6 and m1 to m5 keys apply the
            // alpha; the _1 and _2 variants return their value unchanged.
            if (colorRules.size == 1) {
                return when (colorRules[0]) {
                    "b1" -> TyTheme.b1.asColorWithAlpha(alpha)
                    "b2" -> TyTheme.b2.asColorWithAlpha(alpha)
                    "b3" -> TyTheme.b3.asColorWithAlpha(alpha)
                    "b4" -> TyTheme.b4.asColorWithAlpha(alpha)
                    "b5" -> TyTheme.b5.asColorWithAlpha(alpha)
                    "b6" -> TyTheme.b6.asColorWithAlpha(alpha)
                    "m1" -> TyTheme.m1.asColorWithAlpha(alpha)
                    "m2" -> TyTheme.m2.asColorWithAlpha(alpha)
                    "m3" -> TyTheme.m3.asColorWithAlpha(alpha)
                    "m4" -> TyTheme.m4.asColorWithAlpha(alpha)
                    "m5" -> TyTheme.m5.asColorWithAlpha(alpha)

                    "b1_2" -> TyTheme.b1_2
                    "b2_2" -> TyTheme.b2_2
                    "b3_2" -> TyTheme.b3_2
                    "b4_2" -> TyTheme.b4_2
                    "b5_2" -> TyTheme.b5_2
                    "b6_2" -> TyTheme.b6_2

                    "m1_1" -> TyTheme.m1_1
                    "m1_2" -> TyTheme.m1_2
                    "m2_1" -> TyTheme.m2_1
                    "m2_2" -> TyTheme.m2_2
                    "m3_1" -> TyTheme.m3_1
                    "m3_2" -> TyTheme.m3_2
                    "m4_1" -> TyTheme.m4_1
                    "m4_2" -> TyTheme.m4_2
                    "m5_1" -> TyTheme.m5_1
                    "m5_2" -> TyTheme.m5_2
                    else -> noResColor
                }
            } else {
                // With several aliases, the first one selects a base blender and the rest are text
                // rules applied to it in order; alpha is not applied on this path. An unknown base
                // leaves null, which makes the final result noResColor.
                var colorText: ColorTextBlender? = when (colorRules[0]) {
                    "b1" -> TyTheme.B1()
                    "b2" -> TyTheme.B2()
                    "b3" -> TyTheme.B3()
                    "b4" -> TyTheme.B4()
                    "b5" -> TyTheme.B5()
                    "b6" -> TyTheme.B6()
                    "m1" -> TyTheme.M1()
                    "m2" -> TyTheme.M2()
                    "m3" -> TyTheme.M3()
                    "m4" -> TyTheme.M4()
                    "m5" -> TyTheme.M5()

                    "b1_2" -> TyTheme.B1_2()
                    "b2_2" -> TyTheme.B2_2()
                    "b3_2" -> TyTheme.B3_2()
                    "b4_2" -> TyTheme.B4_2()
                    "b5_2" -> TyTheme.B5_2()
                    "b6_2" -> TyTheme.B6_2()

                    "m1_1" -> TyTheme.M1_1()
                    "m1_2" -> TyTheme.M1_2()
                    "m2_1" -> TyTheme.M2_1()
                    "m2_2" -> TyTheme.M2_2()
                    "m3_1" -> TyTheme.M3_1()
                    "m3_2" -> TyTheme.M3_2()
                    "m4_1" -> TyTheme.M4_1()
                    "m4_2" -> TyTheme.M4_2()
                    "m5_1" -> TyTheme.M5_1()
                    "m5_2" -> TyTheme.M5_2()
                    else -> null
                }
                val tailIndex = colorRules.size - 1
                // Trace for b1_n1_n2: colorText starts as B1(), index 1 replaces it with
                // B1().N1(), and index 2 is the tail, so its n2 value is returned. Index 0 is
                // passed over because it already picked the base.
                colorRules.forEachIndexed { index, s ->
                    if (index == tailIndex) {//最后一项
                        // The last rule reads a final color from the current blender instead of
                        // chaining another step; an unknown text key gives noResColor.
                        return when (s) {
                            "n1" -> colorText?.n1 ?: noResColor
                            "n2" -> colorText?.n2 ?: noResColor
                            "n3" -> colorText?.n3 ?: noResColor
                            "n4" -> colorText?.n4 ?: noResColor
                            "n5" -> colorText?.n5 ?: noResColor
                            "n6" -> colorText?.n6 ?: noResColor
                            "n7" -> colorText?.n7 ?: noResColor
                            "n8" -> colorText?.n8 ?: noResColor
                            else -> noResColor
                        }
                    }
                    // Intermediate text rules blend further on the current color
                    if (index > 0) {
                        // An unknown intermediate key sets colorText to null, and the null-safe
                        // calls keep it null until the tail returns noResColor.
                        colorText = when (s) {
                            "n1" -> colorText?.N1()
                            "n2" -> colorText?.N2()
                            "n3" -> colorText?.N3()
                            "n4" -> colorText?.N4()
                            "n5" -> colorText?.N5()
                            "n6" -> colorText?.N6()
                            "n7" -> colorText?.N7()
                            "n8" -> colorText?.N8()
                            else -> null
                        }
                    }
                }
                return noResColor
            }
        }

        // Each known c rule takes its value from ThemeConfig.getDimen, passes it through
        // OptToolBox.dp2px with the application context, and any other rule gives 0f. The trailing
        // toFloat applies to the whole when, so every branch ends as a Float.
        @Suppress("LocalVariableName")
        fun getDimension(resRule: String): Float {
            val context = MicroContext.getApplication()
            return when (resRule) {
                "c1" ->
                    OptToolBox.dp2px(
                        context,
                        ThemeConfig.getDimen(ThemeType.C1)
                    )
                "c1_1" ->
                    OptToolBox.dp2px(
                        context,
                        ThemeConfig.getDimen(ThemeType.C1_1)
                    )
                "c1_2" ->
                    OptToolBox.dp2px(
                        context,
                        ThemeConfig.getDimen(ThemeType.C1_2)
                    )
                "c1_3" ->
                    OptToolBox.dp2px(
                        context,
                        ThemeConfig.getDimen(ThemeType.C1_3)
                    )
                "c2" ->
                    OptToolBox.dp2px(
                        context,
                        ThemeConfig.getDimen(ThemeType.C2)
                    )
                "c3_1" ->
                    OptToolBox.dp2px(
                        context,
                        ThemeConfig.getDimen(ThemeType.C3_1)
                    )
                "c3_2" ->
                    OptToolBox.dp2px(
                        context,
                        ThemeConfig.getDimen(ThemeType.C3_2)
                    )
                "c3_3" ->
                    OptToolBox.dp2px(
                        context,
                        ThemeConfig.getDimen(ThemeType.C3_3)
                    )
                "c3_4" ->
                    OptToolBox.dp2px(
                        context,
                        ThemeConfig.getDimen(ThemeType.C3_4)
                    )
                else ->
                    noResDimension
            }.toFloat()
        }
    }

    /**
     * Resolves the id, possibly through the given theme, to the resource it points at. If that
     * resource's entry name carries the color prefix, the color is computed from the rule; any
     * other color resource is not read here and gives noResColor. Example: an entry named
     * ty_theme_color_m2_n1 gives the rule m2_n1.
     */
    fun getColor(
        @ColorRes id: Int,
        theme: Resources.Theme?
    ): Int {
        val context = MicroContext.getApplication()
        try {
            val typedValue = OptToolBox.optTypedValue(id, context, theme)
            // A resourceId of 0 means the lookup named no resource, so there is no entry name to
            // read.
            if (typedValue.resourceId != 0) {
                val entryName = context
                    .resources
                    .getResourceEntryName(typedValue.resourceId)
                if (entryName.startsWith(colorPrefix)) {
                    val colorResRule = entryName.replace(colorPrefix, "")
                    return DynamicConfig.getColor(colorResRule)
                }
            }
        } catch (e: Resources.NotFoundException) {
            // Only Resources.NotFoundException is caught here; other exception types reach the
            // caller.
            Logger.log(e.localizedMessage ?: "")
        }
        return noResColor
    }

    /**
     * Reads the resolved resource as XML and rebuilds the ColorStateList from the parsed element
     * tree, using the caller's theme, instead of having Resources inflate it. Returns null when
     * the id resolves to no resource.
     */
    fun getColorStateList(
        @ColorRes id: Int,
        theme: Resources.Theme?
    ): ColorStateList? {
        val context = MicroContext.getApplication()
        try {
            val typedValue = OptToolBox.optTypedValue(id, context, theme)
            if (typedValue.resourceId != 0) {
                val xmlCompat =
                    context.resources.getXml(typedValue.resourceId)
                val parseElement = XmlParser.parse(xmlCompat)
                return ColorAssembler.assemble(context, parseElement, theme)
            }
        } catch (e: Resources.NotFoundException) {
            Logger.log(e.localizedMessage ?: "")
        }
        return null
    }

    /**
     * Unlike the other entries, no theme is passed, so the id is resolved without theme
     * attributes. Only entries with the dimen prefix are computed; for example,
     * ty_theme_dimen_c3_2 gives the rule c3_2, and everything else gives 0f.
     */
    fun getDimension(@DimenRes id: Int): Float {
        val context = MicroContext.getApplication()
        try {
            val typedValue = OptToolBox.optTypedValue(id, context, null)
            if (typedValue.resourceId != 0) {
                val entryName = context
                    .resources
                    .getResourceEntryName(typedValue.resourceId)
                if (entryName.startsWith(dimenPrefix)) {
                    val dimensionRule = entryName.replace(dimenPrefix, "")
                    return DynamicConfig.getDimension(dimensionRule)
                }
            }
        } catch (e: Resources.NotFoundException) {
            Logger.log(e.localizedMessage ?: "")
        }
        return noResDimension
    }

    /**
     * Follows the same XML path as getColorStateList, with DrawableAssembler building the
     * Drawable, whose result is returned directly.
     */
    fun getDrawable(
        @DrawableRes id: Int,
        theme: Resources.Theme?
    ): Drawable? {
        val context = MicroContext.getApplication()
        try {
            val typedValue = OptToolBox.optTypedValue(id, context, theme)
            if (typedValue.resourceId != 0) {
                val xmlCompat =
                    context.resources.getXml(typedValue.resourceId)
                val parseElement = XmlParser.parse(xmlCompat)
                return DrawableAssembler.assemble(context, parseElement, theme)
            }
        } catch (e: Resources.NotFoundException) {
            Logger.log(e.localizedMessage ?: "")
        }
        return null
    }
}
