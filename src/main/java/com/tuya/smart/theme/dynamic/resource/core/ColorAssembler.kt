/*
 * Builds a ColorStateList from a parsed selector element, and any other root tag gives null. Each
 * item child adds one color and its state set to the builder, in child order, and children with
 * other tags are skipped.
 */
package com.tuya.smart.theme.dynamic.resource.core

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
import android.util.StateSet

import com.tuya.smart.drawable.builder.ColorStateListBuilder
import com.tuya.smart.theme.dynamic.resource.bean.Element

object ColorAssembler {

    fun assemble(context: Context, element: Element, parentTheme: Resources.Theme?): ColorStateList? {
        if(element.tag != "selector") return null

        val builder = ColorStateListBuilder()

        element.children.forEach { item ->
            if(item.tag == "item") {
                val defaultColor = item.attributes.firstOrNull {
                    it.name == "color"
                }?.let {
                    OptToolBox.optColor(context, it.value, parentTheme)
                }?.defaultColor ?: 0
                // When any attribute name contains state_, every non-color attribute becomes an
                // android attr id, negated unless its value is true. For example,
                // state_pressed="false" adds minus android.R.attr.state_pressed. Items without
                // state attributes use WILD_CARD and match every state, and a missing color gives
                // 0.
                val states = item.attributes.firstOrNull {
                    it.name.contains("state_")
                }?.let {
                    item.attributes.filter {
                        it.name != "color"
                    }.map {
                        var value = OptToolBox.optId(context, it.name, "attr")
                        if(!it.value.toBoolean()) {
                            value = -value
                        }
                        value
                    }.toIntArray()
                } ?: StateSet.WILD_CARD
                builder.addState(defaultColor, states)
            }
        }

        return builder.build()
    }
}
