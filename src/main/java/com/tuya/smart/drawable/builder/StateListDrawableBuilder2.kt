/*
 * Builds a StateListDrawable from drawable and state-set pairs kept in insertion order, so earlier
 * addState calls take precedence when a view's state is matched.
 */
package com.tuya.smart.drawable.builder

import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable

import java.util.LinkedHashMap

class StateListDrawableBuilder2 {
    private var mStateDrawableHashMap: LinkedHashMap<Drawable, IntArray> = LinkedHashMap(8)
    private fun setupStateListDrawable(stateListDrawable: StateListDrawable) {
        mStateDrawableHashMap.entries.forEach {
            stateListDrawable.addState(it.value, it.key)
        }
        // Clearing the map means a second build returns an empty StateListDrawable until states
        // are added again.
        mStateDrawableHashMap.clear()
    }

    fun addState(drawable: Drawable, states: IntArray): StateListDrawableBuilder2 {
        // Adding an equal drawable again replaces its states but keeps its original position.
        mStateDrawableHashMap[drawable] = states
        return this
    }

    fun build(): StateListDrawable {
        val stateListDrawable = StateListDrawable()
        setupStateListDrawable(stateListDrawable)
        return stateListDrawable
    }
}
