/*
 * Turns a parsed drawable XML element into a Drawable by choosing a builder function from the root
 * tag, using the tag names of Android drawable resources. The caller's theme is used to resolve ?
 * attribute values and is passed to every builder except nine-patch. Elements rejected by
 * isUnsupportedElement, and tags outside the listed set, give null, so callers must handle a null
 * drawable.
 */
package com.tuya.smart.theme.dynamic.resource.core

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable

import com.tuya.smart.theme.dynamic.resource.bean.Element
import com.tuya.smart.theme.dynamic.resource.extension.bitmapDrawableAssemble
import com.tuya.smart.theme.dynamic.resource.extension.clipDrawableAssemble
import com.tuya.smart.theme.dynamic.resource.extension.colorDrawableAssemble
import com.tuya.smart.theme.dynamic.resource.extension.insetDrawableAssemble
import com.tuya.smart.theme.dynamic.resource.extension.isUnsupportedElement
import com.tuya.smart.theme.dynamic.resource.extension.layerListDrawableAssemble
import com.tuya.smart.theme.dynamic.resource.extension.levelListDrawableAssemble
import com.tuya.smart.theme.dynamic.resource.extension.ninePatchDrawableAssemble
import com.tuya.smart.theme.dynamic.resource.extension.rippleDrawableAssemble
import com.tuya.smart.theme.dynamic.resource.extension.rotateDrawableAssemble
import com.tuya.smart.theme.dynamic.resource.extension.scaleDrawableAssemble
import com.tuya.smart.theme.dynamic.resource.extension.shapeDrawableAssemble
import com.tuya.smart.theme.dynamic.resource.extension.stateListDrawableAssemble
import com.tuya.smart.theme.dynamic.resource.extension.transitionDrawableAssemble

object DrawableAssembler {
    fun assemble(context: Context, element: Element, parentTheme: Resources.Theme?): Drawable? {
        // This check runs before the tag dispatch, so a rejected element gives null even when its
        // tag is one of those listed.
        if (isUnsupportedElement(element)) {
            return null
        }

        // OptToolBox.optDrawable reaches this for a resource whose path ends in .xml, passing the
        // root element returned by XmlParser.parse.
        return when (element.tag) {
            "bitmap" -> bitmapDrawableAssemble(context, element, parentTheme)
            "color" -> colorDrawableAssemble(context, element, parentTheme)
            "nine-patch" -> ninePatchDrawableAssemble(context, element)
            "shape" -> shapeDrawableAssemble(context, element, parentTheme)
            "selector" -> stateListDrawableAssemble(context, element, parentTheme)
            "level-list" -> levelListDrawableAssemble(context, element, parentTheme)
            "layer-list" -> layerListDrawableAssemble(context, element, parentTheme)
            "inset" -> insetDrawableAssemble(context, element, parentTheme)
            "scale" -> scaleDrawableAssemble(context, element, parentTheme)
            "clip" -> clipDrawableAssemble(context, element, parentTheme)
            "rotate" -> rotateDrawableAssemble(context, element, parentTheme)
            "ripple" -> rippleDrawableAssemble(context, element, parentTheme)
            "transition" -> transitionDrawableAssemble(context, element, parentTheme)
            else -> null
        }
    }
}
