/*
 * Converts the compact string values found in parsed resource XML, and raw TypedValue entries,
 * into colors, drawables, pixel sizes, floats, gravity flags and attr ids. In the string forms, a
 * leading # marks a color literal, @ a decimal resource id and ? a decimal attr id. In optColor,
 * optDrawable and optPx the text after @ or ? goes through toInt, so non-numeric text throws
 * NumberFormatException. The string optDrawable resolves ids to a TypedValue and hands it to the
 * TypedValue overload, which relies on optColor(TypedValue) for non-file values.
 */
package com.tuya.smart.theme.dynamic.resource.core

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.TypedValue

import androidx.core.content.ContextCompat

import com.tuya.smart.drawable.builder.ColorDrawableBuilder

object OptToolBox {

    /**
     * Left-pads the hex digits with zeros to eight so Color.parseColor accepts them: #FFF (length
     * 4) gets five zeros and becomes #00000FFF. A seven-digit value gets one zero. Nine-character
     * values and strings without # pass through unchanged.
     */
    private fun optFixedColor(colorCompileValue: String): String {
        var fixedColorValue = colorCompileValue
        if (colorCompileValue.startsWith("#")) {
            when {
                fixedColorValue.length in 2..7 -> {
                    val stringBuilder = StringBuilder()
                    for (i in 0 until (9 - fixedColorValue.length)) {
                        stringBuilder.append("0")
                    }
                    fixedColorValue = String.format(
                        "#$stringBuilder%s",
                        fixedColorValue.substring(1)
                    )
                }
                fixedColorValue.length == 8 -> {
                    fixedColorValue = String.format(
                        "#0%s",
                        fixedColorValue.substring(1)
                    )
                }
            }
        }
        return fixedColorValue
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: 10 dp at density 2.75 gives
     * 27.5 + 0.5 = 28.
     */
    fun dp2px(context: Context, dpValue: Float): Int {
        val scale: Float = context.resources.displayMetrics.density
        return (dpValue * scale + 0.5f).toInt()
    }

    /**
     * A value containing @ is looked up by name after stripping the @ and counts only if it
     * resolves to TYPE_DIMENSION; Resources.getValue throws NotFoundException for an unknown name.
     * Any other string counts when it contains dip.
     */
    fun isDpVale(context: Context, dpCompileValue: String): Boolean {
        return if (dpCompileValue.contains("@")) {
            var value = dpCompileValue.replace("@", "")
            val typedValue = TypedValue()
            context.resources.getValue(value, typedValue, true)
            typedValue.type == TypedValue.TYPE_DIMENSION
        } else {
            dpCompileValue.contains("dip")
        }
    }

    /**
     * For @ ids the resolved type decides the path. A plain color int (types 28 to 31, the
     * TypedValue color-int range) is wrapped, and anything else, such as a selector file, is
     * loaded as a state list. For ? ids the attr is resolved through optTypedValue. A result that
     * points at a resource is read with ContextCompat.getColor, which keeps only one color, and an
     * inline color int uses its data. An id of 0, an unmatched type or an unknown prefix gives
     * null.
     */
    fun optColor(
        context: Context,
        colorCompileValue: String,
        themeWrapper: Resources.Theme?
    ): ColorStateList? {
        return when {
            colorCompileValue.startsWith("#") -> {
                ColorStateList.valueOf(Color.parseColor(optFixedColor(colorCompileValue)))
            }
            colorCompileValue.startsWith("@") -> {
                colorCompileValue.replace("@", "").toInt().let {
                    when {
                        it != 0 -> {
                            val tv = TypedValue()
                            context.resources.getValue(it, tv, true)
                            when {
                                tv.type in 28..31 -> ColorStateList.valueOf(
                                    ContextCompat.getColor(
                                        context,
                                        it
                                    )
                                )
                                else -> ContextCompat.getColorStateList(context, it)
                            }
                        }
                        else -> null
                    }
                }
            }
            colorCompileValue.startsWith("?") -> {
                colorCompileValue.replace("?", "").toInt().let {
                    when {
                        it != 0 -> {
                            val outValue = optTypedValue(it, context, themeWrapper)
                            when {
                                outValue.resourceId != 0 -> ColorStateList.valueOf(
                                    ContextCompat.getColor(
                                        context,
                                        outValue.resourceId
                                    )
                                )
                                else -> {
                                    when {
                                        outValue.type in 28..31 -> ColorStateList.valueOf(outValue.data)
                                        else -> null
                                    }
                                }
                            }
                        }
                        else -> null
                    }
                }
            }
            else -> {
                null
            }
        }
    }

    /**
     * A # literal becomes a ColorDrawable. An @ id is resolved without the theme and a ? id
     * through it, and both go to the TypedValue overload, which chooses between an XML, PNG or
     * color drawable and still receives the theme.
     */
    fun optDrawable(
        context: Context,
        drawableCompileValue: String,
        themeWrapper: Resources.Theme?
    ): Drawable? {
        return when {
            drawableCompileValue.startsWith("#") -> {
                ColorDrawableBuilder().color(Color.parseColor(optFixedColor(drawableCompileValue)))
                    .build()
            }
            drawableCompileValue.startsWith("@") -> {
                drawableCompileValue.replace("@", "").toInt().let {
                    when {
                        it != 0 -> {
                            val tv = TypedValue()
                            context.resources.getValue(it, tv, true)
                            optDrawable(context, tv, themeWrapper)
                        }
                        else -> null
                    }
                }
            }
            drawableCompileValue.startsWith("?") -> {
                drawableCompileValue.replace("?", "").toInt().let {
                    when {
                        it != 0 -> {
                            optDrawable(context, optTypedValue(it, context, themeWrapper), themeWrapper)
                        }
                        else -> null
                    }
                }
            }
            else -> {
                null
            }
        }
    }

    /**
     * A percent sign divides by 100, so 50% gives 0.5. Other text must parse as a float or toFloat
     * throws.
     */
    fun optFloat(floatCompileValue: String): Float {
        return when {
            floatCompileValue.contains("%") -> floatCompileValue.replace("%", "").toFloat() / 100
            else -> floatCompileValue.toFloat()
        }
    }

    /**
     * Strips a leading 0x or 0X and parses the rest as hex, so 0x11 gives 17; a value without the
     * prefix is still read as hex.
     */
    fun optGravity(gravityRes: String): Int {
        return gravityRes.replace("^0[x|X]".toRegex(), "").toInt(16)
    }

    /**
     * Looks the name up in the android package only, so state_pressed with type attr gives
     * android.R.attr.state_pressed. getIdentifier returns 0 for unknown names.
     */
    fun optId(context: Context, idName: String, type: String): Int {
        val formatName = if (idName.contains("@")) {
            idName.replace("@", "")
        } else {
            idName
        }
        return context.resources.getIdentifier(formatName, type, "android");
    }

    /**
     * The checks run in order, so a @ or ? prefix wins over a px or dip suffix. Resource and attr
     * dimensions are truncated toward zero, px text is truncated too (12.7px gives 12), and dip
     * text is rounded by dp2px. Any other text, an unresolved attr or a non-dimension attr gives
     * 0.
     */
    fun optPx(context: Context, dpCompileValue: String): Int {
        return when {
            dpCompileValue.startsWith("@") -> {
                context.resources.getDimension(dpCompileValue.replace("@", "").toInt()).toInt()
            }
            // This resolves against the context's own theme, because no theme parameter is taken
            // here.
            dpCompileValue.startsWith("?") -> {
                val outValue = TypedValue()
                if (context.theme.resolveAttribute(
                        dpCompileValue.replace("?", "").toInt(), outValue, true
                    )
                ) {
                    when {
                        outValue.type == TypedValue.TYPE_DIMENSION -> {
                            optPx(context, outValue).toInt()
                        }
                        else -> {
                            0
                        }
                    }
                } else {
                    0
                }
            }
            dpCompileValue.contains("px") -> {
                dpCompileValue.replace("px", "").toFloat().toInt()
            }
            dpCompileValue.contains("dip") -> {
                dp2px(context, dpCompileValue.replace("dip", "").toFloat())
            }
            else -> {
                0
            }
        }
    }

    /**
     * With no theme the id is read as a plain resource. With a theme it is first resolved as an
     * attribute and read as a resource only if that fails, so the same id works as either kind.
     * Resources.getValue throws NotFoundException when it is neither.
     */
    fun optTypedValue(id: Int, context: Context, themeWrapper: Resources.Theme?): TypedValue {
        val outValue = TypedValue()
        when (themeWrapper) {
            null -> {
                context.resources.getValue(id, outValue, true)
            }
            else -> {
                return if (themeWrapper.resolveAttribute(id, outValue, true)) {
                    outValue
                } else {
                    context.resources.getValue(id, outValue, true)
                    outValue
                }
            }
        }
        return outValue
    }

    /**
     * Converts dimensions with the context's display metrics; any other type gives 0f.
     */
    fun optPx(context: Context, outValue: TypedValue): Float {
        return when {
            outValue.type == TypedValue.TYPE_DIMENSION -> {
                outValue.getDimension(context.resources.displayMetrics)
            }
            else -> 0f
        }
    }

    /**
     * A string value holds a resource file path. A path ending in .xml is opened as a compiled XML
     * resource, parsed into an Element tree and built by DrawableAssembler with the given theme. A
     * .png path is loaded normally, and other paths give null. Any other type is read as a color
     * and wrapped in a ColorDrawable of its default color, so a state list keeps only that one
     * color.
     */
    fun optDrawable(
        context: Context,
        outValue: TypedValue,
        themeWrapper: Resources.Theme?
    ): Drawable? {
        val resId = outValue.resourceId
        return when (outValue.type) {
            TypedValue.TYPE_STRING -> {
                when {
                    outValue.string.endsWith(".xml") -> {
                        val parser = context.resources.getXml(resId)
                        DrawableAssembler.assemble(context, XmlParser.parse(parser), themeWrapper)
                    }
                    outValue.string.endsWith(".png") -> {
                        ContextCompat.getDrawable(context, resId)
                    }
                    else -> null
                }
            }
            else -> {
                val colorStateList = optColor(context, outValue)
                when {
                    colorStateList != null -> {
                        ColorDrawableBuilder().color(colorStateList.defaultColor).build()
                    }
                    else -> null
                }
            }
        }
    }

    /**
     * With a resource id, color-int types are read through ContextCompat.getColor. Any other type
     * returns that resource's full ColorStateList directly, which may be null. Without a resource
     * id, data is taken as the color.
     */
    fun optColor(context: Context, outValue: TypedValue): ColorStateList? {
        var color = 0
        if (outValue.resourceId != 0) {
            when {
                outValue.type >= TypedValue.TYPE_FIRST_COLOR_INT
                        && outValue.type <= TypedValue.TYPE_LAST_COLOR_INT -> {
                    color = ContextCompat.getColor(context, outValue.resourceId)
                }
                else -> {
                    return ContextCompat.getColorStateList(context, outValue.resourceId)
                }
            }
        } else {
            // usually the color.
            color = outValue.data
        }
        // A color of 0 is returned as null, so fully transparent 0x00000000 never comes back from
        // this path and callers see it as no color.
        return when (color) {
            0 -> null
            else -> ColorStateList.valueOf(color)
        }
    }
}
