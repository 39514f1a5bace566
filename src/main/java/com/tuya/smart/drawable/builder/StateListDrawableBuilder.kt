/*
 * Builds a StateListDrawable from optional pressed, disabled and selected drawables plus a normal
 * fallback. The setters return the builder for chaining. Each build call creates a new
 * StateListDrawable and fills it in a fixed order, because the first added state set that matches
 * the view's state wins.
 */
package com.tuya.smart.drawable.builder

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.util.StateSet

class StateListDrawableBuilder {
    private var disabled: Drawable? = null
    /**
     * Defaults to a transparent color, so the wildcard entry has a drawable even if normal is
     * never set.
     */
    private var normal: Drawable = ColorDrawable(Color.TRANSPARENT)
    private var pressed: Drawable? = null
    private var selected: Drawable? = null
    private fun setupStateListDrawable(stateListDrawable: StateListDrawable) {
        // A view that is both pressed and selected shows the pressed drawable, because pressed is
        // added before selected.
        pressed?.also {
            stateListDrawable.addState(
                    intArrayOf(
                            android.R.attr.state_pressed
                    ), it)
        }
        // The negated attribute matches whenever enabled is absent from the view's state.
        disabled?.also {
            stateListDrawable.addState(
                    intArrayOf(
                            -android.R.attr.state_enabled
                    ), it)
        }
        selected?.also {
            stateListDrawable.addState(
                    intArrayOf(
                            android.R.attr.state_selected
                    ), it)
        }
        // Fallback for any other state
        stateListDrawable.addState(StateSet.WILD_CARD, normal)
    }

    fun build(): StateListDrawable {
        val stateListDrawable = StateListDrawable()
        setupStateListDrawable(stateListDrawable)
        return stateListDrawable
    }

    fun disabled(disabled: Drawable?): StateListDrawableBuilder {
        this.disabled = disabled
        return this
    }

    fun normal(normal: Drawable): StateListDrawableBuilder {
        this.normal = normal
        return this
    }

    fun pressed(pressed: Drawable?): StateListDrawableBuilder {
        this.pressed = pressed
        return this
    }

    fun selected(selected: Drawable?): StateListDrawableBuilder {
        this.selected = selected
        return this
    }
}
