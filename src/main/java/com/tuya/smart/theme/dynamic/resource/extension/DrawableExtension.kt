/*
 * Turns a parsed XML drawable tree (Element tags, attributes and children) into Android Drawable
 * objects, one extension function per root tag, each feeding attribute strings into the matching
 * builder and calling build at the end. Attribute values are converted through OptToolBox into
 * colors, pixel sizes, floats, gravity flags, attribute ids or referenced drawables, and names
 * that match no branch are ignored. Nested content is resolved through itemAssemble, which tries a
 * drawable attribute, then the first child through assemble, then a color fallback. The shape path
 * hands each child tag to a property builder that mutates one shared DrawableBuilder. Where no
 * inner drawable resolves, several paths substitute a fully transparent ColorDrawable, and
 * API-level checks skip features older platforms lack.
 */
package com.tuya.smart.theme.dynamic.resource.extension

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.StateSet
import com.tuya.smart.drawable.builder.BitmapDrawableBuilder
import com.tuya.smart.drawable.builder.ClipDrawableBuilder
import com.tuya.smart.drawable.builder.ColorDrawableBuilder
import com.tuya.smart.drawable.builder.DrawableBuilder
import com.tuya.smart.drawable.builder.InsetDrawableBuilder
import com.tuya.smart.drawable.builder.LayerDrawableBuilder
import com.tuya.smart.drawable.builder.LevelListDrawableBuilder
import com.tuya.smart.drawable.builder.RippleDrawableBuilder
import com.tuya.smart.drawable.builder.RotateDrawableBuilder
import com.tuya.smart.drawable.builder.ScaleDrawableBuilder
import com.tuya.smart.drawable.builder.StateListDrawableBuilder2
import com.tuya.smart.drawable.builder.TransitionDrawableBuilder
import com.tuya.smart.theme.dynamic.resource.bean.Attribute
import com.tuya.smart.theme.dynamic.resource.bean.Element
import com.tuya.smart.theme.dynamic.resource.core.DrawableAssembler
import com.tuya.smart.theme.dynamic.resource.core.OptToolBox

/**
 * Tags listed here are matched exactly and case-sensitively against Element.tag;
 * isUnsupportedElement only reports membership and builds nothing.
 */
private val UNSUPPORTED_ELEMENT = listOf("animated-rotate","animation-list","animated-selector")
fun DrawableAssembler.isUnsupportedElement(element: Element) = element.tag in UNSUPPORTED_ELEMENT

/**
 * Resolves the content of an item-like element in a fixed priority: a drawable attribute wins even
 * when children exist, otherwise the first child is assembled, otherwise the element's own
 * attributes are read as a color. The result can be null only through optDrawable or assemble,
 * because the color fallback always returns a drawable.
 */
fun DrawableAssembler.itemAssemble(
    context: Context, element: Element,
    theme: Resources.Theme?
): Drawable? {
    // find returns the first attribute with this name, so a repeated drawable attribute uses its
    // earliest value.
    val attribute = element.attributes.find { it.name == "drawable" }

    return if (attribute != null) {
        OptToolBox.optDrawable(context, attribute.value, theme)
    } else if (element.children.isNotEmpty()) {
        // Only the first child is assembled; later siblings are never read.
        assemble(context, element.children.first(), theme)
    } else {
        colorDrawableAssemble(context, element, theme)
    }
}

fun DrawableAssembler.colorDrawableAssemble(
    context: Context, element: Element,
    theme: Resources.Theme?
): Drawable {
    val builder = ColorDrawableBuilder()
    if (element.attributes.isEmpty()) return builder.build()

    // Starts at 0, which as an ARGB int is fully transparent black, so a color that optColor
    // cannot resolve leaves 0.
    var color = 0
    element.attributes.find { it.name == "color" }?.also { attribute ->
        color = OptToolBox.optColor(context, attribute.value, theme)?.defaultColor ?: color
        builder.color(color)
    }
    return builder.build()
}


fun DrawableAssembler.shapeDrawableAssemble(
    context: Context, element: Element,
    theme: Resources.Theme?
): Drawable {
    // One builder collects both the root attributes and every child's properties before the single
    // build call at the end.
    val builder = DrawableBuilder()
    builder.rotate()
    // shape, tintMode, innerRadiusRatio and thicknessRatio are parsed as raw numbers, so a value
    // such as "1" works while non-numeric text throws NumberFormatException out of this function.
    element.attributes.map { attribute ->
        when (attribute.name) {
            "shape" -> builder.shape(Integer.parseInt(attribute.value))
            "tintMode" -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder.tintMode(
                    Integer.parseInt(
                        attribute.value
                    )
                )
            }
            "tint" -> {
                // Below API 21 tint and tintMode are skipped entirely; an unresolvable tint color
                // is applied as 0 rather than left unset.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder.tint(
                        OptToolBox.optColor(
                            context,
                            attribute.value,
                            theme
                        )?.defaultColor ?: 0
                    )
                }
            }
            "useLevel" -> builder.useLevelForRing(java.lang.Boolean.parseBoolean(attribute.value))
            "innerRadius" -> builder.innerRadius(OptToolBox.optPx(context, attribute.value))
            "innerRadiusRatio" -> builder.innerRadiusRatio(java.lang.Float.parseFloat(attribute.value))
            "thickness" -> builder.thickness(OptToolBox.optPx(context, attribute.value))
            "thicknessRatio" -> builder.thicknessRatio(java.lang.Float.parseFloat(attribute.value))
            else -> {
            }
        }
    }


    // Children are handled in document order against the same builder, so when two children set
    // the same property the later child makes the last call.
    element.children.map { element ->
        when (element.tag) {
            "gradient" -> gradientPropertyBuilder(context, element.attributes, builder, theme)
            "stroke" -> strokePropertyBuilder(context, element.attributes, builder, theme)
            "solid" -> solidPropertyBuilder(context, element.attributes, builder, theme)
            "size" -> sizePropertyBuilder(context, element.attributes, builder)
            "corners" -> cornerPropertyBuilder(context, element.attributes, builder)
            else -> {
            }
        }
    }
    return builder.build()
}

fun DrawableAssembler.solidPropertyBuilder(
    context: Context, attributes: Array<Attribute>,
    builder: DrawableBuilder, theme: Resources.Theme?
) {
    // Only the first attribute is examined: a solid element whose first attribute is not named
    // color is ignored even if a color attribute follows.
    if (attributes.isEmpty()) return
    val attribute = attributes[0]

    if (attribute.name != "color") return

    // The whole ColorStateList is passed on, unlike the gradient colors, which keep only
    // defaultColor.
    OptToolBox.optColor(context, attribute.value, theme)?.also {
        builder.solidColorStateList(it)
    }
}

/**
 * Each recognised attribute calls the builder directly; absent ones make no call, so the builder
 * keeps its own defaults for them.
 */
fun DrawableAssembler.strokePropertyBuilder(
    context: Context, attributes: Array<Attribute>,
    builder: DrawableBuilder, theme: Resources.Theme?
) {
    attributes.map { attribute ->
        when (attribute.name) {
            "width" -> builder.strokeWidth(OptToolBox.optPx(context, attribute.value))
            "color" -> OptToolBox.optColor(context, attribute.value, theme)?.also {
                builder.strokeColorStateList(it)
            }
            "dashWidth" -> builder.dashWidth(OptToolBox.optPx(context, attribute.value))
            "dashGap" -> builder.dashGap(OptToolBox.optPx(context, attribute.value))
            else -> {
            }
        }
    }
}

fun DrawableAssembler.sizePropertyBuilder(
    context: Context, attributes: Array<Attribute>,
    builder: DrawableBuilder
) {
    // Missing dimensions stay 0 and size is called even with no attributes, e.g. only
    // height="10dp" gives size(0, px of 10dp).
    var width = 0
    var height = 0

    attributes.map { attribute ->
        when (attribute.name) {
            "width" -> width = OptToolBox.optPx(context, attribute.value)
            "height" -> height = OptToolBox.optPx(context, attribute.value)
            else -> {

            }
        }
    }
    builder.size(width, height)
}

fun DrawableAssembler.cornerPropertyBuilder(
    context: Context, attributes: Array<Attribute>, builder: DrawableBuilder
) {
    // A radius attribute, wherever it appears, makes the per-corner values ignored: radius="8dp"
    // with topLeftRadius="2dp" yields only cornerRadius(px of 8dp).
    var allRadius = false
    var radius = 0

    var topLeftRadius = 0
    var topRightRadius = 0
    var bottomRightRadius = 0
    var bottomLeftRadius = 0

    attributes.map { attribute ->
        when (attribute.name) {
            "radius" -> {
                allRadius = true
                radius = OptToolBox.optPx(context, attribute.value)
            }
            "topLeftRadius" -> topLeftRadius = OptToolBox.optPx(context, attribute.value)
            "topRightRadius" -> topRightRadius = OptToolBox.optPx(context, attribute.value)
            "bottomRightRadius" -> bottomRightRadius = OptToolBox.optPx(context, attribute.value)
            "bottomLeftRadius" -> bottomLeftRadius = OptToolBox.optPx(context, attribute.value)
        }
    }
    if (allRadius) {
        builder.cornerRadius(radius)
    } else {
        // Arguments go clockwise from the top-left corner; corners not given stay 0.
        builder.cornerRadii(topLeftRadius,topRightRadius,bottomRightRadius,bottomLeftRadius)
    }
}

fun DrawableAssembler.gradientPropertyBuilder(
    context: Context, attributes: Array<Attribute>,
    builder: DrawableBuilder, theme: Resources.Theme?
) {
    // Gradient mode is switched on before any attribute is read, so even an attribute-less
    // gradient element turns it on.
    builder.gradient(true)

    attributes.map { attribute ->
        when (attribute.name) {
            "startColor" -> OptToolBox.optColor(context, attribute.value, theme)?.also {
                builder.startColor(it.defaultColor)
            }
            "centerColor" -> OptToolBox.optColor(context, attribute.value, theme)?.also {
                builder.centerColor(it.defaultColor)
            }
            "endColor" -> OptToolBox.optColor(context, attribute.value, theme)?.also {
                builder.endColor(it.defaultColor)
            }
            "type" -> builder.gradientType(Integer.parseInt(attribute.value))
            "angle" -> builder.angle(java.lang.Float.parseFloat(attribute.value).toInt())
            "gradientRadius" -> {
                // Only text containing the substring dip takes the pixel path; anything else,
                // including a value ending in dp such as "50dp", goes through optFloat as a
                // fraction.
                if (attribute.value.contains("dip"))
                    builder.gradientRadiusInPixel(OptToolBox.optPx(context, attribute.value))
                else builder.gradientRadiusInFraction(OptToolBox.optFloat(attribute.value))
            }
            "useLevel" -> builder.useLevelForGradient(java.lang.Boolean.parseBoolean(attribute.value))

            "centerX" -> builder.centerX(OptToolBox.optFloat(attribute.value))
            "centerY" -> builder.centerY(OptToolBox.optFloat(attribute.value))

            else -> {
            }
        }
    }

    // Runs after the loop, so linearGradient is applied only when no type attribute exists at all;
    // an explicit type is never overridden.
    if (attributes.find { it.name == "type" } == null) {
        builder.linearGradient()
    }
}


fun DrawableAssembler.layerListDrawableAssemble(
    context: Context,
    element: Element,
    theme: Resources.Theme?
): Drawable {
    val builder = LayerDrawableBuilder()

    // Only item children count; an item whose drawable resolves to null is skipped along with all
    // its inset, size and gravity attributes.
    element.children.filter { it.tag == "item" }.map { item ->
        itemAssemble(context, item, theme)?.also { drawable ->
            builder.add(drawable)

            // These calls follow builder.add for the same item, so they come right after the
            // drawable they belong to in call order.
            item.attributes.map { attribute ->
                when (attribute.name) {
                    "left" -> builder.insetLeft(OptToolBox.optPx(context, attribute.value))
                    "top" -> builder.insetTop(OptToolBox.optPx(context, attribute.value))
                    "right" -> builder.insetRight(OptToolBox.optPx(context, attribute.value))
                    "bottom" -> builder.insetBottom(OptToolBox.optPx(context, attribute.value))
                    "start" -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        builder.insetStart(OptToolBox.optPx(context, attribute.value))
                    }
                    "end" -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        builder.insetEnd(OptToolBox.optPx(context, attribute.value))
                    }
                    "width" -> builder.width(OptToolBox.optPx(context, attribute.value))
                    "height" -> builder.height(OptToolBox.optPx(context, attribute.value))
                    "gravity" -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        builder.gravity(OptToolBox.optGravity(attribute.value))
                    }

                }
            }
        }
    }

    return builder.build()
}

/**
 * The element is not read; every nine-patch tag yields the transparent placeholder.
 */
fun DrawableAssembler.ninePatchDrawableAssemble(context: Context, element: Element): Drawable {
    return createSpaceDrawable()
}

fun DrawableAssembler.transitionDrawableAssemble(
    context: Context,
    element: Element,
    theme: Resources.Theme?
): Drawable {
    val builder = TransitionDrawableBuilder()
    // Items are added in document order; items whose drawable resolves to null are left out.
    element.children.filter{ it.tag=="item" }.map{ item ->
        itemAssemble(context, item, theme)?.also {
            builder.addDrawable(it)
        }
    }
    return builder.build()
}

fun DrawableAssembler.insetDrawableAssemble(
    context: Context,
    element: Element,
    theme: Resources.Theme?
): Drawable {
    val builder = InsetDrawableBuilder()
    // The inset element itself is passed, so its own drawable attribute or first child becomes the
    // wrapped drawable.
    val itemDrawable = itemAssemble(context, element, theme)
    // Cleared by any side whose value isDpVale accepts; from then on every fraction is discarded
    // and dimension insets are used, e.g. insetLeft="10dp" with insetTop="0.1" gives inset(px, 0,
    // 0, 0).
    var useFraction = true

    var left = 0
    var top = 0
    var right = 0
    var bottom = 0

    var leftFraction = 0f
    var topFraction = 0f
    var rightFraction = 0f
    var bottomFraction = 0f

    element.attributes.map { attribute ->
        when (attribute.name) {
            "insetLeft" -> {
                if (OptToolBox.isDpVale(context, attribute.value)) {
                    left = OptToolBox.optPx(context, attribute.value)
                    useFraction = false
                }else leftFraction = OptToolBox.optFloat(attribute.value)

            }
            "insetTop" -> {
                if (OptToolBox.isDpVale(context, attribute.value)) {
                    top = OptToolBox.optPx(context, attribute.value)
                    useFraction = false
                }else topFraction = OptToolBox.optFloat(attribute.value)

            }
            "insetRight" -> {
                if (OptToolBox.isDpVale(context, attribute.value)) {
                    right = OptToolBox.optPx(context, attribute.value)
                    useFraction = false
                }else rightFraction = OptToolBox.optFloat(attribute.value)

            }
            "insetBottom" -> {
                if (OptToolBox.isDpVale(context, attribute.value)) {
                    bottom = OptToolBox.optPx(context, attribute.value)
                    useFraction = false
                }else bottomFraction = OptToolBox.optFloat(attribute.value)

            }
        }
    }

    // Fraction insets need API 26; below it the integer path runs, which is all zeros when only
    // fractions were given.
    if (useFraction && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        builder.insetFraction(leftFraction,topFraction,rightFraction,bottomFraction)
    }else{
        builder.inset(left,top,right,bottom)
    }


    // A null inner drawable is replaced with the transparent placeholder, so the builder always
    // receives a drawable.
    if (itemDrawable!=null){
        builder.drawable(itemDrawable)
    }else builder.drawable(createSpaceDrawable())

    return builder.build()
}

fun DrawableAssembler.scaleDrawableAssemble(
    context: Context,
    element: Element,
    theme: Resources.Theme?
): Drawable {
    val builder = ScaleDrawableBuilder()

    // The first child is set before attributes are read, so a drawable attribute, processed later,
    // makes the final drawable call and replaces it.
    if (element.children.isNotEmpty()) {
        assemble(context, element.children.first(), theme)?.also {
            builder.drawable(it)
        }
    }

    element.attributes.map { attribute ->
        when (attribute.name) {
            "drawable" -> {
                // An unresolvable drawable reference falls back to the transparent placeholder
                // rather than keeping the child drawable.
                OptToolBox.optDrawable(context, attribute.value, theme)
                    ?.also { value ->
                        builder.drawable(value)
                    } ?: builder.drawable(createSpaceDrawable())
            }
            "scaleHeight" -> builder.scaleHeight(OptToolBox.optFloat(attribute.value))
            "scaleWidth" -> builder.scaleWidth(OptToolBox.optFloat(attribute.value))
            "level" -> builder.level(Integer.parseInt(attribute.value))
            "scaleGravity" -> builder.scaleGravity(OptToolBox.optGravity(attribute.value))
        }
    }

    return builder.build()
}

fun DrawableAssembler.rotateDrawableAssemble(
    context: Context,
    element: Element,
    theme: Resources.Theme?
): Drawable {
    val builder = RotateDrawableBuilder()
    // Defaults are a centred pivot and a full 0 to 360 degree sweep, used for any attribute that
    // is absent.
    var pivotX = 0.5f
    var pivotY = 0.5f
    var isRelative = true

    if (element.children.isNotEmpty()) {
        assemble(context, element.children.first(), theme)?.also {
            builder.drawable(it)
        }
    }

    var startDegree = 0f
    var endDegree = 360f

    element.attributes.map { attribute ->
        when (attribute.name) {
            "drawable" -> {
                // Falls back to ColorDrawable() built with no color, not to the shared transparent
                // placeholder.
                OptToolBox.optDrawable(context, attribute.value, theme)
                    ?.also { builder.drawable(it) } ?: builder.drawable(ColorDrawable())
            }
            "pivotX" -> {
                // Both pivot branches assign isRelative, so the pivot attribute that comes last
                // decides it: pivotX="50%" then pivotY="10" leaves false.
                isRelative = if (attribute.value.contains("%")) {
                    true
                } else false
                pivotX = OptToolBox.optFloat(attribute.value)
            }
            "pivotY" -> {
                isRelative = if (attribute.value.contains("%")) {
                    true
                } else false
                pivotY = OptToolBox.optFloat(attribute.value)
            }
            "fromDegrees" -> {
                startDegree = OptToolBox.optFloat(attribute.value)
            }
            "toDegrees" -> {
                endDegree = OptToolBox.optFloat(attribute.value)
            }
        }
    }

    // Degrees, pivot and relative mode are applied once after the loop, so attribute order affects
    // only isRelative.
    builder.degree(startDegree, endDegree)
    builder.pivot(pivotX, pivotY)
    builder.applyRelative(isRelative)

    return builder.build()
}

fun DrawableAssembler.rippleDrawableAssemble(
    context: Context, element: Element,
    theme: Resources.Theme?
): Drawable {
    val rippleBuilder = RippleDrawableBuilder()

    element.attributes.map { attribute ->
        when (attribute.name) {
            "color" -> rippleBuilder.colorStateList(OptToolBox.optColor(context, attribute.value, theme))
            "radius" -> rippleBuilder.radius(OptToolBox.optPx(context, attribute.value))
        }
    }

    // Every item calls drawable in turn, and an item that does not resolve contributes the
    // transparent placeholder instead of being skipped.
    element.children.filter { it.tag == "item" }.map { childElement ->
        itemAssemble(context, childElement, theme)?.also {
            rippleBuilder.drawable(it)
        }?: rippleBuilder.drawable(createSpaceDrawable())
    }

    // Triggers only when there are no children at all; children that are all non-item tags make no
    // drawable call.
    if (element.children.isEmpty()) {
        rippleBuilder.drawable(createSpaceDrawable())
    }
    return rippleBuilder.build()
}

fun DrawableAssembler.clipDrawableAssemble(
    context: Context,
    element: Element,
    theme: Resources.Theme?
): Drawable {
    val builder = ClipDrawableBuilder()
    val itemDrawable = itemAssemble(context, element, theme)

    element.attributes.map { attribute ->
        when (attribute.name) {
            "gravity" -> builder.gravity(OptToolBox.optGravity(attribute.value))
            "clipOrientation" -> {
                builder.clipOrientation(
                    Integer.parseInt(attribute.value.replace("0x", ""))
                )
            }
        }
    }

    if (itemDrawable!=null){
        builder.drawable(itemDrawable)
    }else builder.drawable(createSpaceDrawable())

    return builder.build()
}

fun DrawableAssembler.bitmapDrawableAssemble(
    context: Context, element: Element,
    theme: Resources.Theme?
): Drawable {
    val builder = BitmapDrawableBuilder()
    element.attributes.map { attribute ->
        when (attribute.name) {
            "antialias" -> builder.antialias(java.lang.Boolean.parseBoolean(attribute.value))
            "dither" -> builder.dither(java.lang.Boolean.parseBoolean(attribute.value))
            "filter" -> builder.filter(java.lang.Boolean.parseBoolean(attribute.value))
            "src" ->{
                val srcDrawable = OptToolBox.optDrawable(context, attribute.value, theme) ?: ColorDrawable()
                builder.drawable(srcDrawable)
            }
            "tileModeX" -> builder.tileModeX(Integer.parseInt(attribute.value))
            "tileModeY" -> builder.tileModeY(Integer.parseInt(attribute.value))
            "mipMap" -> builder.mipMap(java.lang.Boolean.parseBoolean(attribute.value))
            "gravity" -> builder.gravity(OptToolBox.optGravity(attribute.value))
            "tint" -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                val color = OptToolBox.optColor(
                        context,
                        attribute.value,
                        theme
                    )?.defaultColor ?: 0
                builder.tint(color)
            }
            "tintMode" -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                builder.tintMode(Integer.parseInt(attribute.value))
            }
            "isAutoMirrored" -> builder.isAutoMirrored(java.lang.Boolean.parseBoolean(attribute.value))
        }
    }
    return builder.build()
}

fun DrawableAssembler.stateListDrawableAssemble(
    context: Context, element: Element,
    theme: Resources.Theme?
): Drawable {
    // Each resolved item is added with its state array in document order; items whose drawable is
    // null are dropped.
    val rippleBuilder = StateListDrawableBuilder2()
    element.children.filter { it.tag == "item" }.map { childElement ->

        val drawable = itemAssemble(context, childElement, theme)

        // Any attribute whose name contains state_ switches the item from the wildcard to an
        // explicit state array.
        val statesAttribute = childElement.attributes.find { it.name.contains("state_") }

        val states= if (statesAttribute==null){
            StateSet.WILD_CARD
        }else{
            // a negative id means the state has to be off
            childElement.attributes.filter { it.name != "drawable" && it.name != "color" }
                .map {
                    // Names are looked up as attr ids and negated unless the value parses as true,
                    // e.g. state_pressed="true" and state_enabled="false" give [id(pressed),
                    // -id(enabled)]; parseBoolean accepts only "true", ignoring case.
                    val id = OptToolBox.optId(context, it.name,"attr")
                    if(java.lang.Boolean.parseBoolean(it.value)){
                        id
                    }else -id
                }
                .toIntArray()
        }
        if (drawable!=null){
            rippleBuilder.addState(drawable,states)
        }
    }
    return rippleBuilder.build()
}
fun DrawableAssembler.levelListDrawableAssemble(
    context: Context, element: Element,
    theme: Resources.Theme?
): Drawable {
    val rippleBuilder = LevelListDrawableBuilder()
    // Items with a null drawable are skipped; minLevel and maxLevel, when present, overwrite the
    // Level fields before addLevel.
    element.children.filter { it.tag == "item" }.map { childElement ->

        val drawable = itemAssemble(context, childElement, theme)
        if (drawable!=null){
            val level = LevelListDrawableBuilder.Level(drawable)
            childElement.attributes.map {
                when(it.name){
                    "minLevel"->level.min=Integer.parseInt(it.value)
                    "maxLevel"->level.max=Integer.parseInt(it.value)
                }
            }
            rippleBuilder.addLevel(level)
        }
    }
    return rippleBuilder.build()
}
private fun createSpaceDrawable(): ColorDrawable {
    // Alpha 00 makes this color fully transparent; it fills slots that need a non-null drawable.
    return ColorDrawable(Color.parseColor("#00000000"))
}
